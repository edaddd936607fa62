/*
 * Lets the user pick a bank and returns the choice to the calling screen. On creation it fetches
 * the bank list from the server and gives the same list to two adapters: a plain list shown by
 * default and a filterable one shown in search mode. Typing in the search box filters the second
 * adapter. Tapping a row in either list puts the bank's name and numeric id into an Intent, sets
 * result code 866 and finishes. The bank_name_match row switches into search mode and the cancel
 * text switches back, clearing the search state; load failures or empty data show an error page
 * whose reload button repeats the request.
 */
package com.ixberel.dms_module.homepage.setting.view.bindcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.widget.CommonTitleBarLayout;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.bean.request.OpenBankRequest;
import com.ixberel.dms_module.bean.result.OpenBankResult;
import com.ixberel.dms_module.bean.resultbase.DepositBankInfoBean;
import com.ixberel.dms_module.homepage.adapter.BankFilterAdapter;
import com.ixberel.dms_module.homepage.adapter.BankListAdapter;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task2.OpenBankTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, and onClick tells the two registered views apart by id.
 */
public class AccountBankSelectActivity extends BaseActivity implements View.OnClickListener {

    private CommonTitleBarLayout titleBar;
    private LinearLayout selectBankLayout;
    private RelativeLayout bankNameMatchLayout;
    private LinearLayout filterLayout;
    private EditText filterEditText;
    private TextView filterCancelView;

