/*
 * Chains the two handlers: the forced-logout check runs only when the code check passes, and a
 * response continues only when both return true.
 */
package com.ixberel.dms_module.net.interceptor;

import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;

import rx.Subscriber;
import rx.Subscription;

/**
 * 网络请求结果拦截器
 */
public class ResultInterceptor {

    /**
     * 请求结果拦截处理
     * @param context ApiContext
     * @param result 请求结果
     * @param subscription Subscription
     * @param subscriber Subscriber<? super BaseInterceptResult>
     * @return true 调用下游,false中断 下游本次调用
     */
    public static boolean intercept(ApiContext context,
                                    BaseInterceptResult result,
                                    Subscription subscription,
                                    Subscriber<? super BaseInterceptResult> subscriber) {
        // Any exception from either handler, such as the null-result CustomException, is printed
        // and sent to the downstream onError, and the result is dropped by returning false.
        try {
            if (ApiResultHandler.handleResult(context, result, subscription)) {
                return ForcedLogoutHandler.handle(context, result, subscription);
            }
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }

        return false;
    }
}
