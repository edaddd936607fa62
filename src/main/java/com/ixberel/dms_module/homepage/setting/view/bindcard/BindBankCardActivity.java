/*
 * A form for binding a bank account: holder name, card number, bank, branch, city, et_bank_number
 * field and phone. On creation it builds the presenter with this activity and requests any saved
 * binding, whose non-empty fields fill the form. Tapping the bank row first asks the server to
 * name the bank from the card number, and opens AccountBankSelectActivity when that fails. The
 * city row opens AccountCitySelectActivity, and both pickers answer through onActivityResult. The
 * bind button collects every field and passes the values to the presenter; this activity supplies
 * the toast and success-dialog methods of BindBankCardView.
 */
package com.ixberel.dms_module.homepage.setting.view.bindcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.bean.request.GetBankNameFromNumberRequest;
import com.ixberel.dms_module.bean.request.GetBindBankInfoRequest;
import com.ixberel.dms_module.bean.result.BankIssueInfoResult;
import com.ixberel.dms_module.bean.result.BankSampleInfoResult;
import com.ixberel.dms_module.bean.resultbase.BankIssueInfo;
import com.ixberel.dms_module.constant.RequestCode;
import com.ixberel.dms_module.homepage.setting.presenter.BindBankCardPresenter;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.task2.GetBankNameFromNumberTask;
import com.ixberel.dms_module.task2.GetBindBankInfoTask;
import com.ixberel.dms_module.widget.BankCardEditText;
import com.ixberel.dms_module.widget.CommonDialog;

public class BindBankCardActivity extends BaseActivity implements View.OnClickListener, BindBankCardView {


    private EditText accountNameEdit;   //户主姓名，这个使用普通的EditText
    private BankCardEditText bankCardEdit;  //这是银行卡EditText
    private EditText branchNameEdit;
    /**
     * Second BankCardEditText, for the et_bank_number field. Like the card field, it is read
     * through getBankCardText.
     */
    private BankCardEditText bankNumberEdit;
    private EditText phoneEdit;


    private TextView bankNameView;  //这是银行名称的TextView
    private TextView cityView;
    private TextView bindButton;

    private RelativeLayout bankSelectorLayout;
    private RelativeLayout citySelectorLayout;

    private BindBankCardPresenter presenter;

    /**
     * Success dialog, kept in a field so onDestroy can dismiss it if it is still showing.
     */
    private CommonDialog successDialog;    // 提示框


