/*
 * Drives the validation-report screens under Robolectric against a local backend server, starting
 * each test from a real login on the login screen. setUp resets the location singleton and
 * FileProvider's cached roots, starts a server on a free port, logs in and waits for the home
 * screen intent; tearDown ends the server and clears the roots again. Each test then opens screens
 * from the intents the previous screen started, using the start and next helpers, and checks both
 * the views and the records the server saved in its Store. The helpers for grids, cells, capture
 * and pick reach into the photo grids and result dialog the way a tap would.
 */
package com.ixberel.dms_module.net;

import static com.ixberel.dms_module.net.BackendJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.widget.CommonSearchTitleBarLayout;
import com.ixberel.base_module.widget.refresh.PullToRefreshView;
import com.ixberel.base_module.widget.listimggrid.ListImageGridBean;
import com.ixberel.base_module.widget.listimggrid.ListImageGridLayout;
import com.ixberel.dms.AppRun;
import com.ixberel.dms.R;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.location.LocationManager;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.dms_module.previewphoto.activity.PreViewPhotoActivity;
import com.ixberel.dms_module.task.VehiclelTaskDetailsActivity;
import com.ixberel.dms_module.validation.list.http.ValidationListItem;
import com.ixberel.dms_module.validation.list.search.view.ValidationSearchActivity;
import com.ixberel.dms_module.validation.list.view.ValidationListActivity;
import com.ixberel.dms_module.validation.list.view.ValidationListFragment;
import com.ixberel.dms_module.validation.reports.model.ValidationReportDetailBean;
import com.ixberel.dms_module.validation.reports.model.ValidationReportEditBean;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsDetailActivity;
import com.ixberel.dms_module.validation.reports.view.ValidationReportsEditActivity;
import com.ixberel.dms_module.validation.views.detailview.DetailItemWithArrow;
import com.ixberel.dms_module.validation.views.detailview.DetailPhotoView;
import com.ixberel.dms_module.vehicle.detail.view.VehicleDetailActivity;
import com.ixberel.stubs.backend.BackendServer;
import com.ixberel.stubs.backend.Store;
import com.ixberel.takephoto.manager.TakePhotoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The report jobs through their screens, logged in on the login screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportScreensTest {

    /**
     * The four photo grids in the order the screens check and save them; index i here is the grid
     * whose missing photos produce the i-th alert in the submit test, and picList entries come
     * back in this order.
     */
    private static final int[] GRIDS = {R.id.validation_reports_photos, R.id.driving_licence_photos, R.id.vehicle_photos, R.id.vehicle_register_photos};
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The location singleton is cleared so each test's screens build their own instead of
        // reusing one bound to an earlier application.
        LocationManager.instance = null;
        forgetFileRoots();
        server = new BackendServer(Store.load(Store.DEFAULT_DATA)).start(0);
        ApiUrls.setServerRoot(server.getRoot());
        // Grants location, phone, camera and storage permissions up front so no screen stops on a
        // permission request during the flows below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        // Login goes through the real button, so the session the later screens send is the one the
        // server issued for these credentials.
        login.findViewById(R.id.login).performClick();
        // Waiting for the login screen to finish ensures the login request has returned before the
        // home intent is read.
        await(login::isFinishing);
        assertEquals(HomepageActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @After
    public void tearDown() throws Exception {
        AppRun.end(server);
        forgetFileRoots();
    }

    /** FileProvider keeps the storage roots it first read in a static map: each test has its own storage. */
    private static void forgetFileRoots() {
        // Replacing the static sCache map makes FileProvider read its roots again for this test's
        // storage paths.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void aReportIsCreatedFromAVehicleWithoutOneAndTheListOpensOnIt() throws Exception {
        // Vehicle 2001 starts without a report, which is why the create button must become visible
        // once its details load.
        VehicleDetailActivity vehicle = start(new Intent(app, VehicleDetailActivity.class).putExtra("did", 2001L).putExtra("frameNo", "LSVAA4180E2100001"));
        await(() -> vehicle.findViewById(R.id.btn_create).getVisibility() == View.VISIBLE);
        vehicle.findViewById(R.id.btn_create).performClick();
        ValidationReportsEditActivity edit = start(next(vehicle));
        assertEquals("城东汽车销售服务有限公司", text(edit, R.id.distributor_name));
        assertEquals("朗逸 1.5L 自动舒适版 朗逸", text(edit, R.id.vehicle_model));
        assertEquals("LSVAA4180E2100001", text(edit, R.id.frame_no));

        // a refused upload (the session has ended) leaves the grid as it was
        String uuid = (String) UserCache.getValue(app, "UUID", 0);
        // With a token the server does not accept, the upload is refused and capture expects zero
        // photos in the grid; the real token is then restored for the rest of the test.
        UserCache.put(app, "UUID", "ended");
        capture(edit, R.id.driving_licence_photos, 0);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        UserCache.put(app, "UUID", uuid);
        // One photo per grid fills all four; the extra vehicle photo below brings that grid to
        // two, so it has a photo to delete and one to keep.
        for (int grid : GRIDS) {
            capture(edit, grid, 1);
        }
        capture(edit, R.id.vehicle_photos, 2);
        List<ListImageGridBean.ImgList> vehiclePhotos = grid(edit, R.id.vehicle_photos).getAdapter().getItems();
        // Uploaded photos are stored under the server's upload path, so the grid holds server URLs
        // rather than local file paths.
        assertTrue(vehiclePhotos.get(0).imageUrl.startsWith(server.getRoot() + "img/upload/10001/"));

        // the first vehicle photo is previewed and deleted
        String kept = vehiclePhotos.get(1).imageUrl;
        // Tapping the first photo opens the preview for a result with request code 1990; the
        // preview screen deletes it, and its result intent is handed back so the edit screen
        // rebuilds the grid from what remains.
        cell(edit, R.id.vehicle_photos, 0).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1990, preview.requestCode);
        ActivityController<PreViewPhotoActivity> previewScreen = Robolectric.buildActivity(PreViewPhotoActivity.class, preview.intent).setup();
        previewScreen.get().findViewById(R.id.right_iv_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        previewScreen.get().findViewById(R.id.left_btn).performClick();
        ShadowActivity shadow = shadowOf(previewScreen.get());
        // The result code and intent are read from the shadow before the preview is torn down,
        // then passed to receiveResult.
        previewScreen.pause().stop().destroy();
        shadowOf(edit).receiveResult(preview.intent, shadow.getResultCode(), shadow.getResultIntent());
        // After deleting index 0 the photo that was second moves to the front, which shows the
        // grid was rebuilt from the preview's result.
        assertEquals(kept, grid(edit, R.id.vehicle_photos).getAdapter().getItems().get(0).imageUrl);

        pick(edit, 1);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.validation_failed_layout).getVisibility());
        ((EditText) edit.findViewById(R.id.validate_failed_reason)).setText("外观有划痕");
        // The five-character reason gives a counter of 5 against the 200 limit.
        assertEquals("5/200", text(edit, R.id.text_limit));
        edit.findViewById(R.id.report_submit_button).performClick();
        await(edit::isFinishing);
        Intent opened = next(edit);
        // The list opens with NEW_TASK and CLEAR_TASK together, so the edit and vehicle screens
        // are dropped from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
        // The new report is looked up by id 8003; the server assigns it after the two seeded
        // reports 8001 and 8002.
        JSONObject saved = server.getStore().find("reports", "id", 8003L);
        assertEquals("外观有划痕", saved.getString("comment"));
        // Four pictures remain, one per grid after the delete; index 2 is the vehicle grid's in
        // GRIDS order, so the kept photo is saved there.
        assertEquals(4, saved.getJSONArray("picList").size());
        assertEquals(kept, saved.getJSONArray("picList").getJSONObject(2).getString("imgUrl"));

        ValidationListActivity list = start(opened);
        // Rows are read from the first tab's fragment, which lists valid reports.
        ListView rows = tab(list, 0).getView().findViewById(R.id.list_view);
        await(() -> rows.getCount() > 0);
        assertEquals("不合格", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.validation_status)).getText().toString());
        list.onBackPressed();
        Intent home = next(list);
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        // Back from the list goes home with CLEAR_TOP only, unlike the submit, which cleared the
        // whole task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void submitRefusesEachMissingPieceInTheCodesOrder() {
        // An empty edit bean means no vehicle, no photos and no result, so every check on submit
        // has something to refuse.
        ValidationReportsEditActivity edit = start(new Intent(app, ValidationReportsEditActivity.class)
                .putExtra("validation_report_edit_key", new ValidationReportEditBean()));
        int[] alerts = {R.string.no_report_photo_alert, R.string.no_driving_licence_alert, R.string.no_vehicle_photo_alert, R.string.no_vehicle_register_alert};
        for (int i = 0; i < 4; i++) {
            submitRefused(edit, alerts[i]);
            ArrayList<ListImageGridBean.ImgList> photos = new ArrayList<>();
            ListImageGridBean.ImgList photo = new ListImageGridBean().new ImgList();
            photo.imageUrl = server.getRoot() + "img/upload/10001/" + i + ".jpg";
            photos.add(photo);
            // a grid's photos come back from its preview
            shadowOf(edit).callOnActivityResult(1990, 1990, new Intent().putExtra("preview_photo_list", photos).putExtra("preview_item_image_type", String.valueOf(22 + i)));
        }
        submitRefused(edit, R.string.no_validate_result_alert);
        pick(edit, 1);
        ((EditText) edit.findViewById(R.id.validate_failed_reason)).setText("  ");
        submitRefused(edit, R.string.no_validate_failed_reason_alert);
        // Picking qualified hides the reason block, so the blank reason no longer blocks submit.
        pick(edit, 0);
        assertEquals(View.GONE, edit.findViewById(R.id.validation_failed_layout).getVisibility());
        // The toast is reset so the wait below sees only the server's answer and not the last
        // alert.
        ShadowToast.reset();
        edit.findViewById(R.id.report_submit_button).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // the stand-in's answer: no such vehicle (the bean is empty), so every check of the screen passed
        assertEquals("车辆不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListShowsBothTabsPagesReloadsAndOpensADetailOrTheSearch() throws Exception {
        // With ten extra valid reports there are eleven, one more than a page, so paging can be
        // seen.
        moreReports();
        ValidationListActivity list = start(new Intent(app, ValidationListActivity.class));
        ViewGroup indicator = list.findViewById(R.id.indicator);
        assertEquals("有效报告", ((TextView) indicator.getChildAt(0)).getText().toString());
        assertEquals("无效报告", ((TextView) indicator.getChildAt(1)).getText().toString());
        ValidationListFragment valid = tab(list, 0);
        ListView validRows = valid.getView().findViewById(R.id.list_view);
        ListView invalidRows = tab(list, 1).getView().findViewById(R.id.list_view);
        // The first page holds 10 rows; the invalid tab holds only the seeded invalid report.
        await(() -> validRows.getCount() == 10 && invalidRows.getCount() == 1);
        assertEquals("城西汽车贸易有限公司", text(invalidRows.getAdapter().getView(0, null, invalidRows), R.id.company_name));

        PullToRefreshView refresh = valid.getView().findViewById(R.id.refresh_view);
        valid.onFooterLoad(refresh);
        // 12 counts the eleven reports plus the footer view that ListView counts in getCount,
        // shown once the last page has loaded.
        await(() -> validRows.getCount() == 12);
        assertEquals(1, validRows.getFooterViewsCount());
        valid.onHeaderRefresh(refresh);
        // A header refresh reloads only the first page, 10 rows, and removes the footer.
        await(() -> validRows.getCount() == 10);
        assertEquals(0, validRows.getFooterViewsCount());

        // Stopping the server makes the next refresh fail, so the error page shows and the rows
        // are cleared.
        server.stop();
        valid.onHeaderRefresh(refresh);
        View errorPage = valid.getView().findViewById(R.id.error_view);
        await(() -> errorPage.findViewById(R.id.parent_error_page).getVisibility() == View.VISIBLE);
        assertEquals("对不起，加载失败", text(errorPage, R.id.error_msg));
        assertEquals(0, validRows.getCount());
        // A new server on the same Store gets a new port, so ApiUrls is pointed at its root before
        // reload is tapped.
        server = new BackendServer(server.getStore()).start(0);
        ApiUrls.setServerRoot(server.getRoot());
        errorPage.findViewById(R.id.reload).performClick();
        await(() -> validRows.getCount() == 10);
        assertEquals(View.GONE, errorPage.findViewById(R.id.parent_error_page).getVisibility());

        // Tapping the first row, the newest report 8001, opens the detail screen with that report
        // and its vehicle id in the bean.
        validRows.getAdapter().getView(0, null, validRows).performClick();
        Intent detail = next(list);
        ValidationReportDetailBean bean = (ValidationReportDetailBean) detail.getSerializableExtra("validation_report_detail_key");
        assertEquals(8001L, (long) bean.reportId);
        assertEquals(2001L, (long) bean.dId);
        list.findViewById(R.id.right_iv_btn).performClick();
        assertEquals(ValidationSearchActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndPagesTheReportsOfAFrameNumber() throws Exception {
        moreReports();
        ValidationSearchActivity search = start(new Intent(app, ValidationSearchActivity.class));
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入车架号", ShadowToast.getTextOfLatestToast());

        ((CommonSearchTitleBarLayout) search.findViewById(R.id.search_view)).getSearchEditText().setText("e2100");
        search.findViewById(R.id.search_btn).performClick();
        ListView rows = search.findViewById(R.id.list_view);
        await(() -> rows.getCount() == 10);
        search.onFooterLoad((PullToRefreshView) search.findViewById(R.id.pull_to_refresh));
        // The error page stays hidden during the pull-up, which loads the second page and appends
        // it.
        assertEquals(View.GONE, search.findViewById(R.id.parent_error_page).getVisibility());
        await(() -> rows.getCount() == 12);
        assertEquals(1, rows.getFooterViewsCount());
        // Index 10 is the last report, frame number 14, which is the oldest since the added
        // reports get earlier hours as i grows.
        assertEquals("LSVAA4180E2100014", ((ValidationListItem) rows.getAdapter().getItem(10)).frameNo);
    }

    @Test
    public void aPullUpWhileAFirstPageLoadsLeavesThatPageToReplaceTheRows() throws Exception {
        moreReports();
        ValidationListFragment valid = tab(start(new Intent(app, ValidationListActivity.class)), 0);
        ListView rows = valid.getView().findViewById(R.id.list_view);
        await(() -> rows.getCount() == 10);
        // the seeded report becomes the oldest; the list reloads, as on its reopening, and is pulled up at once
        server.getStore().find("reports", "id", 8001L).put("reportTime", "2024-06-01 00:00:00");
        valid.refresh();
        // The pull-up is issued while the first-page reload is still running; the wait and count
        // check that the new first page replaced the rows rather than adding the pull-up's rows.
        valid.onFooterLoad((PullToRefreshView) valid.getView().findViewById(R.id.refresh_view));
        await(() -> "LSVAA4180E2100005".equals(((ValidationListItem) rows.getAdapter().getItem(0)).frameNo));
        assertEquals(10, rows.getCount());

        ValidationSearchActivity search = start(new Intent(app, ValidationSearchActivity.class));
        EditText field = ((CommonSearchTitleBarLayout) search.findViewById(R.id.search_view)).getSearchEditText();
        ListView found = search.findViewById(R.id.list_view);
        field.setText("e2100");
        search.findViewById(R.id.search_btn).performClick();
        await(() -> found.getCount() == 10);
        // The keyword changes and the pull-up follows at once; the single row for the new keyword
        // shows a pull-up for the old keyword was not appended.
        field.setText("e3200");
        search.findViewById(R.id.search_btn).performClick();
        search.onFooterLoad((PullToRefreshView) search.findViewById(R.id.pull_to_refresh));
        await(() -> found.getCount() == 1);
        assertEquals("LFV2A21K0E3200003", ((ValidationListItem) found.getAdapter().getItem(0)).frameNo);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTasksReportShowsItsFieldsAndPhotosAndItsEditIsSaved() {
        // Task 7002 links to seeded report 8001, reached through its view button.
        VehiclelTaskDetailsActivity task = start(new Intent(app, VehiclelTaskDetailsActivity.class).putExtra("taskId_Key", 7002L));
        await(() -> task.findViewById(R.id.btn_seeVehicle).getVisibility() == View.VISIBLE);
        task.findViewById(R.id.btn_seeVehicle).performClick();
        ValidationReportsDetailActivity detail = start(next(task));
        await(() -> "YC20240611001".equals(text(detail, R.id.validation_no)));
        // Five fields are joined into one string so a single assert checks them all in order.
        assertEquals("城东汽车销售服务有限公司|LSVAA4180E2100002|2024-06-11 15:20:00|张三|合格", text(detail, R.id.distributor_name) + "|"
                + text(detail, R.id.frame_no) + "|" + text(detail, R.id.validate_time) + "|" + text(detail, R.id.validator) + "|" + text(detail, R.id.validation_result));
        assertEquals(View.GONE, detail.findViewById(R.id.validation_failed_layout).getVisibility());
        // The seeded report has one photo in each grid but two vehicle photos, five in all,
        // matching the five picList entries saved below.
        assertEquals("[1, 1, 2, 1]", photos(detail));
        cell(detail, R.id.vehicle_photos, 1).performClick();
        Intent preview = next(detail);
        assertEquals(PreViewPhotoActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens at the tapped cell's index and receives the whole vehicle grid as its
        // list.
        assertEquals(1, preview.getIntExtra("preview_index", -1));
        assertEquals(server.getRoot() + "img/report/8001-24b.png",
                ((List<ListImageGridBean.ImgList>) preview.getSerializableExtra("preview_photo_list")).get(1).imageUrl);

        detail.findViewById(R.id.report_edit_button).performClick();
        ValidationReportsEditActivity edit = start(next(detail));
        // Title, report number and the result row are joined so one assert shows the edit screen
        // was filled from the report.
        assertEquals("编辑验货报告|YC20240611001|合格", text(edit, R.id.title_text) + "|" + text(edit, R.id.validation_no) + "|"
                + ((DetailItemWithArrow) edit.findViewById(R.id.validate_result_layout)).getDetailContent());
        assertEquals("[1, 1, 2, 1]", photos(edit));
        pick(edit, 1);
        ((EditText) edit.findViewById(R.id.validate_failed_reason)).setText("轮胎磨损");
        edit.findViewById(R.id.report_submit_button).performClick();
        await(edit::isFinishing);
        JSONObject saved = server.getStore().find("reports", "id", 8001L);
        // After the edit the result and reason change, all five photos are kept, and isValid stays
        // 1 because editing does not make the report invalid.
        assertEquals("不合格|轮胎磨损|5|1", saved.getString("result") + "|" + saved.getString("comment") + "|"
                + saved.getJSONArray("picList").size() + "|" + saved.getIntValue("isValid"));
    }

    @Test
    public void theDetailsBottomBarFollowsTheReportsFlags() {
        ValidationReportsDetailActivity valid = detail(8001L);
        // Report 8001 is valid, so only its edit button shows; 8002 is invalid and offers only a
        // new report.
        assertEquals("edit", bar(valid));

        ValidationReportsDetailActivity invalid = detail(8002L);
        assertEquals("again", bar(invalid));
        invalid.findViewById(R.id.report_new_button).performClick();
        Intent again = next(invalid);
        // The new-report intent carries no dealer info and a bean with no id, so submitting would
        // create a report rather than update 8002.
        assertNull(again.getSerializableExtra("distReportInfo"));
        ValidationReportEditBean bean = (ValidationReportEditBean) again.getSerializableExtra("validation_report_edit_key");
        assertNull(bean.id);
        assertEquals("LFV2A21K0E3200003", bean.frameNo);

        // once the vehicle has a valid report, its invalid one offers nothing
        JSONObject newer = (JSONObject) server.getStore().find("reports", "id", 8002L).clone();
        newer.put("id", 8010L);
        newer.put("isValid", 1);
        server.getStore().list("reports").add(newer);
        assertEquals("none", bar(detail(8002L)));
    }

    @Test
    public void photosAreGroupedByTheirTypeOnTheDetailAndTheEditScreen() {
        JSONArray pictures = new JSONArray();
        for (int type : new int[]{24, 22, 99, 24}) {
            // Types 24, 22, 99 and 24 go to grids as follows: 22 to the first grid, both 24s to
            // the third, and 99 to none, so the second and fourth groups get nothing.
            pictures.add(new JSONObject().fluentPut("type", type).fluentPut("imgUrl", "img/report/8001-" + type + ".png"));
        }
        JSONObject report = server.getStore().find("reports", "id", 8001L);
        report.put("picList", pictures);
        // and a report the server sends without its result is read as unqualified on both screens
        report.remove("resultId");
        ValidationReportsDetailActivity detail = detail(8001L);
        // The detail screen hides empty groups, giving hidden for the second and fourth grids; the
        // edit screen below shows them with 0 so photos can be added.
        assertEquals("[1, hidden, 2, hidden]", photos(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.validation_failed_layout).getVisibility());
        detail.findViewById(R.id.report_edit_button).performClick();
        ValidationReportsEditActivity edit = start(next(detail));
        assertEquals("[1, 0, 2, 0]", photos(edit));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.validation_failed_layout).getVisibility());
    }

    private ValidationReportsDetailActivity detail(long reportId) {
        ValidationReportDetailBean bean = new ValidationReportDetailBean();
        bean.reportId = reportId;
        ValidationReportsDetailActivity detail = start(new Intent(app, ValidationReportsDetailActivity.class).putExtra("validation_report_detail_key", bean));
        // Waits until the report number is filled, as a sign the detail request has returned.
        await(() -> !text(detail, R.id.validation_no).isEmpty());
        return detail;
    }

    /**
     * Returns none when the bar is hidden, else which buttons show: both, edit, again, or empty
     * when the bar shows with neither.
     */
    private static String bar(Activity detail) {
        if (detail.findViewById(R.id.bottom_layout).getVisibility() != View.VISIBLE) {
            return "none";
        }
        boolean edit = detail.findViewById(R.id.report_edit_button).getVisibility() == View.VISIBLE;
        boolean again = detail.findViewById(R.id.report_new_button).getVisibility() == View.VISIBLE;
        return edit && again ? "both" : edit ? "edit" : again ? "again" : "empty";
    }

    /** The photos each of the four grids shows (hidden where the group is). */
    private static String photos(Activity screen) {
        List<Object> counts = new ArrayList<>();
        for (int id : GRIDS) {
            int count = 0;
            // The add tile sits in the grid's items with isAddImage set, so it is left out of the
            // count.
            for (ListImageGridBean.ImgList item : grid(screen, id).getAdapter().getItems()) {
                count += item.isAddImage ? 0 : 1;
            }
            counts.add(screen.findViewById(id).getVisibility() == View.VISIBLE ? (Object) count : "hidden");
        }
        return counts.toString();
    }

    /** Ten more valid reports of the first dealer's vehicles, older than the seeded one. */
    private void moreReports() {
        // Each clone copies 8001 and then gets its own id, frame number and time; taskId is
        // cleared so no task points at the copies.
        JSONObject seeded = server.getStore().find("reports", "id", 8001L);
        for (int i = 5; i <= 14; i++) {
            JSONObject report = (JSONObject) seeded.clone();
            report.put("id", 8100L + i);
            report.put("taskId", null);
            report.put("frameNo", String.format("LSVAA4180E21000%02d", i));
            // For i from 5 to 14 the hour runs from 18 down to 9, so a larger i means an older
            // report.
            report.put("reportTime", String.format("2024-06-10 %02d:00:00", 23 - i));
            server.getStore().list("reports").add(report);
        }
    }

    private void submitRefused(ValidationReportsEditActivity edit, int alert) {
        edit.findViewById(R.id.report_submit_button).performClick();
        // Each refusal is checked through the latest toast, which must be the given alert string.
        assertEquals(edit.getString(alert), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the grid's add tile, checks the camera was asked for, writes its photo and hands back its result; waits for the upload. */
    private void capture(Activity edit, int gridId, int expected) throws Exception {
        ListImageGridLayout grid = grid(edit, gridId);
        // The add tile is the last item, so its position is the count minus one.
        cell(edit, gridId, grid.getAdapter().getCount() - 1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The picture is written to the path the photo manager handed the camera intent, which is
        // where the screen reads it back from on RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(TakePhotoManager.getInstance().getImagePath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Resetting toasts lets the wait below pick up the upload's own toast, shown on success or
        // failure.
        ShadowToast.reset();
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the toast, remaining main-looper work runs so the grid is updated before counting.
        shadowOf(Looper.getMainLooper()).idle();
        int count = 0;
        for (ListImageGridBean.ImgList item : grid.getAdapter().getItems()) {
            count += item.isAddImage ? 0 : 1;
        }
        assertEquals(expected, count);
    }

    private static ListImageGridLayout grid(Activity screen, int id) {
        return ((DetailPhotoView) screen.findViewById(id)).imageGrid;
    }

    private static View cell(Activity screen, int gridId, int position) {
        ListImageGridLayout grid = grid(screen, gridId);
        // A cell view is built through the adapter and its image view returned, since that is what
        // carries the tap listener.
        return grid.getAdapter().getView(position, null, grid.gridView).findViewById(R.id.imageview);
    }

    /** Opens the result dialog from its row and taps a result: 0 qualified, 1 unqualified. */
    private static void pick(Activity edit, int position) {
        edit.findViewById(R.id.validate_result_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lv_select_dialog_info)).performItemClick(null, position, position);
    }

    private static ValidationListFragment tab(ValidationListActivity list, int position) {
        android.support.v4.view.ViewPager pager = list.findViewById(R.id.view_pager);
        // Fragments are fetched from the pager's adapter by position: 0 is the valid tab, 1 the
        // invalid tab.
        return (ValidationListFragment) ((android.support.v13.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    @SuppressWarnings("unchecked")
    private static <A extends Activity> A start(Intent intent) {
        try {
            // The activity class is read from the intent's component, so the intent must name an
            // explicit component.
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Fails with a message instead of a later null dereference when the screen started
        // nothing.
        assertTrue("no screen opened", intent != null);
        return intent;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
