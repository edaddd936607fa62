/*
 * Runs the app's login, home page, bank, password and version-update requests through HttpManager
 * against a BackendServer and checks what comes back parsed into the result beans. Each test gets
 * a new server on a free port, loaded with Store.DEFAULT_DATA, and ApiUrls is pointed at it before
 * any request. Most tests first log in and put the login's getU() value into UserCache under
 * "UUID" before the requests that follow. The static run and await helpers turn HttpManager's
 * asynchronous callbacks into a blocking call with a time limit, and ListsBackendTest reuses them
 * along with login.
 */
package com.ixberel.dms_module.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixberel.base_module.update.UpdateDialog;
import com.ixberel.dms.R;
import com.ixberel.dms_module.bean.request.BankCityRequest;
import com.ixberel.dms_module.bean.request.BindBankCardRequest;
import com.ixberel.dms_module.bean.request.ChangePasswordRequest;
import com.ixberel.dms_module.bean.request.GetBankNameFromNumberRequest;
import com.ixberel.dms_module.bean.request.GetBindBankInfoRequest;
import com.ixberel.dms_module.bean.request.OpenBankRequest;
import com.ixberel.dms_module.bean.result.BankCityListResult;
import com.ixberel.dms_module.bean.result.BankIssueInfoResult;
import com.ixberel.dms_module.bean.result.BankSampleInfoResult;
import com.ixberel.dms_module.bean.result.BindBankCardResult;
import com.ixberel.dms_module.bean.result.ChangePasswordResult;
import com.ixberel.dms_module.bean.result.OpenBankResult;
import com.ixberel.dms_module.bean.resultbase.BankIssueInfo;
import com.ixberel.dms_module.task2.BankCityTask;
import com.ixberel.dms_module.task2.BindBankCardTask;
import com.ixberel.dms_module.task2.ChangePasswordTask;
import com.ixberel.dms_module.task2.GetBankNameFromNumberTask;
import com.ixberel.dms_module.task2.GetBindBankInfoTask;
import com.ixberel.dms_module.task2.OpenBankTask;
import com.ixberel.dms_module.versionupdate.VersionUpdateChecker;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.httpmanage.HttpManager;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;
import com.ixberel.dms_module.homepage.http.banner.BannerListBean;
import com.ixberel.dms_module.homepage.http.banner.BannerListTask;
import com.ixberel.dms_module.homepage.http.banner.BannerRequest;
import com.ixberel.dms_module.homepage.http.banner.BannerResult;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationBean;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationRequest;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationResult;
import com.ixberel.dms_module.homepage.http.collegeandinformation.CollegeAndInformationTask;
import com.ixberel.dms_module.login.http.LoginApi;
import com.ixberel.dms_module.login.http.LoginRequest;
import com.ixberel.dms_module.login.http.LoginResult;
import com.ixberel.dms_module.login.http.LoginService;
import com.ixberel.dms_module.params.RequestSigner;
import com.ixberel.stubs.backend.BackendServer;
import com.ixberel.stubs.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import rx.Observable;

