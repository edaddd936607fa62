/*
 * Runs the bind-bank-card form and its bank and city pickers against the in-process backend from
 * AppRun.Backend, after a login in @Before. Pickers are opened from the intents the form starts,
 * driven by clicks, and their results handed back through returnToForm, standing in for the
 * system's activity-result delivery. Network-backed outcomes are waited for with AppRun.await. The
 * last test reads the saved record straight from the backend's store and then reopens the form to
 * check how it shows the saved card.
 */
package com.ixberel.dms;

import static com.ixberel.dms.AppRun.await;
import static com.ixberel.dms.AppRun.confirmDialog;
import static com.ixberel.dms.AppRun.follow;
import static com.ixberel.dms.AppRun.login;
import static com.ixberel.dms.AppRun.nextStarted;
import static com.ixberel.dms.AppRun.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixberel.dms_module.homepage.setting.view.bindcard.AccountBankSelectActivity;
import com.ixberel.dms_module.homepage.setting.view.bindcard.AccountCitySelectActivity;
import com.ixberel.dms_module.homepage.setting.view.bindcard.BindBankCardActivity;
import com.ixberel.dms_module.widget.CommonDialog;
import com.ixberel.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a bank card through the real screens against the backend stand-in, logged in as zhangsan (no card saved). */
@RunWith(RobolectricTestRunner.class)
public class BankCardScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The rule starts a fresh backend before each test and stops it afterwards, so each test
     * begins from the default data.
     */
    @Rule
    public final AppRun.Backend backend = new AppRun.Backend();
    private BindBankCardActivity form;

    @Before
    public void openTheForm() {
        // The login only has to finish. The screen it leads to is never opened, and the form is
        // then opened directly with no intent.
        login("zhangsan", "123456");
        form = open(BindBankCardActivity.class, null);
    }

    private TextView field(String id) {
        // This resolves a view id from its resource name at run time, which lets the step table in
        // the save test hold field ids as plain strings.
        return (TextView) form.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    /** Hands the picker's result back to the form that opened it, as the system does when the picker finishes. */
    private void returnToForm(Intent request, Activity picker) {
        // The picker must already be finishing, meaning it chose a result. receiveResult then
        // passes that result code and intent to the form's onActivityResult for the original
        // request.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void theBankComesFromTheCardNumberOrElseFromTheBankList() {
        // The backend's lookup knows this card number, so tapping the bank selector fills the bank
        // in place and opens no picker.
        field("et_bank_card_number").setText("6225881234567890");
        form.findViewById(R.id.account_bank_selector).performClick();
        await(() -> "招商银行".equals(field("tv_account_bank").getText().toString()));
        assertEquals("", backend.server.lastQuery("admin/getDepositBankByDepositeNumber")); // the number went in the body

        // The backend's lookup does not know this number, so the same tap must open the bank list
        // instead.
        field("et_bank_card_number").setText("9999991234567890");
        form.findViewById(R.id.account_bank_selector).performClick();
        Intent request = nextStarted();
        AccountBankSelectActivity picker = follow(request, AccountBankSelectActivity.class);
        AdapterView<?> banks = (AdapterView<?>) picker.findViewById(R.id.bank_list);
        await(() -> banks.getCount() == 5);
        // Row 1 of the five banks served is the one the assertion below expects the form to show.
        banks.performItemClick(banks, 1, 1);
        returnToForm(request, picker);
        assertEquals("中国建设银行", field("tv_account_bank").getText().toString());
    }

    @Test
    public void theBankListHidesBehindItsErrorPageAndAReloadShowsItWithTheSearchRow() throws Exception {
        // The port is kept so that the server restarted below has the same root URL the app
        // already points at.
        int port = backend.server.getPort();
        backend.server.stop();
        AccountBankSelectActivity picker = open(AccountBankSelectActivity.class, null);
        await(() -> picker.findViewById(R.id.parent_error_page).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picker.findViewById(R.id.select_bank_layout_default).getVisibility());

        // The new server shares the old one's store, so the reload sees the same bank data.
        backend.server = new BackendServer(backend.server.getStore()).start(port);
        picker.findViewById(R.id.reload).performClick();
        AdapterView<?> banks = (AdapterView<?>) picker.findViewById(R.id.bank_list);
        await(() -> banks.getCount() == 5);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.select_bank_layout_default).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.bank_name_match).getVisibility());
    }

    @Test
    public void aSearchAfterACancelledOneStillFindsTheBank() {
        AccountBankSelectActivity picker = open(AccountBankSelectActivity.class, null);
        AdapterView<?> banks = (AdapterView<?>) picker.findViewById(R.id.bank_list);
        await(() -> banks.getCount() == 5);
        // The search row is opened, cancelled, and opened again. The second search must still
        // filter the loaded banks.
        picker.findViewById(R.id.bank_name_match).performClick();
        picker.findViewById(R.id.tv_filter_cancel).performClick();
        picker.findViewById(R.id.bank_name_match).performClick();
        ((TextView) picker.findViewById(R.id.et_select_filter)).setText("建设");
        AdapterView<?> found = (AdapterView<?>) picker.findViewById(R.id.bank_filter_list);
        // The filter text matches exactly one of the five banks.
        await(() -> found.getCount() == 1);
        found.performItemClick(found, 0, 0);
        // Choosing from the filtered list sets the picker's result directly, with the bank name in
        // the bankName extra.
        assertEquals("中国建设银行", shadowOf(picker).getResultIntent().getStringExtra("bankName"));
    }

    @Test
    public void theCityComesFromTheAZList() {
        form.findViewById(R.id.account_city_selector).performClick();
        Intent request = nextStarted();
        AccountCitySelectActivity picker = follow(request, AccountCitySelectActivity.class);
        RecyclerView cities = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.index_layout)).getChildAt(0);
        // The wait needs both all 21 adapter rows and a bound view holder at position 4, because
        // clicking needs a laid-out item. Position 4 is the row the assertion expects to hold 成都.
        await(() -> cities.getAdapter().getItemCount() == 21 && cities.findViewHolderForAdapterPosition(4) != null);
        // B: 北京 保定, C: 成都 重庆
        cities.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The chosen city comes back to the form through the same result path as the bank picker.
        returnToForm(request, picker);
        assertEquals("成都", field("tv_account_city").getText().toString());
    }

    @Test
    public void saveChecksEachFieldInOrderThenTheStandInKeepsTheCardAndTheNextOpenShowsIt() {
        // each field filled in turn (bank and city as their pickers leave them), and the message of the next check
        String[][] steps = {{"", "", "account_name_not_be_empty"}, {"et_account_name", "张三", "bank_card_number_not_be_empty"},
                {"et_bank_card_number", "9999990000111122", "account_bank_not_selected"},
                {"tv_account_bank", "中国建设银行", "branch_name_not_be_empty"}, {"et_branch_name", "城东支行", "account_city_not_selected"},
                {"tv_account_city", "上海", "bank_number_not_be_empty"}, {"et_bank_number", "105290000011", "phone_number_not_be_empty"}};
        // Before anything is filled in, the city label shows the account_bank_hint string.
        assertEquals(app.getString(R.string.account_bank_hint), field("tv_account_city").getText().toString());
        // Each step fills one more field and taps save. The toast must then name the next field
        // the form checks, so the table fixes the order in which fields are validated.
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                // The first step has no id, which makes the first tap run with every field empty.
                field(step[0]).setText(step[1]);
            }
            form.findViewById(R.id.btn_bind_bank_card).performClick();
            int message = app.getResources().getIdentifier(step[2], "string", app.getPackageName());
            // A failure message reports the resource name of the expected string, so a failing run
            // shows which check was out of order.
            assertEquals(step[2], app.getString(message), ShadowToast.getTextOfLatestToast());
        }
        field("et_phone_number").setText("13900000009");
        form.findViewById(R.id.btn_bind_bank_card).performClick();
        // The save goes through the backend, so the success dialog appears only after its answer
        // reaches the main looper.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.bind_card_save_successful),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // Confirming the success dialog is what finishes the form.
        confirmDialog();
        assertTrue(form.isFinishing());
        // The record saved under uid 10001 is read from the backend's store, bypassing the app, to
        // prove the values reached it.
        JSONObject kept = backend.server.getStore().find("bankAccounts", "uid", 10001L);
        assertEquals("9999990000111122", kept.getString("depositNumber"));
        assertEquals("105290000011", kept.getString("bankNumber"));
        assertEquals("", backend.server.lastQuery("admin/saveBankInfo"));

        form = open(BindBankCardActivity.class, null);
        // The reopened form loads the saved card asynchronously. The phone field is filled last,
        // so the check waits on it.
        await(() -> "13900000009".equals(field("et_phone_number").getText().toString()));
        // Number fields come back grouped in fours: 9999990000111122 shows as "9999 9900 0011
        // 1122", and 105290000011 as "1052 9000 0011".
        String[] shown = {"张三", "9999 9900 0011 1122", "中国建设银行", "城东支行", "上海", "1052 9000 0011"};
        String[] ids = {"et_account_name", "et_bank_card_number", "tv_account_bank", "et_branch_name", "tv_account_city", "et_bank_number"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], shown[i], field(ids[i]).getText().toString());
        }
        // the saved number is not looked up again (this one the stand-in does not know: a lookup would open the bank list)
        form.findViewById(R.id.account_bank_selector).performClick();
        // The wait is used as a half-second pause that keeps the main looper running. This gives
        // any lookup or picker launch time to happen before the check that no activity was
        // started.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
