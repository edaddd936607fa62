package com.ixberel.dms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.dms.guide.view.GuideActivity;
import com.ixberel.dms.splash.view.SplashActivity;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.location.LocationManager;
import com.ixberel.dms_module.login.view.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in its host (Robolectric creates App and launches the manifest's launcher activity,
 * SplashActivity) against the backend stand-in at -Ddms.server, and prints each screen it comes to and what it
 * shows, until the app rests on one. Not a test: run it with -Dtest=StartApp (see README, "Run the app").
 * The app's stored data (its shared preferences) is kept in target/start-app (or -Dstart.state=<dir>, another
 * device) between runs, as a device keeps it; -Dstart.fresh=true starts from a newly installed app. The runner plays the user only where the app waits:
 * it pages through the guide and taps its button, and on the login screen types -Ddms.user/-Ddms.password when
 * given, and on the home screen opens the app link -Ddms.link (e.g. dms://vehicles) when given. The location, storage and phone permissions are granted, as a user allows them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final File STATE = new File(System.getProperty("start.state", "target/start-app"));
    private final Application app = RuntimeEnvironment.getApplication();
    private String lastToast;
    private String link = System.getProperty("dms.link");

    @Test
    public void run() throws Exception {
        File prefs = new File(app.getDataDir(), "shared_prefs");
        if (Boolean.getBoolean("start.fresh")) {
            copy(new File("/nonexistent"), STATE);
        }
        copy(STATE, prefs);
        ApiUrls.setNetManagerUrl(System.getProperty("dms.push", ApiUrls.getNetManagerUrl()));
        shadowOf(app).grantPermissions(LocationManager.getInstance().permissions);
        System.out.println("== server " + ApiUrls.getServerRoot() + ", push route " + ApiUrls.getNetManagerUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 10 && screen != null; i++) {
            Intent next = settle();
            print(screen);
            if (next == null) {
                next = actAsUser(screen);
            }
            if (next == null) {
                System.out.println("== the app rests on " + screen.getClass().getSimpleName());
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        copy(prefs, STATE);
    }

    /** Lets the screen run (its timers, its requests on the stand-in) until it opens another or is quiet. */
    private Intent settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                System.out.println("   -> opens " + next.getComponent().getShortClassName());
                return next;
            }
            Thread.sleep(40);
        }
        return null;
    }

    private Intent actAsUser(Activity screen) throws InterruptedException {
        if (screen instanceof GuideActivity) {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                System.out.println("   guide page " + (page + 1) + " of " + pager.getAdapter().getCount()
                        + (page == pager.getAdapter().getCount() - 1 ? ": start button shown, tapped" : ""));
            }
            screen.findViewById(R.id.start_button).performClick();
            return settle();
        }
        String user = System.getProperty("dms.user");
        if (screen instanceof LoginActivity && user != null) {
            ((EditText) screen.findViewById(R.id.username)).setText(user);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("dms.password", ""));
            System.out.println("   types " + user + " / ****, taps login");
            screen.findViewById(R.id.login).performClick();
            Intent next = settle();
            printMessages();
            return next;
        }
        if (screen instanceof HomepageActivity && link != null) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            ActivityInfo target = app.getPackageManager().resolveActivity(view, 0).activityInfo;
            view.setClassName(target.packageName, target.name);
            System.out.println("   opens the link " + link);
            link = null;
            return view;
        }
        return null;
    }

    private void print(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        List<String> texts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        printMessages();
    }

    private void printMessages() {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   toast: " + toast);
        }
        lastToast = toast;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> texts = new ArrayList<String>();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("   dialog: " + texts);
        }
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            out.add("[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.add("(" + ((TextView) view).getHint() + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void copy(File from, File to) throws Exception {
        File[] old = to.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        File[] files = from.listFiles();
        to.mkdirs();
        for (int i = 0; files != null && i < files.length; i++) {
            Files.copy(files[i].toPath(), new File(to, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
