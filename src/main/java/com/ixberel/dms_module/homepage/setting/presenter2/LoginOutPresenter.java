/*
 * Sends a logout request for a user id and name and reports every outcome to the callback given at
 * construction. loginOut builds the request, wraps it in a task and runs it through
 * RequestExecutor. A response that passes ResultChecker has its server message toasted and goes to
 * onLoginOutSuccess. A failed check and a transport error both go to onLoginOutError, so callers
 * see failure either way.
 */
package com.ixberel.dms_module.homepage.setting.presenter2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.bean.request.LoginOutRequest;
import com.ixberel.dms_module.bean.result.LoginOutResult;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task2.LoginOutTask;

/**
 * LoginOutPresenter.
 */

public class LoginOutPresenter {

    private BaseActivity activity;
    private LoginOutCallback callback;

    public LoginOutPresenter(BaseActivity activity, LoginOutCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void loginOut(Long userId, String userName) {
        LoginOutRequest request = new LoginOutRequest();
        request.userId = userId;
        request.userName = userName;

        LoginOutTask task = new LoginOutTask(activity, request);
        new RequestExecutor().execute(task, new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                // The emitted object is cast to the logout result, so the task must emit that
                // type.
                handleResult((LoginOutResult) o);
            }

            public void handleResult(LoginOutResult result) {
                // This check uses the overload without a custom failure message.
                boolean pass = ResultChecker.checkResult(activity, result);
                if (pass) {
                    ToastUtils.show(activity, result.msg);
                    callback.onLoginOutSuccess(result);
                } else {
                    // Null tells the callback the server rejected the request rather than the
                    // request failing to arrive.
                    callback.onLoginOutError(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs first, then the callback receives the throwable, so
                // onLoginOutError must accept both null and non-null.
                super.onError(e);
                callback.onLoginOutError(e);
            }
        });
    }

    public interface LoginOutCallback {
        public void onLoginOutSuccess(LoginOutResult result);

        public void onLoginOutError(Throwable e);
    }
}
