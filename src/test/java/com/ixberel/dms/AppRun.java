package com.ixberel.dms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.amap.api.location.AMapLocationClient;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.util.ApkUpdater;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.location.LocationManager;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.stubs.backend.BackendServer;
import com.ixberel.stubs.backend.Store;
import com.lorvalix.push.core.PushHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the screen tests share: the backend stand-in in-process, bounded waits, and following the opened screens. */
public class AppRun {

    /**
     * Starts the backend stand-in on a free loopback port (or the given one) and points the app at it; the push route
     * at a closed port, and the permissions granted, as a user allows them.
     */
    public static BackendServer backend(int port) throws Exception {
        BackendServer server = new BackendServer(Store.load(Store.DEFAULT_DATA)).start(port);
        ApiUrls.setServerRoot(server.getRoot());
        ApiUrls.setNetManagerUrl("http://127.0.0.1:1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationManager.getInstance().permissions);
        return server;
    }

    /** Runs the main looper until the condition holds (requests answer on IO threads); at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, once it starts one. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the intent names, after checking that it is that screen. */
    public static <T extends Activity> T follow(Intent intent, Class<T> screen) {
        assertNotNull(intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        return open(screen, intent);
    }

    /** Logs in on the login screen; the intent of the screen it leads to (not opened). */
    public static Intent login(String user, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return nextStarted();
    }

    /** Logs in on the login screen and opens the home screen it leads to. */
    public static HomepageActivity loginToHome(String user, String password) {
        return follow(login(user, password), HomepageActivity.class);
    }

    /** Taps the confirm button of the dialog showing now. */
    public static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
    }

    /**
     * Ends what the screens started: stops the server and lets the requests still out fail and answer here (not in
     * the next test), stops location, allows the update dialog again (as the splash does), and stops and forgets the push client, so that the next test starts its own.
     */
    public static void end(BackendServer server) throws Exception {
        server.stop();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        AMapLocationClient client = ReflectionHelpers.getStaticField(LocationManager.class, "client");
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
        ReflectionHelpers.setStaticField(LocationManager.class, "client", null);
        ApkUpdater.isUpdateAllowed = true;
        Field instance = PushHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        PushHelper helper = (PushHelper) instance.get(null);
        if (helper != null) {
            helper.stopPushEngine();
        }
        instance.set(null, null);
    }

    /** The backend stand-in for one test: started before it, ended (see end) after it. */
    public static class Backend extends org.junit.rules.ExternalResource {
        public BackendServer server;

        @Override
        protected void before() throws Throwable {
            server = backend(0);
        }

        @Override
        protected void after() {
            try {
                end(server);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
