/*
 * Turns a response whose content code is 4010 into a forced logout: hide the loading, show the
 * server message or a fallback, open login, clear the cached user, finish other activities and
 * cancel the request. ResultInterceptor calls it only after ApiResultHandler accepted the result,
 * which guarantees a non-null result and a live activity here.
 */
package com.ixberel.dms_module.net.interceptor;

import android.content.Intent;

import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.R;
import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.middleware.app.App;

import rx.Subscription;

/**
 * 强制登出处理类
 */
public class ForcedLogoutHandler {

    /**
     * 处理强制登出
     * @param apiContext Api上下文
     * @param result 网络请求结果
     * @param subscription 请求订阅对象
     * @return true 执行后续操作 false 拦截其他操作
     */
    public static boolean handle(ApiContext apiContext,
                                 BaseInterceptResult result,
                                 Subscription subscription) {
        boolean proceed = true;
        // Null content or any other content code lets the response through unchanged.
        if (result.getContent() != null) {
            // This is the content's int code, separate from the wrapper's string code checked
            // earlier; a wrapper code of "1" can still carry 4010 here.
            switch (result.getContent().code) {
                // 强制登出，跳转登录页
                case 4010:
                    apiContext.hideLoading();
                    if (!StringUtils.isEmpty(result.getContent().msg)) {
                        ToastUtils.show(apiContext.getActivity().getApplicationContext(),
                                result.getContent().msg);
                    } else {
                        ToastUtils.show(apiContext.getActivity().getApplicationContext(),
                                R.string.check_car_user_permission);
                    }
                    Intent loginIntent = new Intent(apiContext.getActivity(), LoginActivity.class);
                    apiContext.getActivity().startActivity(loginIntent);
                    UserCache.clear(apiContext.getActivity());
                    App.getInstance().finishActivitiesExcept(LoginActivity.class);
                    // Cancelling keeps completion and later results from reaching the subscriber
                    // after the redirect.
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                    proceed = false;
                    break;
                default:break;
            }
        }

        return proceed;
    }
}