    /**
     * Set only in fillForm from the server's data. The bank row skips the lookup while the entered
     * number still equals it.
     */
    private String savedCardNumber;   //已保存的银行卡号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_bind_bank_card);
        presenter = new BindBankCardPresenter(this, this);
        loadBindBankInfo();
    }

    /**
     * The presenter's constructor calls this before initListeners, so the view fields are set
     * before any click and the fillForm response.
     */
    @Override
    public void initViews(){
        accountNameEdit = findViewById(ResourceIds.IdRes.et_account_name);
        bankCardEdit = findViewById(ResourceIds.IdRes.et_bank_card_number);
        branchNameEdit = findViewById(ResourceIds.IdRes.et_branch_name);
        bankNumberEdit = findViewById(ResourceIds.IdRes.et_bank_number);
        phoneEdit = findViewById(ResourceIds.IdRes.et_phone_number);


        bankNameView = findViewById(ResourceIds.IdRes.tv_account_bank);
        cityView = findViewById(ResourceIds.IdRes.tv_account_city);
        bindButton = findViewById(ResourceIds.IdRes.btn_bind_bank_card);

        bankSelectorLayout =findViewById(ResourceIds.IdRes.account_bank_selector);
        citySelectorLayout =findViewById(ResourceIds.IdRes.account_city_selector);
    }

    @Override
    public void initListeners() {
        bindButton.setOnClickListener(this);
        bankSelectorLayout.setOnClickListener(this);
        citySelectorLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing when the activity is destroyed is dismissed, so its
        // window is not leaked.
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg){
        ToastUtils.show(this,msg);
    }

    @Override
    public void showSaveSuccessDialog() {
        // The dialog's only button closes this screen, which ends the flow after the save message.
        successDialog = new CommonDialog.Builder(this)
                .setMessage(getResources().getString(ResourceIds.StringRes.bind_card_save_successful))
                .setGravity(Gravity.CENTER).setButton(getResources().getString(ResourceIds.StringRes.i_know_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        successDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Three branches by id: the bind button, the bank row, and anything else. Anything else is
        // the city row, since only these three views get this listener.
        if (view.getId() == ResourceIds.IdRes.btn_bind_bank_card) {
            String accountName = accountNameEdit.getText().toString();
            // The card and et_bank_number fields are read through getBankCardText instead of
            // getText.
            String accountNumber = bankCardEdit.getBankCardText();
            String bankName = bankNameView.getText().toString();
            String branchName = branchNameEdit.getText().toString();
            String city = cityView.getText().toString();
            String bankNumber = bankNumberEdit.getBankCardText();
            String phoneNumber = phoneEdit.getText().toString();
            // Values are passed as read; this class makes no checks on them.
            presenter.submitBindCard(accountName,accountNumber,bankName,branchName,city,bankNumber,phoneNumber);
        /*银行选择功能*/
        } else if (view.getId() == ResourceIds.IdRes.account_bank_selector) {
            String accountNumber = bankCardEdit.getBankCardText();
            //银行卡号不为空，而且和上次打开的item不相等的时候，重新打开
            if (!TextUtils.isEmpty(accountNumber) && !accountNumber.equals(savedCardNumber)) {
                queryBankName(accountNumber);
            }

        /*选择城市*/
        } else {
            Intent intent = new Intent(this, AccountCitySelectActivity.class);
            // The city picker answers with RESULT_OK and a "city" extra.
            startActivityForResult(intent, RequestCode.CITY_SELECT.intValue());
        }
    }

    private void loadBindBankInfo(){
        GetBindBankInfoRequest getBindBankInfoRequest = new GetBindBankInfoRequest();
        GetBindBankInfoTask task = new GetBindBankInfoTask(this,getBindBankInfoRequest);
        new RequestExecutor().executeRequest(task, new HttpSubscriber() {

            @Override
            public void onNext(Object o) {
                handleResult((BankIssueInfoResult) o);
            }

            public void handleResult(BankIssueInfoResult bankIssueInfoResult) {
                // Only a non-null payload fills the form. Otherwise, and on failure (there is no
                // onError override here), the form stays empty for manual entry.
                if (bankIssueInfoResult != null && bankIssueInfoResult.re != null){
                    fillForm(bankIssueInfoResult.re);
                }
            }
        });
    }

    /**
     * savedCardNumber is never updated here, so tapping again with the same new number repeats the
     * query.
     */
    private void queryBankName(String bankNumber){
        GetBankNameFromNumberRequest getBankNameFromNumberRequest = new GetBankNameFromNumberRequest();
        getBankNameFromNumberRequest.depositNumber = bankNumber;
        GetBankNameFromNumberTask task = new GetBankNameFromNumberTask(this,getBankNameFromNumberRequest);

        new RequestExecutor().executeRequest(task, new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BankSampleInfoResult) o);
            }

            public void handleResult(BankSampleInfoResult bankSampleInfoResult) {
                // A recognised card fills in the bank name directly; a missing result opens the
                // manual picker.
                if (bankSampleInfoResult != null && bankSampleInfoResult.re != null) {
                    bankNameView.setText(bankSampleInfoResult.re.getBankName());
                } else {
                    openBankSelector();
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed lookup also falls back to the picker, which opens before the base error
                // handling runs.
                openBankSelector();
                super.onError(t);
            }
        });
    }

    private void openBankSelector(){
        Intent intent = new Intent(this, AccountBankSelectActivity.class);
        startActivityForResult(intent, RequestCode.BANK_SELECT.intValue());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. The bank picker returns 866 and the city picker returns
        // RESULT_OK, and both are accepted whenever data is present. Backing out without a result
        // leaves data null and changes nothing.
        if (data != null){
            if(requestCode == RequestCode.BANK_SELECT.intValue()){
                // Only the name is read; the bankId extra the picker also sends is not used here.
                String bankName = data.getStringExtra("bankName");
                if(!TextUtils.isEmpty(bankName)){
                    bankNameView.setText(bankName);
                }
            }else{
                String cityName = data.getStringExtra("city");
                if(!TextUtils.isEmpty(cityName)){
                    cityView.setText(cityName);
                }
            }
        }
    }


    /**
     * Each field is set only when the server value is non-empty, so blank values leave the field
     * as the layout shows it.
     */
    private void fillForm(BankIssueInfo bankIssueInfo){
        if(!TextUtils.isEmpty(bankIssueInfo.getDepositName())){
            accountNameEdit.setText(bankIssueInfo.getDepositName());
            // Moves the cursor to the end of the filled-in text.
            accountNameEdit.setSelection(bankIssueInfo.getDepositName().length());
        }
        if(!TextUtils.isEmpty(bankIssueInfo.getDepositNumber())){
            // The only place savedCardNumber is assigned.
            savedCardNumber = bankIssueInfo.getDepositNumber();
            bankCardEdit.setText(bankIssueInfo.getDepositNumber());
            // The length comes from the field's text after setText, not from the source string, so
            // the cursor lands at the end even if the field's text differs from what was set.
            bankCardEdit.setSelection(bankCardEdit.getText().toString().length());
        }
        if(!TextUtils.isEmpty(bankIssueInfo.getBankName())){
            bankNameView.setText(bankIssueInfo.getBankName());
        }
        if(!TextUtils.isEmpty(bankIssueInfo.getDepositBranchBank())){
            branchNameEdit.setText(bankIssueInfo.getDepositBranchBank());
            branchNameEdit.setSelection(bankIssueInfo.getDepositBranchBank().length());
        }
        if(!TextUtils.isEmpty(bankIssueInfo.getCityName())){
            cityView.setText(bankIssueInfo.getCityName());
        }
        if(!TextUtils.isEmpty(bankIssueInfo.getBankNumber())){
            bankNumberEdit.setText(bankIssueInfo.getBankNumber());
            bankNumberEdit.setSelection(bankNumberEdit.getText().toString().length());
        }
        if(!TextUtils.isEmpty(bankIssueInfo.getPhoneNumber())){
            phoneEdit.setText(bankIssueInfo.getPhoneNumber());
            phoneEdit.setSelection(bankIssueInfo.getPhoneNumber().length());
        }
    }

}
