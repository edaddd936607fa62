package com.ixberel.dms_module.net;

import static com.ixberel.dms_module.net.BackendJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms.R;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.dms_module.validation.reports.model.ValidationReportDetailBean;
import com.ixberel.dms_module.validation.reports.model.ValidationReportEditBean;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsDetailActivity;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsEditActivity;
import com.ixberel.dms_module.vehicle.detail.view.VehicleDetailActivity;
import com.ixberel.dms_module.vehicle.list.model.bean.VehicleBean;
import com.ixberel.dms_module.vehicle.list.view.VehicleListActivity;
import com.ixberel.dms_module.vehicle.search.view.VehicleSearchActivity;
import com.ixberel.dms_module.widget.PinnedView;
import com.ixberel.stubs.backend.BackendServer;
import com.ixberel.stubs.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The vehicle screens: log in, open dms://vehicles, and go on as a user would, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreensTest {

    /**
     * The dealer whose vehicles fill the whole first page of the list, with 12 vehicles in all.
     */
    private static final String EAST = "城东汽车销售服务有限公司";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void logIn() throws Exception {
        server = new BackendServer(Store.load(Store.DEFAULT_DATA)).start(0);
        ApiUrls.setServerRoot(server.getRoot());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // The login has finished once the validator id of zhangsan is cached.
        until(() -> UserCache.getLong(app, "validatorId") == 501L);
        // Without this, the screen started by the login would be the first intent that started()
        // reads.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListShowsVehiclesUnderTheirDealerAndOpensSearchAndDetail() {
        VehicleListActivity list = openList();
        PinnedView pinned = list.findViewById(R.id.pinned_view);
        // The first page has 11 rows: the dealer's group row plus its 10 vehicles.
        assertEquals(11, pinned.getCount());
        assertEquals(EAST, text(pinned.getChildAt(0), R.id.dname));
        // The count shows the dealer's total of 12 vehicles, not the 10 on this page.
        assertEquals("12辆", text(pinned.getChildAt(0), R.id.tv_count));
        // Row 2 is the dealer's second vehicle; row 1 is its first vehicle, which is still waiting
        // for inspection.
        View row = pinned.getChildAt(2);
        assertEquals("大众 帕萨特 帕萨特 330TSI 精英版", text(row, R.id.vehicle));
        assertEquals("车架号：LSVAA4180E2100002", text(row, R.id.frame_no));
        assertEquals("合格", text(row, R.id.status));
        assertEquals("车身颜色：黑色", text(row, R.id.color));
        assertEquals("待验车", text(pinned.getChildAt(1), R.id.status));

        list.findViewById(R.id.right_iv_btn).performClick();
        next(VehicleSearchActivity.class);
        // The same row view is clicked after the search screen has been checked, and it must open
        // its own vehicle's detail.
        row.performClick();
        assertEquals("LSVAA4180E2100002", text(detail(next(VehicleDetailActivity.class)), R.id.frame_no));
    }

    @Test
    public void loadMoreMergesTheDealerSplitAcrossPagesAndPullDownReloadsPageOne() {
        VehicleListActivity list = openList();
        PinnedView pinned = list.findViewById(R.id.pinned_view);
        ExpandableListAdapter groups = pinned.getExpandableListAdapter();
        // Page two brings 6 more vehicles. The first dealer's group grows to 12 instead of
        // appearing again, and a second dealer of 4 is added.
        loadNextPage(pinned);
        assertEquals(2, groups.getGroupCount());
        assertEquals(12, groups.getChildrenCount(0));
        assertEquals(4, groups.getChildrenCount(1));
        assertEquals("城西汽车贸易有限公司", text(groups.getGroupView(1, true, null, pinned), R.id.dname));
        // Child 11 of the first group is the last vehicle of the first dealer, which came with
        // page two.
        assertEquals("车架号：LSVAA4180E2100014", text(groups.getChildView(0, 11, true, null, pinned), R.id.frame_no));
        // 16 vehicles are all shown: a further pull up loads nothing.
        pull(list, -1);
        // scrollY 0 means the footer closed again after the empty load.
        assertEquals(0, list.findViewById(R.id.refresh_view).getScrollY());

        // The list must be at its top for a pull-down to reach the header refresh.
        pinned.setSelection(0);
        pull(list, 1);
        until(() -> groups.getGroupCount() == 1);
        assertEquals(10, groups.getChildrenCount(0));
    }

    @Test
    public void thePinnedHeaderNamesTheDealerOnTopAndIsPushedUpByTheNextDealer() {
        VehicleListActivity list = openList();
        PinnedView pinned = list.findViewById(R.id.pinned_view);
        // headerView is a private field of PinnedView, so it is read by reflection.
        View header = ReflectionHelpers.getField(pinned, "headerView");
        loadNextPage(pinned);

        // Position 5 lies inside the first dealer's vehicles, so the header shows that dealer at
        // top 0.
        scrollTo(pinned, 5, -10);
        assertEquals(EAST, text(header, R.id.dname));
        assertEquals("12辆", text(header, R.id.tv_vehicle_count));
        assertEquals(0, header.getTop());
        // The last vehicle of the first dealer on top, 10px of it left: the header rides up with it.
        scrollTo(pinned, 12, 10 - pinned.getChildAt(0).getHeight());
        assertEquals(EAST, text(header, R.id.dname));
        // The header is pushed up by as much as the row has left the screen. For example, a header
        // height of 60 gives a top of 10 - 60 = -50.
        assertEquals(10 - header.getHeight(), header.getTop());
        // Position 13 is the second dealer's group row, which is the first row after the 1 + 12
        // rows of the first dealer.
        scrollTo(pinned, 13, -10);
        assertEquals("城西汽车贸易有限公司", text(header, R.id.dname));
        assertEquals("4辆", text(header, R.id.tv_vehicle_count));
        assertEquals(0, header.getTop());
    }

    @Test
    public void searchRefusesAnEmptyKeywordPagesItsMatchesAndANewKeywordStartsAgain() {
        openList().findViewById(R.id.right_iv_btn).performClick();
        VehicleSearchActivity search = next(VehicleSearchActivity.class);
        ListView rows = search.findViewById(R.id.listView);
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入车架号", ShadowToast.getTextOfLatestToast());

        // The lower-case keyword still matches the upper-case frames.
        searchFor(search, "lsvaa");
        until(() -> rows.getCount() == 10);
        // Selecting the last row puts the list at its end, so the upward pull loads more.
        rows.setSelection(9);
        pull(search, -1);
        // 12 rows and the end-of-list footer.
        until(() -> rows.getCount() == 13);
        assertEquals("LSVAA4180E2100014", ((VehicleBean) rows.getItemAtPosition(11)).frameNo);

        // A new keyword starts again from page one: 4 rows, with no footer.
        searchFor(search, "E3200");
        until(() -> rows.getCount() == 4);
        // Rows are selected and laid out before the first one is clicked.
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(0).performClick();
        assertEquals("LFV2A21K0E3200003", text(detail(next(VehicleDetailActivity.class)), R.id.frame_no));
    }

    @Test
    public void aLoadMoreThatFindsNoPageAsksForItAgainNextTime() {
        VehicleListActivity list = openList();
        PinnedView pinned = list.findViewById(R.id.pinned_view);
        // six vehicles leave the server while the first page is shown: the second page comes back empty
        JSONArray vehicles = server.getStore().list("vehicles");
        // The last six vehicles are copied before removal so they can be put back.
        List<Object> gone = new ArrayList<>(vehicles.subList(vehicles.size() - 6, vehicles.size()));
        vehicles.removeAll(gone);
        // Scrolling to the end lets the pull reach the footer load.
        pinned.setSelection(pinned.getCount() - 1);
        pull(list, -1);
        // The empty second page ends the load and the footer springs back.
        until(() -> list.findViewById(R.id.refresh_view).getScrollY() == 0);
        vehicles.addAll(gone);
        loadNextPage(pinned);
        // With the vehicles back, the next load still gets page two, so the empty reply did not
        // use up that page.
        assertEquals(4, pinned.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void aSearchPullUpWithTheFieldClearedAsksForAFrameNumberAndClosesItsFooter() {
        VehicleSearchActivity search = searchScreen("lsvaa");
        ListView rows = search.findViewById(R.id.listView);
        ((EditText) search.findViewById(R.id.search_edit)).setText("");
        pull(search, -1);
        assertEquals("请输入车架号", ShadowToast.getTextOfLatestToast());
        // The footer closes rather than waiting on a search that never runs.
        assertEquals(0, search.findViewById(R.id.ptrefreshviewId).getScrollY());
        ((EditText) search.findViewById(R.id.search_edit)).setText("lsvaa");
        pull(search, -1);
        // With the keyword back, the same pull appends page two: 12 rows plus the footer.
        until(() -> rows.getCount() == 13);
    }

    @Test
    public void afterAFailedLoadMoreANewSearchThatFindsNothingSaysSo() throws Exception {
        VehicleSearchActivity search = searchScreen("lsvaa");
        String root = server.getRoot();
        // The socket takes a free port and is closed right after, so nothing listens on that port.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiUrls.setServerRoot("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // The load-more pull fails against the closed port and then springs back.
        pull(search, -1);
        until(() -> search.findViewById(R.id.ptrefreshviewId).getScrollY() == 0);
        ApiUrls.setServerRoot(root);
        // E9999 matches nothing, so after the failed page the empty result shows the no-data
        // message on the error page.
        searchFor(search, "E9999");
        until(() -> search.findViewById(R.id.parent_error_page).isShown());
        assertEquals("对不起，暂无数据", text(search.findViewById(R.id.error_view), R.id.error_msg));
    }

    @Test
    public void detailShowsItsFieldsAndOneReportButtonByWhetherAReportExists() {
        // The vehicle without these fields shows "--" for both.
        server.getStore().find("vehicles", "frameNo", "LSVAA4180E2100001").remove("engineNo");
        server.getStore().find("vehicles", "frameNo", "LSVAA4180E2100001").remove("miles");
        PinnedView pinned = openList().findViewById(R.id.pinned_view);
        // Child 1 has no report, so only the create button shows, and it carries the frame number
        // and model id to the report editor.
        pinned.getChildAt(1).performClick();
        View fresh = detail(next(VehicleDetailActivity.class));
        assertEquals(EAST, text(fresh, R.id.dname));
        assertEquals("朗逸 朗逸 1.5L 自动舒适版", text(fresh, R.id.vehicle));
        assertEquals("--", text(fresh, R.id.engine_no));
        assertEquals("--", text(fresh, R.id.miles));
        assertEquals(View.GONE, fresh.findViewById(R.id.btn_look).getVisibility());
        fresh.findViewById(R.id.btn_create).performClick();
        // started() is used rather than next() because only the intent is checked, and the editor
        // screen is never built.
        ValidationReportEditBean edit = (ValidationReportEditBean) started(ValidationReportsEditActivity.class)
                .getSerializableExtra("validation_report_edit_key");
        assertEquals("LSVAA4180E2100001", edit.frameNo);
        assertEquals(1111L, (long) edit.modelId);

        // Child 2 has a report, so only the look button shows, and it opens report 8001 for dId
        // 2001.
        pinned.getChildAt(2).performClick();
        View reported = detail(next(VehicleDetailActivity.class));
        assertEquals("3.2公里", text(reported, R.id.miles));
        assertEquals(View.GONE, reported.findViewById(R.id.btn_create).getVisibility());
        reported.findViewById(R.id.btn_look).performClick();
        ValidationReportDetailBean report = (ValidationReportDetailBean) started(ValidationReportsDetailActivity.class)
                .getSerializableExtra("validation_report_detail_key");
        assertEquals(8001L, (long) report.reportId);
        assertEquals(2001L, (long) report.dId);
    }

    @Test
    public void withTheServerOutTheListAndTheDetailShowTheErrorPageAndReloadOnceItIsBack() throws Exception {
        String root = server.getRoot();
        // A port taken and then released leaves nothing listening, so every load fails until the
        // root is restored.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiUrls.setServerRoot("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        VehicleListActivity list = link();
        View listError = list.findViewById(R.id.reload);
        until(() -> listError.isShown());
        VehicleDetailActivity detail = Robolectric.buildActivity(VehicleDetailActivity.class,
                new Intent(app, VehicleDetailActivity.class).putExtra("did", 2001L).putExtra("frameNo", "LSVAA4180E2100002")).setup().get();
        View detailError = detail.findViewById(R.id.reload);
        until(() -> detailError.isShown());

        // Each screen's reload view fetches its own data again once the server can be reached.
        ApiUrls.setServerRoot(root);
        listError.performClick();
        PinnedView pinned = list.findViewById(R.id.pinned_view);
        until(() -> pinned.getCount() == 11);
        detailError.performClick();
        until(() -> detail.findViewById(R.id.btn_look).isShown());
        assertEquals("京A10002", text(detail.findViewById(R.id.ll_content), R.id.license_no));
    }

    /** The link a page opens, resolved by the manifest as the system would. */
    private VehicleListActivity link() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dms://vehicles"));
        // The intent is made explicit with the class the manifest resolves, as the system would do
        // before starting it.
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return Robolectric.buildActivity(VehicleListActivity.class, link).setup().get();
    }

    private VehicleListActivity openList() {
        VehicleListActivity list = link();
        PinnedView pinned = list.findViewById(R.id.pinned_view);
        // 11 rows means the first page has loaded; idling then lays the rows out.
        until(() -> pinned.getCount() == 11);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The intent of the screen the last tap opened. */
    private Intent started(Class<? extends Activity> screen) {
        // Each call removes the intent it returns, so every started screen can be read only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the last tap opened, started with the intent the app built. */
    private <T extends Activity> T next(Class<T> screen) {
        // The screen is built from the app's own intent, so its extras are exactly what the app
        // sent.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The detail's content once it has loaded. */
    private static View detail(VehicleDetailActivity detail) {
        View content = detail.findViewById(R.id.ll_content);
        // The content can be visible before its data arrives; a non-empty dealer name means the
        // fields are filled.
        until(() -> content.isShown() && text(content, R.id.dname).length() > 0);
        return content;
    }

    private void loadNextPage(PinnedView pinned) {
        // Selecting the last row puts the list at its end, so the upward pull triggers load-more.
        pinned.setSelection(pinned.getCount() - 1);
        pull((Activity) pinned.getContext(), -1);
        // Two groups means page two has arrived with the second dealer.
        until(() -> pinned.getExpandableListAdapter().getGroupCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The search screen with the first page of the keyword's matches shown, scrolled to its end. */
    private VehicleSearchActivity searchScreen(String keyword) {
        openList().findViewById(R.id.right_iv_btn).performClick();
        VehicleSearchActivity search = next(VehicleSearchActivity.class);
        ListView rows = search.findViewById(R.id.listView);
        searchFor(search, keyword);
        until(() -> rows.getCount() == 10);
        rows.setSelection(9);
        return search;
    }

    private void searchFor(VehicleSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
        search.findViewById(R.id.search_btn).performClick();
    }

    private static void scrollTo(PinnedView pinned, int position, int top) {
        pinned.setSelectionFromTop(position, top);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn 200dp down (direction 1) or up (-1) over the screen's pull-to-refresh view. */
    private static void pull(Activity screen, int direction) {
        // Idling first lays the view out, so its height is known.
        shadowOf(Looper.getMainLooper()).idle();
        // The list screen and the search screen give their pull-to-refresh views different ids.
        View view = screen.findViewById(screen instanceof VehicleListActivity ? R.id.refresh_view : R.id.ptrefreshviewId);
        float y = view.getHeight() / 2f;
        // For example, direction -1 at density 2 moves the finger 400px up from the middle.
        float dy = direction * 200 * view.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, 10, y + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, 10, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(BooleanSupplier condition) {
        await(condition);
        // Asserting after the wait makes the test fail at this call when the condition does not
        // hold.
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
