/*
 * Drives ResultInterceptor.intercept with hand-built results and checks two things: which codes
 * let a result through (a true return) and what each refusing path does. The refusing paths show a
 * toast, start LoginActivity with the stored UUID cleared, open an UpdateDialog, or send a
 * CustomException to the subscriber. setUp builds a real BaseActivity under Robolectric, wraps it
 * in an ApiContext and stores a session, so the clearing can be seen. The after-hook sets
 * ApkUpdater.isUpdateAllowed back to true, so a test that leaves that static flag false cannot
 * affect later ones.
 */
package com.ixberel.dms_module.net.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.base_module.update.UpdateDialog;
import com.ixberel.base_module.util.ApkUpdater;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms.R;
import com.ixberel.dms_module.bean.resultbase.ApkUpgradeBean;
import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;
import com.ixberel.dms_module.bean.resultbase.BaseResult;
import com.ixberel.dms_module.login.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import rx.Observable;
import rx.observers.TestSubscriber;
import rx.subscriptions.Subscriptions;

/** The interceptors' codes: pass, login timeout (3), forced update (2), any other code, forced logout (4010), no result. */
@RunWith(RobolectricTestRunner.class)
public class ResultInterceptorTest {

    private BaseActivity activity;
    private ApiContext context;
    /**
     * JUnit makes a fresh test instance for each test, so every test gets its own subscriber with
     * no earlier error events.
     */
    private final TestSubscriber<BaseInterceptResult> subscriber = new TestSubscriber<BaseInterceptResult>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // createObservable returns null here; the tests use the context only as the first argument
        // to intercept.
        context = new ApiContext(activity) {
            @Override
            public Observable createObservable(Retrofit retrofit) {
                return null;
            }
        };
        // A non-empty UUID is stored first so that assertBackToLogin can tell a cleared session
        // (an empty string) from one that was never set.
        UserCache.put(activity, "UUID", "session-1");
    }

    @After
    public void allowUpdatesAgain() {
        ApkUpdater.isUpdateAllowed = true;
    }

    /**
     * Two codes matter: the outer result code (1 pass, 2 forced update, 3 login timeout, anything
     * else refused) and content.code, where 4010 forces logout even when the outer code is 1. The
     * upgrade bean is always filled, so the forced-update path has a URL, a description and a
     * version. The return value is intercept's own: true means the result passes.
     */
    private boolean intercept(String code, String msg, int contentCode) {
        BaseInterceptResult<BaseResult> result = new BaseInterceptResult<BaseResult>();
        result.setCode(code);
        result.setMsg(msg);
        BaseResult content = new BaseResult();
        content.code = contentCode;
        content.msg = msg;
        content.vi = new ApkUpgradeBean();
        content.vi.url = "http://127.0.0.1/app.apk";
        content.vi.des = "新版本说明";
        content.vi.newver = 200;
        result.setContent(content);
        return ResultInterceptor.intercept(context, result, Subscriptions.empty(), subscriber);
    }

    private void assertBackToLogin() {
        // getNextStartedActivity consumes the intent it returns, so each call sees only the next
        // start.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After the clear, the session reads back as an empty string, not null.
        assertEquals("", UserCache.getString(activity, "UUID"));
    }

    @Test
    public void successPassesAndAnOtherCodeShowsItsMessageOrTheFallback() {
        assertTrue(intercept("1", "", 1));
        // A non-empty message on a refused code is toasted as given.
        assertFalse(intercept("5", "服务器忙", 1));
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
        assertFalse(intercept("5", "", 1));
        // An empty message falls back to the server_return_data_exception string.
        assertEquals(activity.getString(R.string.server_return_data_exception), ShadowToast.getTextOfLatestToast());
        // Neither passing nor an ordinary refusal starts an activity.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginTimeoutAndForcedLogoutGoBackToLoginAndClearTheUser() {
        assertFalse(intercept("3", "", 1));
        assertEquals(activity.getString(R.string.app_login_timeout), ShadowToast.getTextOfLatestToast());
        assertBackToLogin();

        // Rebuilding also stores the UUID again, so the second clear is seen afresh.
        setUp(); // the first screen was closed with the others
        // Outer code 1 would pass on its own; the content code 4010 overrides it, and its message
        // is toasted unchanged.
        assertFalse(intercept("1", "账号已在别处登录", 4010));
        assertEquals("账号已在别处登录", ShadowToast.getTextOfLatestToast());
        assertBackToLogin();
    }

    @Test
    public void forcedUpdateOpensTheUpdateDialog() {
        assertFalse(intercept("2", "", 1));
        // The dialog is already the latest one and already showing when intercept returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noResultIsAnError() {
        // A null result gives false and reaches the subscriber as an error rather than a thrown
        // exception; the error carries code 2053.
        assertFalse(ResultInterceptor.intercept(context, null, Subscriptions.empty(), subscriber));
        assertEquals(2053, ((com.ixberel.base_module.exception.CustomException) subscriber.getOnErrorEvents().get(0)).getErrCode());
    }
}
