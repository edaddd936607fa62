/*
 * Callbacks the change-password screen offers its presenter: view setup, listener binding and
 * messages shown to the user.
 */
package com.ixberel.dms_module.homepage.setting.view.changepwd;

/**
 * 功能说明：修改密码View Interface
 */
public interface ChangePasswordView {

    void initViews();

    void showToast(String msg);

    /**
     * 功能说明：显示提示消息
     */
    void showTip(String localTip);

    void bindListeners();
}
