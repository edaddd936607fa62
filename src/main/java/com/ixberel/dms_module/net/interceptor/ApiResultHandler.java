/*
 * Decides from the wrapper's string code whether a response may continue: "1" passes, and any
 * other code hides the loading, reacts to the code and cancels the request. Code "3" sends the
 * user to login, "2" offers an upgrade, and the rest toast the server message or a fallback. A
 * null or finishing activity stops the response silently, and a null result throws so the caller
 * can report it as an error.
 */
package com.ixberel.dms_module.net.interceptor;

import android.content.Intent;

import com.ixberel.base_module.exception.CustomException;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.base_module.util.ApkUpdater;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.R;
import com.ixberel.dms_module.bean.resultbase.ApkUpgradeBean;
import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.middleware.app.App;

import rx.Subscription;

/**
 * Api请求接口结果处理类
 */
public class ApiResultHandler {

    /**
     * 处理接口返回码
     *
     * @param apiContext Api上下文
     * @param result Api出参对象
     * @param subscription 请求订阅对象
     * @return true 执行后续操作 false 拦截其他操作
     * @throws CustomException 返回结果为空时抛出
     */
    public static boolean handleResult(ApiContext apiContext,
                                       BaseInterceptResult result,
                                       Subscription subscription) throws CustomException {
        // Checked first because every later branch uses the activity; a stopped screen gets no
        // toast, redirect or unsubscribe.
        if (apiContext.getActivity() == null || apiContext.getActivity().isFinishing()) {
            return false;
        }
        if (null == result) {// 服务器返回的数据有问题
            // ResultInterceptor catches this and passes it to the subscriber's onError.
            throw new CustomException(2053, "服务器返回异常");
        }
        // 1:成功
        if (!"1".equals(result.getCode())) {
            apiContext.hideLoading();
            // A null code fails the equals check above and then throws NullPointerException in
            // this string switch, which ResultInterceptor also reports through onError.
            switch (result.getCode()) {
                case "3":
                    // 登录超时
                    ToastUtils.show(apiContext.getActivity(),
                            apiContext.getActivity().getResources().
                                    getString(R.string.app_login_timeout));
                    // The login screen is started before the cached user is cleared and the other
                    // activities are finished, and its class is the one excluded from finishing.
                    Intent intent = new Intent(apiContext.getActivity(), LoginActivity.class);
                    apiContext.getActivity().startActivity(intent);
                    UserCache.clear(apiContext.getActivity());
                    App.getInstance().finishActivitiesExcept(LoginActivity.class);
                    break;
                case "2": // 版本更新
                    if (result.getContent() != null) {
                        ApkUpgradeBean upgradeBean = result.getContent().vi;
                        // No dialog appears when content or vi is missing or
                        // ApkUpdater.isUpdateAllowed is off, yet the response is still blocked.
                        if (upgradeBean != null && ApkUpdater.isUpdateAllowed) {
                            ApkUpdater.getInstance(apiContext.getActivity()).show(upgradeBean.url,
                                    "", upgradeBean.des, upgradeBean.newver, 2, false);
                        }
                    }
                    break;
                default:
                    if (!StringUtils.isEmpty(result.getMsg())) {
                        ToastUtils.show(apiContext.getActivity().getApplicationContext(), result.getMsg());
                    } else {
                        ToastUtils.show(apiContext.getActivity().getApplicationContext(),
                                apiContext.getActivity().getResources().
                                        getString(R.string.server_return_data_exception));
                    }
                    break;
            }
            // Every code other than "1" cancels the request, so no further results or completion
            // reach the subscriber.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            return false;
        }

        return true;
    }

}
