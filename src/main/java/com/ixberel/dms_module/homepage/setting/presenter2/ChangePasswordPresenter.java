/*
 * Sends a password change and reports a successful result to the callback given at construction.
 * changePassword fills a request with the old, new and confirmation passwords, wraps it in a task
 * and runs it through RequestExecutor. The subscriber checks the response with ResultChecker,
 * passing a change-failed message, and calls onPasswordChanged only on a pass. Errors get only the
 * base subscriber's handling.
 */
package com.ixberel.dms_module.homepage.setting.presenter2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.bean.request.ChangePasswordRequest;
import com.ixberel.dms_module.bean.result.ChangePasswordResult;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task2.ChangePasswordTask;

/**
 * ChangePasswordPresenter.
 */

public class ChangePasswordPresenter {

    private BaseActivity activity;
    private ChangePasswordCallback callback;

    public ChangePasswordPresenter(BaseActivity activity, ChangePasswordCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void changePassword(String oldPassword, String newPassword, String confirmPassword) {
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.oldPassword = oldPassword;
        request.confirmPassword = confirmPassword;
        request.newPassword = newPassword;

        ChangePasswordTask task = new ChangePasswordTask(activity, request);
        new RequestExecutor().execute(task, new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                // The emitted object is cast to the password result, so the task must emit that
                // type.
                handleResult((ChangePasswordResult) o);
            }

            public void handleResult(ChangePasswordResult result) {
                // The failure text is resolved when the response arrives; if the check fails, the
                // callback is not invoked.
                if (ResultChecker.checkResult(activity, result,
                        activity.getResources().getString(ResourceIds.StringRes.password_change_failed))) {
                    callback.onPasswordChanged(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only the base handling runs, so the callback hears nothing about transport
                // failures.
                super.onError(e);
            }
        });
    }

    public interface ChangePasswordCallback {
        public void onPasswordChanged(ChangePasswordResult result);
    }
}
