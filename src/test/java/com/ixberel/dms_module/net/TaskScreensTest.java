package com.ixberel.dms_module.net;

import static com.ixberel.dms_module.net.BackendJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.widget.refresh.PullToRefreshView;
import com.ixberel.dms.AppRun;
import com.ixberel.dms.R;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.location.LocationManager;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.dms_module.task.TaskVehicleListActivity;
import com.ixberel.dms_module.task.VehiclelTaskDetailsActivity;
import com.ixberel.dms_module.task.search.VehicleTaskSearchActivity;
import com.ixberel.dms_module.validation.reports.model.ValidationReportDetailBean;
import com.ixberel.dms_module.validation.reports.model.ValidationReportEditBean;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsDetailActivity;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsEditActivity;
import com.ixberel.stubs.backend.BackendServer;
import com.ixberel.stubs.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The inspection task screens, from a login and the dms://tasks link, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    /**
     * The shadow of this application records the activities started, the permissions granted and
     * the package info that the tests read and edit.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server is made for each test and handed to AppRun.end in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // start(0) takes any free port, so getRoot is the only way the tests learn the address.
        server = new BackendServer(Store.load(Store.DEFAULT_DATA)).start(0);
        // This must come before the login click so that the login request reaches this server.
        ApiUrls.setServerRoot(server.getRoot());
        // The permissions listed by LocationManager are granted before any screen starts.
        shadowOf(app).grantPermissions(LocationManager.getInstance().permissions);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        // After the click, next() waits until the login has started HomepageActivity. Reading that
        // intent also removes it, so later next() calls see only the screens the test itself
        // opens.
        login.findViewById(R.id.login).performClick();
        assertEquals(HomepageActivity.class.getName(), next().getComponent().getClassName());
    }

    @After
    public void tearDown() throws Exception {
        AppRun.end(server);
    }

    @Test
    public void theTabsListTheirTasksWithTheirCountsSwitchAndARowOpensItsTask() throws Exception {
        // openTasks returns only once both tabs hold rows, so the counts and rows below have
        // loaded.
        TaskVehicleListActivity screen = openTasks();
        ListView pending = list(screen, 0);
        // With the default data, zhangsan has 4 tasks to inspect and 1 inspected task; each tab
        // title shows its own count.
        assertEquals("待检测(4)", text(screen, R.id.tab_task_one));
        assertEquals("已检测(1)", text(screen, R.id.tab_task_two));
        assertEquals(4, pending.getAdapter().getCount());
        // getChildAt(0) is the first visible row, which has been laid out because openTasks idles
        // the main looper.
        View row = pending.getChildAt(0);
        assertEquals("城西汽车贸易有限公司", text(row, R.id.tv_vehicle_name));
        assertEquals("创建时间：2024-06-15 11:00:00", text(row, R.id.tv_time_establish));
        assertEquals("车牌号：京B00015", text(row, R.id.tv_number));
        assertEquals("丰田 凯美瑞凯美瑞 2.0G 豪华版", text(row, R.id.tv_brand_car));
        // Rows in the inspected tab also show the result of the task.
        assertEquals("合格", text(list(screen, 1).getChildAt(0), R.id.tv_result));

        ViewPager pager = screen.findViewById(R.id.vehicle_pager);
        // A swipe turns the pager to page 1 and selects the second tab. Clicking the first tab
        // turns it back, which shows that the tabs and the pager stay in step both ways.
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.tab_task_two).isSelected());
        screen.findViewById(R.id.tab_task_one).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.tab_task_one).isSelected());

        // Position 1 opens task 7005, so the list is not ordered by task id.
        shadowOf(pending).performItemClick(1);
        assertEquals(7005L, opened(VehiclelTaskDetailsActivity.class, "taskId_Key"));
    }

    @Test
    public void aFooterPullAppendsTheNextPageAlsoAfterAFailedOneAndAHeaderPullReloadsTheFirst() throws Exception {
        // After these additions there are 4 + 8 = 12 tasks to inspect and 1 + 12 = 13 inspected
        // tasks, so each tab's first page of 10 leaves more to load.
        addTasks(1, 8);
        addTasks(2, 12);
        TaskVehicleListActivity screen = openTasks();
        assertEquals("待检测(12)", text(screen, R.id.tab_task_one));
        for (int tab = 0; tab < 2; tab++) {
            ListView tasks = list(screen, tab);
            Fragment fragment = fragment(screen, tab);
            assertEquals(10, rows(tasks));
            // Nothing listens on port 1 of the loopback address, so the next footer load fails
            // with a toast.
            ApiUrls.setServerRoot("http://127.0.0.1:1/");
            // Resetting first means the await below is satisfied only by this load's toast.
            ShadowToast.reset();
            ((PullToRefreshView.OnFooterLoadListener) fragment).onFooterLoad(null);
            await(() -> ShadowToast.shownToastCount() > 0);
            // A failed page keeps the 10 rows already shown.
            assertEquals(10, rows(tasks));
            ApiUrls.setServerRoot(server.getRoot());
            // These are the totals each tab should reach: 12 tasks to inspect on tab 0 and 13
            // inspected tasks on tab 1.
            int all = tab == 0 ? 12 : 13;
            ((PullToRefreshView.OnFooterLoadListener) fragment).onFooterLoad(null);
            // The same footer call against the working server asks for the page that failed before
            // and appends it, bringing the rows up to the total.
            await(() -> rows(tasks) == all);
            assertEquals(all, rows(tasks));
            // Once every task is shown, the list carries exactly one end-of-list footer.
            assertEquals(1, tasks.getFooterViewsCount());
            ((PullToRefreshView.OnHeaderRefreshListener) fragment).onHeaderRefresh(null);
            await(() -> rows(tasks) == 10);
            assertEquals(10, rows(tasks));
            assertEquals(0, tasks.getFooterViewsCount());
        }
    }

    @Test
    public void aReloadBringsEachListsNewCountToItsOwnTabAlsoOnARecreatedScreen() throws Exception {
        // This builds the list screen directly rather than through the link, so only the screen's
        // own restore is exercised.
        ActivityController<TaskVehicleListActivity> controller = Robolectric.buildActivity(TaskVehicleListActivity.class).setup();
        // The second tab's fragment and rows must exist before recreating, so that the recreated
        // screen restores loaded lists.
        await(() -> fragment(controller.get(), 1) != null && rows(list(controller.get(), 1)) > 0);
        TaskVehicleListActivity screen = controller.recreate().get();
        await(() -> rows(list(screen, 0)) > 0 && rows(list(screen, 1)) > 0);
        // Moving task 7001 to status 2 changes the lists on reload: tasks to inspect go from 4 to
        // 3, and inspected tasks go from 1 to 2.
        server.getStore().find("tasks", "id", 7001).put("taskStatusId", 2);
        ((PullToRefreshView.OnHeaderRefreshListener) fragment(screen, 0)).onHeaderRefresh(null);
        ((PullToRefreshView.OnHeaderRefreshListener) fragment(screen, 1)).onHeaderRefresh(null);
        // Each tab refreshes on its own, and each new count must land on its own tab's title.
        await(() -> rows(list(screen, 0)) == 3 && rows(list(screen, 1)) == 2);
        assertEquals("待检测(3)", text(screen, R.id.tab_task_one));
        assertEquals("已检测(2)", text(screen, R.id.tab_task_two));
        // The titles stay at 3 and 2 after this call, so the 9 passed here does not replace the
        // inspected tab's title.
        screen.onTaskCountChanged(3, 9);
        assertEquals("待检测(3)", text(screen, R.id.tab_task_one));
        assertEquals("已检测(2)", text(screen, R.id.tab_task_two));
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndListsTheTasksOfAFrameNumber() throws Exception {
        TaskVehicleListActivity tasks = openTasks();
        // The right-hand title button opens the search screen; the null key makes opened check
        // only the class.
        tasks.findViewById(R.id.right_iv_btn).performClick();
        opened(VehicleTaskSearchActivity.class, null);
        // The search screen is built on its own because its intent carries no extras that matter
        // here.
        VehicleTaskSearchActivity search = Robolectric.buildActivity(VehicleTaskSearchActivity.class).setup().get();
        ListView found = search.findViewById(R.id.task_search_list);
        search.findViewById(R.id.search_btn).performClick();
        // Idling lets the toast for the empty keyword be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入车架号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(found));

        ((EditText) search.findViewById(R.id.search_edit)).setText("E32000");
        search.findViewById(R.id.search_btn).performClick();
        await(() -> rows(found) > 0);
        assertEquals(2, rows(found));
        // Idling lays the rows out before performItemClick needs them.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(found).performItemClick(1);
        assertEquals(7003L, opened(VehiclelTaskDetailsActivity.class, "taskId_Key"));
    }

    @Test
    public void aSearchHeaderPullEndsWithNoKeywordAndReloadsAndAFailedSearchShowsTheErrorPageAfterAFailedFooterPull() throws Exception {
        // The added tasks all have frames holding E21000, which gives 11 matches in all: a first
        // page of 10 plus one more row.
        addTasks(1, 8);
        VehicleTaskSearchActivity search = Robolectric.buildActivity(VehicleTaskSearchActivity.class).setup().get();
        ListView found = search.findViewById(R.id.task_search_list);
        PullToRefreshView refresh = search.findViewById(R.id.refresh_view);
        // With the field empty, a pull-down asks for a frame number and springs back to scrollY 0
        // rather than staying in the refreshing state.
        pullDown(refresh);
        assertEquals("请输入车架号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, refresh.getScrollY());
        ((EditText) search.findViewById(R.id.search_edit)).setText("E21000");
        // With a keyword set, the same pull-down runs the search and shows the first page.
        pullDown(refresh);
        await(() -> rows(found) == 10);
        assertEquals(10, rows(found));
        // The footer load appends the 11th row and adds the end-of-list footer.
        search.onFooterLoad(refresh);
        await(() -> rows(found) == 11);
        assertEquals(11, rows(found));
        assertEquals(1, found.getFooterViewsCount());

        // A pull-down starts the search again from page one.
        pullDown(refresh);
        await(() -> rows(found) == 10);
        // With an unreachable root, the footer load fails with a toast and keeps the 10 rows.
        ApiUrls.setServerRoot("http://127.0.0.1:1/");
        ShadowToast.reset();
        search.onFooterLoad(refresh);
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(10, rows(found));
        // A new search against the unreachable root replaces the list with the error page and
        // leaves no rows.
        search.findViewById(R.id.search_btn).performClick();
        View errorPage = search.findViewById(R.id.error_view);
        await(() -> errorPage.findViewById(R.id.parent_error_page).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, errorPage.findViewById(R.id.parent_error_page).getVisibility());
        assertEquals(0, rows(found));
    }

    @Test
    public void anInspectedTaskShowsItsReportRowsDialsItsContactAndOpensItsReport() throws Exception {
        // Task 7002 has already been inspected, so its report rows are visible and the new-report
        // button is hidden.
        VehiclelTaskDetailsActivity detail = openTask(7002L);
        assertEquals("SP0001", text(detail, R.id.tv_saleNo));
        assertEquals("YC20240611001", text(detail, R.id.tv_vehicle_number));
        assertEquals("合格", text(detail, R.id.tv_vehicle_result));
        assertEquals("帕萨特帕萨特 330TSI 精英版", text(detail, R.id.tv_vehicleType));
        assertEquals("3.2公里", text(detail, R.id.tv_mileage));
        assertEquals("非营运", text(detail, R.id.tv_properties));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_vehicle_number).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_vehicle_result).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_newlyVehicle).getVisibility());

        // Dropping CALL_PHONE from the package's requested permissions makes the phone tap ask for
        // it. The request uses code 16 and starts the system's permission screen.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> granted = new ArrayList<>(Arrays.asList(installed.requestedPermissions));
        granted.remove(Manifest.permission.CALL_PHONE);
        installed.requestedPermissions = granted.toArray(new String[0]);
        detail.findViewById(R.id.tv_phone).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertEquals(16, asked.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        // A denial gives a toast and starts nothing; a grant for the same request goes on to dial.
        detail.onRequestPermissionsResult(16, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启拨打电话权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        detail.onRequestPermissionsResult(16, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the task contact's number as a tel: URI.
        assertEquals(Uri.parse("tel:13900000001"), dial.getData());

        // The report button passes the task id, the report id and the dId to the report detail
        // screen in one serializable bean.
        detail.findViewById(R.id.btn_seeVehicle).performClick();
        ValidationReportDetailBean bean = (ValidationReportDetailBean) opened(ValidationReportsDetailActivity.class, "validation_report_detail_key");
        assertEquals(7002L, (long) bean.taskId);
        assertEquals(8001L, (long) bean.reportId);
        assertEquals(2001L, (long) bean.dId);
    }

    @Test
    public void aTaskToInspectHidesTheReportRowsAndOpensANewReportForItsVehicle() throws Exception {
        // Task 7003 has not been inspected yet, so its report rows and report button are hidden. A
        // missing sale number shows as "--".
        VehiclelTaskDetailsActivity detail = openTask(7003L);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_vehicle_number).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_vehicle_result).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_seeVehicle).getVisibility());
        assertEquals("--", text(detail, R.id.tv_saleNo));

        // The new-report bean is filled from the task and its vehicle: task id, dId, frame number,
        // model id and series name.
        detail.findViewById(R.id.btn_newlyVehicle).performClick();
        ValidationReportEditBean bean = (ValidationReportEditBean) opened(ValidationReportsEditActivity.class, "validation_report_edit_key");
        assertEquals(7003L, (long) bean.taskId);
        assertEquals(2002L, (long) bean.dId);
        assertEquals("LFV2A21K0E3200003", bean.frameNo);
        assertEquals(1211L, (long) bean.modelId);
        assertEquals("卡罗拉", bean.seriesName);
    }

    @Test
    public void theUseNatureCodeNamesItsKindDashesWhenMissingAndIsBlankWhenUnknown() throws Exception {
        // This is the vehicle of task 7003. It is edited in place, and each openTask call loads it
        // again from the server.
        JSONObject vehicle = server.getStore().find("vehicles", "frameNo", "LFV2A21K0E3200003");
        Object[] codes = {1, 2, 3, 4, null, 9};
        // Codes 1 to 4 each have a name, null shows "--", and the unknown code 9 shows an empty
        // string.
        String[] shown = {"非营运", "营运", "租赁", "营转非", "--", ""};
        for (int i = 0; i < codes.length; i++) {
            vehicle.put("useNature", codes[i]);
            // The code passed as the message names the case that failed.
            assertEquals(String.valueOf(codes[i]), shown[i], text(openTask(7003L), R.id.tv_properties));
        }
    }

    /** Adds count tasks of zhangsan's profile with the status, newer than the given ones, on its vehicles whose frame numbers hold E21000. */
    private void addTasks(int status, int count) {
        // This is the store's live list, so the appended tasks are served on the next request.
        List<Object> tasks = server.getStore().list("tasks");
        for (int i = 0; i < count; i++) {
            JSONObject task = new JSONObject();
            // Ids, frames and times all come from the growing list size. With 20 tasks, for
            // example, the next task gets id 7120, frame suffix 6 + 20 % 9 = 8 and minute 20.
            task.put("id", 7100 + tasks.size());
            task.put("validatorId", 501);
            // size % 9 cycles the last two digits through 06 to 14, spreading the tasks over nine
            // frames.
            task.put("frameNo", String.format("LSVAA4180E21000%02d", 6 + tasks.size() % 9));
            // The minute rises with each task, so later additions are newer; this holds while the
            // size stays below 60.
            task.put("taskTime", String.format("2024-07-01 09:%02d:00", tasks.size()));
            task.put("taskStatusId", status);
            tasks.add(task);
        }
    }

    /** A finger drawn down the view far enough to refresh, then lifted. */
    private static void pullDown(View view) {
        // Shared by the down, move and up events, so all of them belong to one gesture.
        long start = SystemClock.uptimeMillis();
        // 200dp is scaled to pixels by the display density, so the pull goes equally far at any
        // density. For example, a density of 2 gives 400px.
        float dy = 200 * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Ten moves of a tenth of the distance each let the view follow the finger, as it would
        // with a real drag.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step, MotionEvent.ACTION_MOVE, 10, 10 + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 11, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
        // Idling runs the refresh work and the animations the gesture has posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn from right to left across the pager, as a user turns to the next page. */
    private static void swipeLeft(View pager) {
        long start = SystemClock.uptimeMillis();
        // The finger stays at half height and only moves across.
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        for (int step = 1; step <= 5; step++) {
            // Each step moves a sixth of the width, so the finger goes from width-10 leftward
            // across most of the pager.
            float x = pager.getWidth() - 10 - step * pager.getWidth() / 6f;
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at x = 10, past the middle, so the pager turns to the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, 10, y, 0));
        // One second of idle lets the pager's settle animation finish before its page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The dms://tasks link, resolved by the manifest, opened once the lists of both tabs are in. */
    private TaskVehicleListActivity openTasks() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dms://tasks"));
        // The link is resolved through the package manager, so the manifest's intent filter
        // decides which activity opens.
        String name = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        TaskVehicleListActivity screen = (TaskVehicleListActivity) Robolectric
                .buildActivity(Class.forName(name).asSubclass(Activity.class), link).setup().get();
        // The && checks the second fragment first, because list() needs the fragment to exist
        // before it can look for the list.
        await(() -> fragment(screen, 1) != null && rows(list(screen, 0)) > 0 && rows(list(screen, 1)) > 0);
        // Idling lays out the rows that the tests read with getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private VehiclelTaskDetailsActivity openTask(long taskId) {
        Intent intent = new Intent(app, VehiclelTaskDetailsActivity.class).putExtra("taskId_Key", taskId);
        VehiclelTaskDetailsActivity detail = Robolectric.buildActivity(VehiclelTaskDetailsActivity.class, intent).setup().get();
        // Each task shows exactly one of these two buttons once loaded, so either one appearing
        // means the detail has arrived.
        await(() -> detail.findViewById(R.id.btn_seeVehicle).getVisibility() == View.VISIBLE
                || detail.findViewById(R.id.btn_newlyVehicle).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static Fragment fragment(Activity screen, int page) {
        for (Fragment fragment : screen.getFragmentManager().getFragments()) {
            // The fragment is matched by its simple class name: page 0 is TaskVehicleOneFragment
            // and any other page is TaskVehicleTwoFragment.
            if (fragment.getClass().getSimpleName().equals(page == 0 ? "TaskVehicleOneFragment" : "TaskVehicleTwoFragment")) {
                return fragment;
            }
        }
        // Null means that page's fragment is not attached yet.
        return null;
    }

    private static ListView list(Activity screen, int page) {
        // Needs the page's fragment attached and its view created.
        return fragment(screen, page).getView().findViewById(R.id.task_for_list);
    }

    /** The rows of the list's data, without its end-of-list footer. */
    private static int rows(ListView list) {
        // For example, an adapter count of 11 with one footer gives 10 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The extra under key of the next screen the app opens, which must be the given one. */
    private Object opened(Class<? extends Activity> screen, String key) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A null key means only the started class is checked.
        return key == null ? null : intent.getSerializableExtra(key);
    }

    /** The next screen the app opens, waited for (bounded). */
    private Intent next() {
        // A one-element array lets the lambda keep what it read. Each getNextStartedActivity call
        // removes the intent it returns, so the intent must be kept on the call that finds it.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
