/*
 * Runs push messages end to end under Robolectric, from a test push server through the app's push
 * client and DmsPushService to a posted notification. setUp must run in a fixed order: start the
 * backend, log in through LoginApi, cache the session, then start the push client and wait for it
 * to register with the push server. pushAndDeliver is the shared path for each test: it pushes one
 * line, catches the service intent the client starts and feeds it to DmsPushService by hand.
 * tearDown clears the push helper's static singleton so the next test starts with a fresh client.
 */
package com.ixberel.dms_module.net;

import static com.ixberel.dms_module.net.BackendJobsTest.await;
import static com.ixberel.dms_module.net.BackendJobsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms.R;
import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;
import com.ixberel.dms_module.homepage.setting.view.SettingActivity;
import com.ixberel.dms_module.login.http.LoginApi;
import com.ixberel.dms_module.login.http.LoginResult;
import com.ixberel.dms_module.push.DmsPushService;
import com.ixberel.dms_module.push.PushManager;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.stubs.backend.BackendServer;
import com.ixberel.stubs.backend.Store;
import com.lorvalix.push.core.PushHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.push.PushServer;

/** Push messages as the logged-in user gets them: push stand-in → push client → DmsPushService → notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The key string given here is the one the push server is built with for this test class.
     */
    private final PushServer push = new PushServer("push-jobs-key");
    private BackendServer backend;
    /**
     * Set only by pushAndDeliver, so tearDown destroys a service only in tests that delivered a
     * push.
     */
    private ServiceController<DmsPushService> service;
    /**
     * User id from the login reply; the first test waits for it to appear in the news item's
     * readBy list.
     */
    private long uid;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, so the root URL is only known after start and
        // must be handed to ApiUrls before any request is made.
        backend = new BackendServer(Store.load(Store.DEFAULT_DATA)).start(0);
        ApiUrls.setServerRoot(backend.getRoot());
        // LoginApi needs a live activity, so a bare BaseActivity is built and set up just to host
        // the call.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseInterceptResult<LoginResult> result = BackendJobsTest.run(new LoginApi(activity, login("zhangsan", "123456")));
        uid = result.getContent().re.validateRes.uid;
        // The session token and user id go into UserCache because the push and read-report code
        // later reads the user from there, not from this test.
        UserCache.put(app, "UUID", result.getU());
        UserCache.put(app, "userId", uid);
        push.start(0, 0);
        // As the home screen starts the client once the push id is bound
        PushManager.startPush(app, push.routeUrl(), "ucs", "801109", "android_mmc_dms_test", false);
        // Blocks up to 10000 ms for the push server to record the client's session; a null result
        // means the client never connected and the test stops here.
        assertNotNull("no push session", push.await((byte) 8, 1, 10000));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        // The engine is stopped first, then the static instance field is set to null by
        // reflection, so the next test's getInstance builds a helper bound to that test's
        // application and push server.
        PushHelper.getInstance(app, null, null, null, null).stopPushEngine();
        Field instance = PushHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        push.stop();
        backend.stop();
    }

    /** Pushes the line and hands the intent that the push client started to DmsPushService. */
    private void pushAndDeliver(String line) {
        push.pushLine(line);
        // A one-element array lets the polling lambda store the intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertNotNull("the push client started no service", started[0]);
        assertEquals(DmsPushService.class.getName(), started[0].getComponent().getClassName());
        // create then startCommand hands the captured intent to the service the way the system
        // would; without it the pushed line never reaches notification code.
        service = Robolectric.buildService(DmsPushService.class, started[0]).create().startCommand(0, 1);
        // Runs main-looper work due in the next five seconds, including delayed posts, so the
        // notification exists before the asserts read it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushedPageShowsAsANotificationWhoseTapOpensThePageAndReportsItRead() throws Exception {
        String url = backend.getRoot() + "h5/news/9001";
        pushAndDeliver("8|新车上架|点开看看|" + url + "|9001");

        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        assertEquals("新车上架", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("点开看看", notification.extras.getString(Notification.EXTRA_TEXT));

        // Firing the notification's PendingIntent records the activity it opens on the application
        // shadow, which the next line reads.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SecondaryWebsiteActivity.class.getName(), tap.getComponent().getClassName());
        SecondaryWebsiteActivity page = Robolectric.buildActivity(SecondaryWebsiteActivity.class, tap).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        JSONArray readBy = backend.getStore().find("news", "publishId", 9001).getJSONArray("readBy");
        // The read report travels to the backend asynchronously, so this polls until the logged-in
        // user's id shows up.
        await(() -> readBy.contains(uid));
        assertTrue("not reported read", readBy.contains(uid));
    }

    @Test
    public void noNotificationShowsWhenTheSettingsSwitchIsOff() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox notify = settings.findViewById(R.id.cb_notify);
        assertTrue(notify.isChecked());
        // The switch is flipped by a click so the settings screen's own listener stores the
        // change; the push sent afterwards must then post nothing.
        notify.performClick();
        assertFalse(notify.isChecked());

        pushAndDeliver("8|新车上架|点开看看|" + backend.getRoot() + "h5/news/9001|9001");
        assertTrue(shown().isEmpty());
        // The home screen is still told to reload its page list
        assertEquals("marketing_manager_action", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
