package com.ixberel.dms_module.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import rx.Observable;

/** The app's requests, through HttpManager, against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    private BackendServer server;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(Store.load(Store.DEFAULT_DATA)).start(0);
        ApiUrls.setServerRoot(server.getRoot());
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginReturnsTheUserTheServerHolds() {
        BaseInterceptResult<LoginResult> result = run(new LoginApi(activity, login("zhangsan", "123456")));

        assertEquals("1", result.getCode());
        LoginResult content = result.getContent();
        assertEquals(1, content.code);
        assertTrue(content.re.validateRes.success);
        assertEquals(10001, content.re.validateRes.uid);
        assertEquals("张三", content.re.loginInfo.validatorName);
        assertEquals(501, content.re.loginInfo.roleInfos.get(0).profileId);
        assertFalse(result.getU().isEmpty());
    }

    @Test
    public void wrongPasswordComesBackAsAFailedResultWithTheServersMessage() {
        BaseInterceptResult<LoginResult> result = run(new LoginApi(activity, login("zhangsan", "654321")));
        LoginResult content = result.getContent();

        assertEquals(2001, content.code);
        assertEquals("用户名或密码错误", content.msg);
        assertNull(content.re);
        assertFalse(ResultChecker.checkResult(activity, content));
    }

    @Test
    public void homePageRequestsComeBackParsedIntoTheirBeans() {
        BaseInterceptResult<LoginResult> login = run(new LoginApi(activity, login("zhangsan", "123456")));
        UserCache.put(activity, "UUID", login.getU());

        BannerRequest bannerRequest = new BannerRequest();
        bannerRequest.client = "604";
        bannerRequest.page = "1";
        BaseInterceptResult<BannerResult> banners = run(new BannerListTask(activity, bannerRequest));
        List<BannerListBean> top = banners.getContent().re.get("JXSSY1");
        assertEquals(3, top.size());
        assertEquals(server.getRoot() + "img/banner/1.png", top.get(0).imgUrl);

        CollegeAndInformationRequest homeRequest = new CollegeAndInformationRequest();
        homeRequest.type = 1;
        homeRequest.codeNo = "91173";
        homeRequest.pageNo = 1;
        homeRequest.pageSize = 4;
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
        BaseInterceptResult<LoginResult> result = run(new ApiContext(activity) {
            @Override
            public Observable createObservable(Retrofit retrofit) {
                Map<String, String> signed = RequestSigner.buildSignedParamsWithoutUuid(activity, login("zhangsan", "123456"));
                Map<String, String> other = RequestSigner.buildSignedParamsWithoutUuid(activity, login("lisi", "123456"));
                signed.put("q", other.get("q"));
                return retrofit.create(LoginService.class).login(signed);
            }
        });

        assertEquals("1001", result.getCode());
        assertEquals("签名校验失败", result.getMsg());
        assertNull(result.getContent());
    }

    private static LoginRequest login(String userName, String password) {
        LoginRequest request = new LoginRequest();
        request.setUserName(userName);
        request.setPassword(password);
        return request;
    }

    /** Runs the request through HttpManager and waits (bounded) for its value on the main thread. */
    @SuppressWarnings("unchecked")
    private static <T> T run(ApiContext context) {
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
        long end = System.currentTimeMillis() + 10000;
        while (value[0] == null && error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNull(error[0]);
        assertNotNull("no answer in time", value[0]);
        return (T) value[0];
    }
}