/** The app's requests, through HttpManager, against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    private BackendServer server;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        // start(0) lets the system choose a free port; getRoot then gives the base address with
        // that port, which also prefixes image URLs in the returned data.
        server = new BackendServer(Store.load(Store.DEFAULT_DATA)).start(0);
        // Set before the activity and every request, so all requests in the test go to this
        // server.
        ApiUrls.setServerRoot(server.getRoot());
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Each test loads a fresh Store, so changes such as a changed password or a bound card do
        // not carry over to the next test.
        server.stop();
    }

    @Test
    public void loginReturnsTheUserTheServerHolds() {
        BaseInterceptResult<LoginResult> result = run(new LoginApi(activity, login("zhangsan", "123456")));

        // There are two levels of status: the outer result's code is a string, and the parsed
        // LoginResult carries its own numeric code.
        assertEquals("1", result.getCode());
        LoginResult content = result.getContent();
        assertEquals(1, content.code);
        assertTrue(content.re.validateRes.success);
        assertEquals(10001, content.re.validateRes.uid);
        assertEquals("张三", content.re.loginInfo.validatorName);
        assertEquals(501, content.re.loginInfo.roleInfos.get(0).profileId);
        // The getU() value must be present, since the other tests store it in UserCache under
        // "UUID".
        assertFalse(result.getU().isEmpty());
    }

    @Test
    public void wrongPasswordComesBackAsAFailedResultWithTheServersMessage() {
        BaseInterceptResult<LoginResult> result = run(new LoginApi(activity, login("zhangsan", "654321")));
        LoginResult content = result.getContent();

        assertEquals(2001, content.code);
        assertEquals("用户名或密码错误", content.msg);
        assertNull(content.re);
        // run saw no error, so the refusal lives only in the content's code and msg, and
        // ResultChecker.checkResult returns false for it.
        assertFalse(ResultChecker.checkResult(activity, content));
    }

    @Test
    public void homePageRequestsComeBackParsedIntoTheirBeans() {
        BaseInterceptResult<LoginResult> login = run(new LoginApi(activity, login("zhangsan", "123456")));
        // This does the same step as logIn, but keeps the login result because its uid and
        // uCreateDate are needed below.
        UserCache.put(activity, "UUID", login.getU());

        BannerRequest bannerRequest = new BannerRequest();
        bannerRequest.client = "604";
        bannerRequest.page = "1";
        BaseInterceptResult<BannerResult> banners = run(new BannerListTask(activity, bannerRequest));
        // Banners come in a map keyed by a code; the entry JXSSY1 must hold three, and their image
        // URLs start with the server root.
        List<BannerListBean> top = banners.getContent().re.get("JXSSY1");
        assertEquals(3, top.size());
        assertEquals(server.getRoot() + "img/banner/1.png", top.get(0).imgUrl);

        CollegeAndInformationRequest homeRequest = new CollegeAndInformationRequest();
        homeRequest.type = 1;
        homeRequest.codeNo = "91173";
        homeRequest.pageNo = 1;
        homeRequest.pageSize = 4;
        // uid and uCreateDate are copied from the login answer, so this request refers to the user
        // who just logged in.
        homeRequest.uid = login.getContent().re.validateRes.uid;
        homeRequest.uCreateDate = login.getContent().re.loginInfo.uCreateDate;
        BaseInterceptResult<CollegeAndInformationResult> info = run(new CollegeAndInformationTask(activity, homeRequest));
        CollegeAndInformationBean home = info.getContent().re;
        assertEquals(4, home.msConfModelList.size());
        assertEquals("业务通知", home.msConfModelList.get(2).name);
        assertEquals(4, home.newsList.size());
        assertEquals("系统升级公告", home.newsList.get(0).title);
        assertEquals(9002, home.newsList.get(0).publishId);
        assertTrue(home.isUnRead);
    }

    @Test
    public void theStandInRefusesABadSignature() {
        // A hand-built ApiContext signs parameters for one user and then overwrites their "q"
        // entry with the one from another user's signed set, so the signature no longer matches
        // the rest.
        BaseInterceptResult<LoginResult> result = run(new ApiContext(activity) {
            @Override
            public Observable createObservable(Retrofit retrofit) {
                Map<String, String> signed = RequestSigner.buildSignedParamsWithoutUuid(activity, login("zhangsan", "123456"));
                Map<String, String> other = RequestSigner.buildSignedParamsWithoutUuid(activity, login("lisi", "123456"));
                signed.put("q", other.get("q"));
                return retrofit.create(LoginService.class).login(signed);
            }
        });

        // This refusal arrives as outer code 1001 with no content, unlike a wrong password, which
        // is refused inside the content.
        assertEquals("1001", result.getCode());
        assertEquals("签名校验失败", result.getMsg());
        assertNull(result.getContent());
    }

    @Test
    public void theCitiesComeUnderTheirLettersAndTheBanksAllOrThoseOfTheYeedayChannel() {
        logIn("zhangsan", "123456");

        BaseInterceptResult<BankCityListResult> cities = run(new BankCityTask(activity, new BankCityRequest()));
        // Copying into a TreeMap sorts the keys, so the check does not depend on the order the
        // parsed map keeps.
        assertEquals("[B, C, G, H, N, S, T, W, X]", new TreeMap<>(cities.getContent().re).keySet().toString());
        assertEquals("保定", cities.getContent().re.get("B").get(1).getName());

        OpenBankRequest request = new OpenBankRequest();
        // With isYeeday 0 the list holds five banks, the fifth with id "5"; the same request with
        // 1 returns two.
        request.isYeeday = 0;
        BaseInterceptResult<OpenBankResult> banks = run(new OpenBankTask(activity, request));
        assertEquals(5, banks.getContent().re.size());
        assertEquals("5", banks.getContent().re.get(4).getId());
        assertEquals("ICBC Asia", banks.getContent().re.get(4).getBankName());
        request.isYeeday = 1;
        banks = run(new OpenBankTask(activity, request));
        assertEquals(2, banks.getContent().re.size());
    }

    @Test
    public void aCardsBankIsFoundByItsPrefixAndAnUnknownPrefixIsRefused() {
        logIn("zhangsan", "123456");

        GetBankNameFromNumberRequest request = new GetBankNameFromNumberRequest();
        // The bank is found from the card number's leading digits; a number whose leading digits
        // match no bank gets code 3002 and a null re.
        request.depositNumber = "6222020200112233445";
        BaseInterceptResult<BankSampleInfoResult> known = run(new GetBankNameFromNumberTask(activity, request));
        assertEquals("1", known.getContent().re.getId());
        assertEquals("中国工商银行", known.getContent().re.getBankName());

        request.depositNumber = "9999990000111122";
        BaseInterceptResult<BankSampleInfoResult> unknown = run(new GetBankNameFromNumberTask(activity, request));
        assertEquals(3002, unknown.getContent().code);
        assertEquals("未查询到该卡号所属银行", unknown.getContent().msg);
        assertNull(unknown.getContent().re);
    }

    @Test
    public void aSavedCardComesBackAndAWrongOneIsRefused() {
        logIn("zhangsan", "123456");
        // Before any card is bound, the query returns a null re rather than failing.
        BaseInterceptResult<BankIssueInfoResult> none = run(new GetBindBankInfoTask(activity, new GetBindBankInfoRequest()));
        assertNull(none.getContent().re);

        BindBankCardRequest card = new BindBankCardRequest();
        card.depositName = "张三";
        card.depositNumber = "6217000010012345678";
        card.bankName = "中国建设银行";
        card.depositBranchBank = "城东支行";
        card.cityName = "上海";
        card.bankNumber = "105290000123";
        card.phoneNumber = "13800000001";
        BaseInterceptResult<BindBankCardResult> saved = run(new BindBankCardTask(activity, card));
        assertTrue(saved.getContent().re);

        // This number has eleven digits instead of twelve, so the save is refused with code 3001,
        // and the later query shows the first card is still the stored one.
        card.bankNumber = "10529000012";
        BaseInterceptResult<BindBankCardResult> refused = run(new BindBankCardTask(activity, card));
        assertEquals(3001, refused.getContent().code);
        assertEquals("联行号应为12位数字", refused.getContent().msg);
        assertFalse(refused.getContent().re);

        // The explicit type argument is needed because the result is used directly in a chain,
        // where Java cannot infer T from an assignment target.
        BankIssueInfo kept = this.<BaseInterceptResult<BankIssueInfoResult>>run(
                new GetBindBankInfoTask(activity, new GetBindBankInfoRequest())).getContent().re;
        assertEquals("6217000010012345678", kept.getDepositNumber());
        assertEquals("中国建设银行", kept.getBankName());
        assertEquals("105290000123", kept.getBankNumber());
    }

    @Test
    public void aChangedPasswordIsTheOneTheNextLoginNeeds() {
        logIn("zhangsan", "123456");
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.oldPassword = "111111";
        request.newPassword = "abc-2024";
        request.confirmPassword = "abc-2024";
        // A wrong old password is refused through the content's msg, and the password stays
        // unchanged for the retry below.
        BaseInterceptResult<ChangePasswordResult> wrongOld = run(new ChangePasswordTask(activity, request));
        assertEquals("原密码错误", wrongOld.getContent().msg);

        request.oldPassword = "123456";
        BaseInterceptResult<ChangePasswordResult> changed = run(new ChangePasswordTask(activity, request));
        assertTrue(changed.getContent().re);

        // After the change, the old password fails with 2001, as in the wrong-password test, and
        // the new one logs in with code 1, showing the server's store kept the change.
        BaseInterceptResult<LoginResult> oldLogin = run(new LoginApi(activity, login("zhangsan", "123456")));
        assertEquals(2001, oldLogin.getContent().code);
        BaseInterceptResult<LoginResult> newLogin = run(new LoginApi(activity, login("zhangsan", "abc-2024")));
        assertEquals(1, newLogin.getContent().code);
    }

    @Test
    public void theUpdateCheckOpensTheDialogForANewerVersionAndShowsTheCurrentOneOtherwise() {
        logIn("zhangsan", "123456");
        TextView label = new TextView(activity);

        // The check completes asynchronously, so the test waits until the latest dialog is an
        // UpdateDialog before reading its text and the label.
        new VersionUpdateChecker().check(activity, label, true, true, true);
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1. 验车报告支持多图上传\n2. 修复已知问题",
                ((TextView) dialog.findViewById(R.id.tv_upgrade_info)).getText().toString());
        assertEquals("发现新版本", label.getText().toString());
        dialog.findViewById(R.id.dismiss_btn).performClick();

        // Removing the second entry of the store's versions list leaves no newer version. The
        // second check then replaces the label text set by the first check with the current
        // version and shows a toast.
        server.getStore().list("versions").remove(1);
        new VersionUpdateChecker().check(activity, label, true, true, true);
        // The wait ends when the label no longer shows the first check's text; the assertions then
        // confirm which text replaced it.
        await(() -> !"发现新版本".equals(label.getText().toString()));
        assertEquals("当前版本 V1.0.0", label.getText().toString());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs in and stores the answer's getU() value in UserCache under "UUID", the step most tests
     * take before their other requests.
     */
    private void logIn(String userName, String password) {
        BaseInterceptResult<LoginResult> login = run(new LoginApi(activity, login(userName, password)));
        UserCache.put(activity, "UUID", login.getU());
    }

    /**
     * Static and package-private so ListsBackendTest can import it statically.
     */
    static LoginRequest login(String userName, String password) {
        LoginRequest request = new LoginRequest();
        request.setUserName(userName);
        request.setPassword(password);
        return request;
    }

    /** Runs the request through HttpManager and waits (bounded) for its value on the main thread. */
    @SuppressWarnings("unchecked")
    static <T> T run(ApiContext context) {
        // One-slot arrays let the anonymous subscriber hand its value or error back to this
        // thread.
        final Object[] value = new Object[1];
        final Throwable[] error = new Throwable[1];
        new HttpManager().execute(context, new HttpSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                value[0] = o;
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
            }
        });
        // The wait ends on whichever arrives first. If neither arrives within 10 s, await returns
        // anyway and assertNotNull fails with the "no answer in time" message.
        await(() -> value[0] != null || error[0] != null);
        assertNull(error[0]);
        assertNotNull("no answer in time", value[0]);
        // The cast is unchecked: T comes from the caller's assignment or explicit type argument,
        // and a wrong choice fails only where the value is used.
        return (T) value[0];
    }

    /** Idles the main looper until the condition holds, for 10 s at most. */
    static void await(BooleanSupplier condition) {
        // Polls against a real clock. Each round idles the main looper so posted callbacks run,
        // then sleeps 10 ms so background threads can progress. The method returns either when the
        // condition holds or after 10 s without failing, which leaves the verdict to the caller's
        // assertions.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed, so the loop never keeps
                // waiting after one.
                throw new AssertionError(e);
            }
        }
    }
}
