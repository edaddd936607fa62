/*
 * Shows a splash layout, closes every other activity through App, and sets ApkUpdater's flag.
 * After a two-second delay it opens the guide on the first launch, the home page if a successful
 * login is cached, or the login screen otherwise. The delayed hand-off is posted on a Handler, and
 * onDestroy clears it.
 */
package com.ixberel.dms.splash.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.ApkUpdater;
import com.ixberel.base_module.util.PrefsCache;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms.guide.view.GuideActivity;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.middleware.app.App;

public class SplashActivity extends BaseActivity {

    /**
     * Created during construction on the main thread, so the posted hand-off runs on the main
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixberel.dms.R.layout.activity_splash);
        App.getInstance().finishActivitiesExcept(SplashActivity.class);
        ApkUpdater.isUpdateAllowed = true;
        scheduleNextScreen();
    }

    private void scheduleNextScreen(){
        try {
            // The target is chosen now, before the delay, and is final so the Runnable can capture
            // it.
            final Intent intent;
            // Until GuideActivity has stored alreadyStarted as true, the guide comes first.
            if (!PrefsCache.of(this).getBoolean("alreadyStarted")) {
                intent = new Intent(SplashActivity.this, GuideActivity.class);
            } else {
                intent = resolveLaunchIntent();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clears fullscreen before handing off, as GuideActivity does before it opens
                    // login.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
            // If choosing the target throws, the splash just closes and no next screen is opened.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay ends opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void applyTheme(){
        setTheme(com.ixberel.dms.R.style.AppCompat_Theme_NoTitleBar);
    }

    private Intent resolveLaunchIntent() {
        // Defaults to false, so a NullPointerException from UserCache sends the user to login.
        boolean ifLoginSuccess = false;
        try {
            ifLoginSuccess = UserCache.getBoolean(getApplicationContext(),"ifLoginSuccess");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (ifLoginSuccess) {
            return new Intent(SplashActivity.this, HomepageActivity.class);
        } else {
            return new Intent(SplashActivity.this, LoginActivity.class);
        }
    }

}