    private ListView bankListView;
    private ListView filterListView;
    private BankListAdapter bankAdapter;
    private BankFilterAdapter filterAdapter;
    /**
     * Last list received from the server. bankAdapter is filled from it and the plain row click
     * indexes into it by position, so the two must stay in the same order.
     */
    private List<DepositBankInfoBean> bankList;
    /**
     * Copy of the filter adapter's current matches, refreshed on every filtered-row click before
     * it is indexed by position.
     */
    private ArrayList<DepositBankInfoBean> filteredBankList;
    private ErrorPage errorPage;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_account_bank_select);
        // initViews must run first, because every later step uses the views it looks up.
        initViews();
        showDefaultLayout();
        initClickListeners();
        // Adapters are created before the request is sent, since the response handler adds the
        // banks to both of them.
        initAdapters();
        loadBankList();
    }

    private void initViews() {
        titleBar = findViewById(ResourceIds.IdRes.title_bar);
        selectBankLayout = findViewById(ResourceIds.IdRes.select_bank_layout_default);
        bankNameMatchLayout = findViewById(ResourceIds.IdRes.bank_name_match);
        bankListView = findViewById(ResourceIds.IdRes.bank_list);
        filterListView = findViewById(ResourceIds.IdRes.bank_filter_list);
        filterLayout = findViewById(ResourceIds.IdRes.select_bank_layout_filter);
        filterEditText = findViewById(ResourceIds.IdRes.et_select_filter);
        filterCancelView = findViewById(ResourceIds.IdRes.tv_filter_cancel);
        errorPage = findViewById(ResourceIds.IdRes.bank_select_error_page);
    }

    private void initAdapters() {

        bankAdapter = new BankListAdapter(this);
        bankListView.setAdapter(bankAdapter);

        // Rows exist only after handleResult has filled the adapter from bankList, so bankList is
        // set by the time a click arrives.
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AccountBankSelectActivity.this,BindBankCardActivity.class);
                intent.putExtra("bankName",bankList.get(position).getBankName());
                intent.putExtra("bankId",parseBankId(bankList.get(position).getId()));
                // The result code is 866 rather than RESULT_OK. BindBankCardActivity's
                // onActivityResult ignores the code and reads the extras whenever data is
                // non-null.
                setResult(866,intent);
                finish();
            }
        });


        // Not attached to filterListView here; the watcher attaches it the first time non-empty
        // text is typed.
        filterAdapter = new BankFilterAdapter(this);
        filterEditText.addTextChangedListener(filterWatcher);

    }

    private void initClickListeners() {
        bankNameMatchLayout.setOnClickListener(this);
        filterCancelView.setOnClickListener(this);
        // Retry hides the error page and sends the same request again.
        errorPage.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorPage.hide();
                loadBankList();
            }
        });
    }

    private void loadBankList(){
        OpenBankRequest openBankRequest = new OpenBankRequest();
        openBankRequest.isYeeday = 0;
        OpenBankTask task = new OpenBankTask(this,openBankRequest);
        new RequestExecutor().executeRequest(task, new HttpSubscriber() {

            @Override
            public void onNext(Object o) {
                handleResult((OpenBankResult) o);
            }

            public void handleResult(OpenBankResult openBankResult) {
                // Hide any error page still showing from an earlier failure before deciding what
                // to show.
                if (errorPage != null && errorPage.getVisibility() == View.VISIBLE){
                    errorPage.hide();
                }
                // Three outcomes: a non-empty list fills both adapters; an empty list shows the
                // no-data page; a null list or a failed check shows the load-error page. In the
                // last two cases the bank list area is hidden.
                if (ResultChecker.checkResult(task.getActivity(), openBankResult)) {
                    bankList = openBankResult.re;
                    if (bankList != null){
                        if (bankList.size() > 0) {
                            selectBankLayout.setVisibility(View.VISIBLE);
                            bankAdapter.addBanks(bankList);
                            filterAdapter.addBanks(bankList);
                        }else{
                            if (errorPage != null){
                                selectBankLayout.setVisibility(View.GONE);
                                errorPage.showNoData();
                            }
                        }
                    }else{
                        if (errorPage != null){
                            selectBankLayout.setVisibility(View.GONE);
                            errorPage.showLoadError();
                        }
                    }
                }else{
                    if (errorPage != null){
                        selectBankLayout.setVisibility(View.GONE);
                        errorPage.showLoadError();
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // Request failures come here instead of handleResult, so the error page is shown
                // and no list is updated.
                super.onError(t);
                if (errorPage != null){
                    selectBankLayout.setVisibility(View.GONE);
                    errorPage.showLoadError();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only bank_name_match and filterCancelView register this listener, so any other id is the
        // cancel text.
        if(v.getId() == ResourceIds.IdRes.bank_name_match){
            showFilterLayout();
        }else {
            // Clearing the text fires the watcher, but empty text makes it do nothing, so the
            // following steps carry out the reset.
            filterEditText.setText("");
            filterListView.clearTextFilter();
            filterAdapter.clearBanks();
            // The cleared banks are given back, so the next search still finds them.
            if (bankList != null){
                filterAdapter.addBanks(bankList);
            }
            showDefaultLayout();
        }
    }

    /**
     * Default mode shows the title bar, the search entry row and the full bank list, and hides the
     * search box and filtered list. onCreate also calls it before any data arrives.
     */
    private void showDefaultLayout(){
        selectBankLayout.setVisibility(View.VISIBLE);
        bankListView.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        bankNameMatchLayout.setVisibility(View.VISIBLE);

        filterListView.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);

    }

    /**
     * Search mode hides the title bar and the full list so the search box and filtered results
     * fill the screen. bankNameMatchLayout is left unchanged.
     */
    private void showFilterLayout(){

        selectBankLayout.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);

        bankListView.setVisibility(View.GONE);
        filterListView.setVisibility(View.VISIBLE);

        filterLayout.setVisibility(View.VISIBLE);

    }



    private TextWatcher filterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself and trims it, so input made only of spaces counts as empty
            // and leaves both lists unchanged.
            String newText = filterEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(newText)) {
                filterAdapter.getFilter().filter(newText);
                bankListView.setVisibility(View.GONE);
                // The adapter and item click listener are set again on every non-empty change, and
                // each call replaces the previous one.
                filterListView.setAdapter(filterAdapter);
                filterListView.setTextFilterEnabled(true);
                filterListView.setVisibility(View.VISIBLE);
                filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Matches are read at click time and indexed by the clicked position. When
                        // there are no matches the click is ignored and the screen stays open.
                        filteredBankList = filterAdapter.getFilteredList();
                        if(filteredBankList != null && filteredBankList.size() > 0){
                            hideSoftKeyboard();
                            Intent intent = new Intent(AccountBankSelectActivity.this,BindBankCardActivity.class);
                            intent.putExtra("bankName",filteredBankList.get(position).getBankName());
                            intent.putExtra("bankId",parseBankId(filteredBankList.get(position).getId()));
                            setResult(866,intent);
                            finish();
                        }

                    }
                });
            }
        }
    };

    public void hideSoftKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (imm.isActive()) {
            // 如果开启
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
        }
    }

    /**
     * Converts the server's string id to an int for the result Intent. "12" gives 12. A value that
     * doesn't parse, such as "12a", or one beyond int range, throws inside the try and leaves 0.
     * Empty input skips parsing and also returns 0.
     */
    private int parseBankId(String bankId) {
        int selectBankId = 0;
        if (!StringUtils.isEmpty(bankId)){
            try {
                selectBankId = Integer.parseInt(bankId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selectBankId;
    }




}
