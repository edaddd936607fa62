/*
 * Checks a new password locally and sends it through the presenter2 ChangePasswordPresenter. After
 * a successful change it logs the user out via LoginOutPresenter and returns to the login screen.
 * This class is the callback for both models, so the flow runs change request, onPasswordChanged,
 * logout request, then either logout callback, and both callbacks end in navigateToLogin.
 */
package com.ixberel.dms_module.homepage.setting.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms_module.ResourceIds.StringRes;
import com.ixberel.dms_module.bean.result.ChangePasswordResult;
import com.ixberel.dms_module.bean.result.LoginOutResult;
import com.ixberel.dms_module.homepage.setting.presenter2.LoginOutPresenter;
import com.ixberel.dms_module.homepage.setting.view.changepwd.ChangePasswordView;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.middleware.app.App;

public class ChangePasswordPresenter implements
        com.ixberel.dms_module.homepage.setting.presenter2.ChangePasswordPresenter.ChangePasswordCallback,
        LoginOutPresenter.LoginOutCallback {
    private BaseActivity activity;
    private ChangePasswordView view;
    private com.ixberel.dms_module.homepage.setting.presenter2.ChangePasswordPresenter model;
    private LoginOutPresenter loginOutModel;

    public ChangePasswordPresenter (BaseActivity activity, ChangePasswordView view) {
        this.activity = activity;
        this.view = view;
        this.model = new com.ixberel.dms_module.homepage.setting.presenter2.ChangePasswordPresenter(activity,this);
        this.loginOutModel = new LoginOutPresenter(activity, this);
        view.initViews();
        view.bindListeners();
    }

    /**
     * User id and name are read from UserCache and passed unchanged to the logout request.
     */
    public void logout() {
        Long userId = UserCache.getLong(activity, "userId");
        String userName = UserCache.getString(activity, "userName");
        loginOutModel.loginOut(userId,userName);
    }

    /**
     * The old password is forwarded without local checks. The new and confirm values must each be
     * 6–20 chars and equal. For example, "abc123" with "abc124" passes both length checks and
     * stops at the mismatch toast.
     */
    public void changePassword(String oldPwd, String newPwd, String surePwd) {
        if (TextUtils.isEmpty(newPwd)) {
            view.showToast(activity.getResources().getString(StringRes.new_pwd_not_be_empty));
        } else if (newPwd.length() > 20 || newPwd.length() < 6) {
            view.showToast(activity.getResources().getString(StringRes.new_pwd_illegal));
        } else if (TextUtils.isEmpty(surePwd)) {
            view.showToast(activity.getResources().getString(StringRes.confirm_pwd_not_be_empty));
        } else if (surePwd.length() > 20 || surePwd.length() < 6) {
            view.showToast(activity.getResources().getString(StringRes.new_pwd_illegal));
        } else if (!newPwd.equals(surePwd)) {
            view.showToast(activity.getResources().getString(StringRes.inconsistent_new_password));
        } else {
            model.changePassword(oldPwd,newPwd,surePwd);
        }
    }

    @Override
    public void onPasswordChanged(ChangePasswordResult result) {
        // Shows the server's message first, then starts the logout, which ends on the login screen
        // whether it succeeds or fails.
        view.showTip(result.msg);
        logout();
    }


    @Override
    public void onLoginOutSuccess(LoginOutResult result) {
        navigateToLogin();
    }

    @Override
    public void onLoginOutError(Throwable t) {
        navigateToLogin();
    }

    /**
     * Starts LoginActivity, wipes UserCache, then finishes every other open activity, leaving only
     * the login screen. When activity is null, nothing happens.
     */
    private void navigateToLogin() {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            UserCache.clear(activity);
            App.getInstance().finishActivitiesExcept(LoginActivity.class);
        }
    }
}
