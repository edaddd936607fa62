/*
 * Validates the seven bank-card fields here and, only when every one passes, hands them to the
 * presenter2 BindBankCardPresenter, which reports back through onBindResult. Construction makes
 * this object that model's callback, then has the view look up its views before it installs its
 * listeners.
 */
package com.ixberel.dms_module.homepage.setting.presenter;

import android.text.TextUtils;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.ResourceIds.StringRes;
import com.ixberel.dms_module.bean.result.BindBankCardResult;
import com.ixberel.dms_module.homepage.setting.view.bindcard.BindBankCardView;

public class BindBankCardPresenter implements
        com.ixberel.dms_module.homepage.setting.presenter2.BindBankCardPresenter.BindBankCardCallback {

    private BaseActivity activity;
    private BindBankCardView view;
    private com.ixberel.dms_module.homepage.setting.presenter2.BindBankCardPresenter model;

    public BindBankCardPresenter(BaseActivity activity, BindBankCardView view) {
        this.activity = activity;
        this.view = view;
        this.model = new com.ixberel.dms_module.homepage.setting.presenter2.BindBankCardPresenter(activity,this);
        view.initViews();
        view.initListeners();
    }

    public void submitBindCard(String accountName, String bankCardNumber,
                               String bankName, String branchBankName,
                               String branchCity, String bankNumber, String phoneNumber) {
        // Checks run in a fixed order and stop at the first failure, so each tap shows at most one
        // toast. For example, a valid name with a 9-digit card number shows the card-number
        // message and nothing after it is checked. Allowed ranges: name 1–60 chars, card 10–30,
        // branch 1–100, bank number exactly 12, phone exactly 11.
        if (TextUtils.isEmpty(accountName) || accountName.length() > 60) {
            view.showToast(activity.getResources().getString(StringRes.account_name_not_be_empty));
        } else if (TextUtils.isEmpty(bankCardNumber) || bankCardNumber.length() < 10 || bankCardNumber.length() > 30) {
            view.showToast(activity.getResources().getString(StringRes.bank_card_number_not_be_empty));
        } else if (TextUtils.isEmpty(bankName) || bankName.equals(activity.getResources().getString(StringRes.account_bank_hint))) {
            view.showToast(activity.getResources().getString(StringRes.account_bank_not_selected));
        } else if (TextUtils.isEmpty(branchBankName) || branchBankName.length() > 100) {
            view.showToast(activity.getResources().getString(StringRes.branch_name_not_be_empty));
        } else if (TextUtils.isEmpty(branchCity) || branchCity.equals(activity.getResources().getString(StringRes.account_bank_hint))) {
            view.showToast(activity.getResources().getString(StringRes.account_city_not_selected));
        } else if (TextUtils.isEmpty(bankNumber) || bankNumber.length() != 12) {
            view.showToast(activity.getResources().getString(StringRes.bank_number_not_be_empty));
        } else if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            view.showToast(activity.getResources().getString(StringRes.phone_number_not_be_empty));
        } else {
            model.bindBankCard(accountName,bankCardNumber,bankName,branchBankName,branchCity,bankNumber,phoneNumber);
        }
    }

    /**
     * Every result opens the success dialog, whatever it contains.
     */
    @Override
    public void onBindResult(BindBankCardResult result) {
        view.showSaveSuccessDialog();
    }
}
