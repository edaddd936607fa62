/*
 * Sends a bank-card binding request and reports a successful result to the callback given at
 * construction. bindBankCard copies its seven arguments into a request, wraps it in a task and
 * runs it through RequestExecutor. The subscriber checks the response with ResultChecker, passing
 * a save-failed message, and calls onBindResult only when that check passes. Network errors go
 * only to the base subscriber's handling and never reach the callback.
 */
package com.ixberel.dms_module.homepage.setting.presenter2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.bean.request.BindBankCardRequest;
import com.ixberel.dms_module.bean.result.BindBankCardResult;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task2.BindBankCardTask;

/**
 * BindBankCardPresenter..
 */

public class BindBankCardPresenter {

    private BaseActivity activity;
    private BindBankCardCallback callback;

    public BindBankCardPresenter(BaseActivity activity, BindBankCardCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void bindBankCard(String depositName, String depositNumber, String bankName, String depositBranchBank, String cityName,
                             String bankNumber, String phoneNumber) {
        BindBankCardRequest request = new BindBankCardRequest();
        request.depositName = depositName;
        request.depositNumber = depositNumber;
        request.bankName = bankName;
        request.depositBranchBank = depositBranchBank;
        request.cityName = cityName;
        request.bankNumber = bankNumber;
        request.phoneNumber = phoneNumber;

        BindBankCardTask task = new BindBankCardTask(activity, request);
        new RequestExecutor().execute(task, new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                // The emitted object is cast to the binding result, so the task must emit that
                // type or this throws ClassCastException.
                handleResult((BindBankCardResult) o);
            }

            public void handleResult(BindBankCardResult result) {
                // The failure text is resolved from resources when the response arrives and given
                // to the checker; if the check fails, the callback is not called.
                if (ResultChecker.checkResult(activity, result,
                        activity.getResources().getString(ResourceIds.StringRes.bind_card_save_failed))) {
                    callback.onBindResult(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only the base handling runs here, so the caller is not told about transport
                // failures.
                super.onError(e);
            }
        });
    }

    public interface BindBankCardCallback {
        public void onBindResult(BindBankCardResult result);
    }
}
