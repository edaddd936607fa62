/*
 * Exercises the vehicle, task and inspection report requests against a freshly started
 * BackendServer loaded with Store.DEFAULT_DATA, reusing BackendJobsTest's run and login helpers.
 * setUp logs in and stores getU() under "UUID" before every test. content() additionally requires
 * the outer code "1" before handing back the parsed bean. The tests check paging by vehicle with
 * grouping by dealer, search by part of a frame number, refusal of a validatorId other than the
 * logged-in user's, and how saving, editing and replacing a report updates the task and vehicle
 * records that the detail requests then return.
 */
package com.ixberel.dms_module.net;

import static com.ixberel.dms_module.net.BackendJobsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms_module.bean.request.VehicleDetailRequest;
import com.ixberel.dms_module.bean.request.VehicleListRequest;
import com.ixberel.dms_module.bean.request.VehicleSearchRequest;
import com.ixberel.dms_module.bean.result.VehicleDetailResult;
import com.ixberel.dms_module.bean.result.VehicleListResult;
import com.ixberel.dms_module.bean.result.VehicleSearchResult;
import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;
import com.ixberel.dms_module.bean.resultbase.BaseResult;
import com.ixberel.dms_module.login.http.LoginApi;
import com.ixberel.dms_module.login.http.LoginResult;
import com.ixberel.dms_module.task.http.TaskDetailsBean;
import com.ixberel.dms_module.task.http.TaskVehicleListBean;
import com.ixberel.dms_module.task.http.call.TaskDetailsCall;
import com.ixberel.dms_module.task.http.call.TaskVehicleListCall;
import com.ixberel.dms_module.task.http.call.TaskVehicleSearchCall;
import com.ixberel.dms_module.task.http.request.TaskDetailsRequest;
import com.ixberel.dms_module.task.http.request.TaskVehicleListRequest;
import com.ixberel.dms_module.task.http.result.TaskDetailsResult;
import com.ixberel.dms_module.task.http.result.TaskVehicleListResult;
import com.ixberel.dms_module.task2.VehicleDetailTask;
import com.ixberel.dms_module.task2.VehicleListTask;
import com.ixberel.dms_module.task2.VehicleSearchTask;
import com.ixberel.dms_module.validation.list.http.ValidationListCall;
import com.ixberel.dms_module.validation.list.http.ValidationListRequest;
import com.ixberel.dms_module.validation.list.http.ValidationListResult;
import com.ixberel.dms_module.validation.list.http.ValidationSearchCall;
import com.ixberel.dms_module.validation.list.http.ValidationSearchRequest;
import com.ixberel.dms_module.validation.reports.http.DistReportRe;
import com.ixberel.dms_module.validation.reports.http.UploadImgModel;
import com.ixberel.dms_module.validation.reports.http.ValidationDetailRequest;
import com.ixberel.dms_module.validation.reports.http.ValidationDetailResult;
import com.ixberel.dms_module.validation.reports.http.ValidationDetailTask;
import com.ixberel.dms_module.validation.reports.http.ValidationEditRequest;
import com.ixberel.dms_module.validation.reports.http.ValidationEditResult;
import com.ixberel.dms_module.validation.reports.http.ValidationEditTask;
import com.ixberel.dms_module.vehicle.detail.model.bean.VehicleDetailBean;
import com.ixberel.dms_module.vehicle.list.model.bean.VehicleListBean;
import com.ixberel.stubs.backend.BackendServer;
import com.ixberel.stubs.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The vehicle, task and report requests, through HttpManager, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsBackendTest {

    /**
     * Two frame numbers of dealer 2001's vehicles in the seeded data: EAST_2 already has report
     * 8001, and EAST_1 starts with no valid report.
     */
    private static final String EAST_1 = "LSVAA4180E2100001";
    private static final String EAST_2 = "LSVAA4180E2100002";

    private BackendServer server;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(Store.load(Store.DEFAULT_DATA)).start(0);
        ApiUrls.setServerRoot(server.getRoot());
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // run asserts that no error occurred, so a failed login stops the test here rather than in
        // a later request.
        BaseInterceptResult<LoginResult> login = BackendJobsTest.run(new LoginApi(activity, login("zhangsan", "123456")));
        UserCache.put(activity, "UUID", login.getU());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void vehiclesComeByDealerAndTheNextPageContinuesADealerSplitAcrossPages() {
        VehicleListRequest request = new VehicleListRequest();
        request.validatorId = 501L;
        request.page = 1;
        request.size = 10;
        // Paging counts vehicles, not dealers. The total is 16, and page 1 of size 10 is filled by
        // ten of dealer 2001's twelve vehicles, so only one dealer appears.
        VehicleListBean first = this.<VehicleListResult>content(new VehicleListTask(activity, request)).re;
        assertEquals(16, (int) first.total);
        assertEquals(1, first.list.size());
        VehicleListBean.DistDto east = first.list.get(0);
        assertEquals(2001L, (long) east.did);
        assertEquals(12, (int) east.count);
        assertEquals(10, east.vehicleDto.size());
        assertEquals(EAST_2, east.vehicleDto.get(1).frameNo);
        assertEquals(2, (int) east.vehicleDto.get(1).taskStatusId);
        assertEquals("合格", east.vehicleDto.get(1).result);

        // Page 2 continues with dealer 2001's remaining two vehicles (12 − 10) and then all four
        // of the next dealer: six vehicles, still within size 10.
        request.page = 2;
        VehicleListBean second = this.<VehicleListResult>content(new VehicleListTask(activity, request)).re;
        assertEquals(2, second.list.size());
        assertEquals(2001L, (long) second.list.get(0).did);
        assertEquals(2, second.list.get(0).vehicleDto.size());
        assertEquals("城西汽车贸易有限公司", second.list.get(1).dName);
        assertEquals(4, (int) second.list.get(1).count);
        assertEquals(4, second.list.get(1).vehicleDto.size());
        assertEquals("待验车", second.list.get(1).vehicleDto.get(0).taskStatus);
    }

    @Test
    public void aVehicleIsFoundByPartOfItsFrameNumberAndItsDetailNamesItsReport() {
        VehicleSearchRequest search = new VehicleSearchRequest();
        search.validatorId = 501L;
        search.page = 1;
        search.size = 10;
        // A lowercase fragment matches the uppercase frame numbers: "e3200" finds four vehicles,
        // the first at dealer 2002.
        search.frameNo = "e3200";
        VehicleSearchResult found = content(new VehicleSearchTask(activity, search));
        assertEquals(4, (int) found.re.total);
        assertEquals("LFV2A21K0E3200003", found.re.list.get(0).frameNo);
        assertEquals(2002L, (long) found.re.list.get(0).did);

        // EAST_2's detail names its seeded report 8001 through reportId.
        VehicleDetailBean detail = vehicle(2001L, EAST_2);
        assertTrue(detail.isExistValidReport);
        assertEquals(8001L, (long) detail.reportId);
        assertEquals("城东区建设路88号", detail.dAddress);
        assertEquals("京A10002", detail.licenseNo);
    }

    @Test
    public void tasksComeByStatusWithTheirCountAndAreFoundByFrameNumberOnlyForTheCallersProfile() {
        TaskVehicleListRequest request = new TaskVehicleListRequest();
        request.validatorId = 501L;
        // Status 1 with page 2 of size 2 returns the third and fourth of the four matching tasks,
        // so list holds two while total and taskCount stay 4.
        request.taskStatusId = 1;
        request.page = 2;
        request.size = 2;
        TaskVehicleListResult.TaskListBean pending = this.<TaskVehicleListResult>content(new TaskVehicleListCall(activity, request)).re;
        assertEquals(4, (int) pending.total);
        assertEquals(4, (int) pending.taskCount);
        assertEquals(2, pending.list.size());
        TaskVehicleListBean west = pending.list.get(0);
        assertEquals(7003L, (long) west.id);
        assertEquals("京B20003", west.autoNo);
        assertEquals("13900000002", west.principalTel);

        // The same request with validatorId 502, which is not the logged-in user's profile 501, is
        // refused with code 4001 and a null re.
        request.validatorId = 502L;
        TaskVehicleListResult other = content(new TaskVehicleListCall(activity, request));
        assertEquals(4001, other.code);
        assertNull(other.re);

        TaskVehicleListRequest search = new TaskVehicleListRequest();
        search.validatorId = 501L;
        // Task search also matches part of the frame number; "2100002" finds exactly one task,
        // 7002, which the detail below links to report 8001.
        search.frameNo = "2100002";
        search.page = 1;
        search.size = 10;
        TaskVehicleListResult.TaskListBean found = this.<TaskVehicleListResult>content(new TaskVehicleSearchCall(activity, search)).re;
        assertEquals(1, (int) found.total);
        assertEquals(7002L, (long) found.list.get(0).id);
        assertEquals("合格", found.list.get(0).result);

        TaskDetailsBean detail = task(7002L);
        assertTrue(detail.isExistValidReport);
        assertEquals(8001L, (long) detail.reportId);
        assertEquals("YC20240611001", detail.reportNo);
        assertEquals(2, (int) detail.taskStatusId);
    }

    @Test
    public void reportsComeByValidityAndADetailGroupsItsPhotosAndSaysWhetherItMayBeEdited() {
        ValidationListRequest request = new ValidationListRequest();
        request.validatorId = 501L;
        // isValid 0 lists the invalid reports, and the seeded data holds one, 8002.
        request.isValid = 0;
        request.page = 1;
        request.size = 10;
        ValidationListResult invalid = content(new ValidationListCall(activity, request));
        assertEquals(1, invalid.re.total);
        assertEquals(8002L, (long) invalid.re.list.get(0).id);
        assertEquals("赵经理", invalid.re.list.get(0).principalName);

        ValidationSearchRequest search = new ValidationSearchRequest();
        search.validatorId = 501L;
        search.frameNo = "2100002";
        search.page = 1;
        search.size = 10;
        ValidationListResult found = content(new ValidationSearchCall(activity, search));
        assertEquals(1, found.re.total);
        assertEquals("YC20240611001", found.re.list.get(0).reportNo);

        // Report 8002 is invalid, so allowEdit is false; its picList holds four photos whose image
        // URLs are built on the server root.
        DistReportRe detail = report(8002L);
        assertFalse(detail.allowEdit);
        assertEquals(0, detail.dist.isValid);
        assertFalse(detail.dist.isExistValidReport);
        assertEquals("车辆不在库", detail.dist.comment);
        assertEquals(4, detail.dist.picList.size());
        assertEquals(22, detail.dist.picList.get(0).type);
        assertEquals(server.getRoot() + "img/report/8002-22.png", detail.dist.picList.get(0).imgUrl);
    }

    @Test
    public void aSavedReportBecomesItsTasksAndVehiclesAndAnEditOrANewReportTakesItsPlace() {
        // EAST_1 starts with no valid report. Saving one for task 7001 returns 8003, the id after
        // the seeded 8001 and 8002, and links it to both the task and the vehicle.
        assertFalse(vehicle(2001L, EAST_1).isExistValidReport);
        ValidationEditRequest request = newReport(EAST_1, 7001L);
        // request.result still holds the passing text from newReport, yet the task's result comes
        // out as the failing text, so the stored result follows resultId and not the result
        // string.
        request.resultId = 0;
        request.comment = " 外观有划痕 ";
        long id = this.<ValidationEditResult>content(new ValidationEditTask(activity, request)).re;
        assertEquals(8003L, id);

        TaskDetailsBean task = task(7001L);
        assertTrue(task.isExistValidReport);
        assertEquals(id, (long) task.reportId);
        assertEquals("不合格", task.result);
        assertEquals(id, (long) vehicle(2001L, EAST_1).reportId);

        // Setting id turns the save into an edit of 8003: the same id comes back, resultId 1 now
        // yields the passing result, and the added type-24 photo makes 4 + 1 = 5 pictures.
        request.id = id;
        request.resultId = 1;
        request.picList.add(picture(24));
        assertEquals(id, this.<ValidationEditResult>content(new ValidationEditTask(activity, request)).re);
        DistReportRe edited = report(id);
        assertTrue(edited.allowEdit);
        assertEquals("合格", edited.dist.result);
        assertNull(edited.dist.comment);
        assertEquals(5, edited.dist.picList.size());

        // A new report for EAST_2 with no task id gets 8004. Earlier report 8001 becomes invalid
        // and no longer editable, and task 7002 now points at 8004.
        long again = this.<ValidationEditResult>content(new ValidationEditTask(activity, newReport(EAST_2, null))).re;
        assertEquals(8004L, again);
        DistReportRe earlier = report(8001L);
        assertEquals(0, earlier.dist.isValid);
        assertFalse(earlier.allowEdit);
        assertTrue(earlier.dist.isExistValidReport);
        assertEquals(again, (long) task(7002L).reportId);
    }

    @Test
    public void anInvalidReportIsNotEditedAndTheServerSaysWhy() {
        // Report 8002 is invalid, so editing it is refused with code 4006, re comes back 0, and
        // the stored result stays unchanged.
        ValidationEditRequest request = newReport("LFV2A21K0E3200003", null);
        request.dId = 2002L;
        request.id = 8002L;
        ValidationEditResult refused = content(new ValidationEditTask(activity, request));
        assertEquals(4006, refused.code);
        assertEquals("该报告已失效，不能编辑", refused.msg);
        assertEquals(0, refused.re);
        assertEquals("不合格", report(8002L).dist.result);
    }

    /**
     * Builds a report for validator 501 at dealer 2001 with resultId 1 and four photos of types 22
     * to 25. taskId may be null, as in the replacement report for EAST_2.
     */
    private ValidationEditRequest newReport(String frameNo, Long taskId) {
        ValidationEditRequest request = new ValidationEditRequest();
        request.validatorId = 501L;
        request.dId = 2001L;
        request.frameNo = frameNo;
        request.taskId = taskId;
        request.resultId = 1;
        request.result = "合格";
        request.picList = new ArrayList<>();
        for (int type = 22; type <= 25; type++) {
            request.picList.add(picture(type));
        }
        return request;
    }

    private UploadImgModel picture(int type) {
        UploadImgModel picture = new UploadImgModel();
        picture.type = type;
        // Photo URLs are built on the server root, so they follow the port chosen for each run.
        picture.imgUrl = server.getRoot() + "upload/" + type + ".png";
        return picture;
    }

    private VehicleDetailBean vehicle(Long did, String frameNo) {
        VehicleDetailRequest request = new VehicleDetailRequest();
        request.did = did;
        request.frameNo = frameNo;
        // An explicit type argument is needed because the result is read through .re in a chain,
        // leaving no assignment target to infer R from.
        return this.<VehicleDetailResult>content(new VehicleDetailTask(activity, request)).re;
    }

    private TaskDetailsBean task(Long taskId) {
        TaskDetailsRequest request = new TaskDetailsRequest();
        request.taskId = taskId;
        return this.<TaskDetailsResult>content(new TaskDetailsCall(activity, request)).re;
    }

    private DistReportRe report(Long reportId) {
        ValidationDetailRequest request = new ValidationDetailRequest();
        request.reportId = reportId;
        return this.<ValidationDetailResult>content(new ValidationDetailTask(activity, request)).re;
    }

    /**
     * Fails the test unless the outer code is "1". Refusals such as 4001 or 4006 still pass
     * through, because they sit inside the returned content.
     */
    private <R extends BaseResult> R content(ApiContext task) {
        BaseInterceptResult<R> result = BackendJobsTest.run(task);
        assertEquals("1", result.getCode());
        return result.getContent();
    }
}
