/*
 * Screen methods BindBankCardActivity implements: setup, toast and success dialog.
 */
package com.ixberel.dms_module.homepage.setting.view.bindcard;

public interface BindBankCardView {

    void showToast(String msg);

    void initViews();

    void initListeners();

    void showSaveSuccessDialog();
}
