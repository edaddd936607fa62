/*
 * Keeps one process-wide Application that sets up hot patching and crash reporting and tracks live
 * activities. attachBaseContext installs MultiDex and initializes SophixManager. onCreate then
 * queries for new patches, publishes the instance, registers itself for lifecycle callbacks and
 * starts CrashReport. After that, onActivityCreated pushes each activity onto activityStack and
 * onActivityDestroyed removes it. The finish methods and getTopActivity read that shared stack.
 */
package com.ixberel.middleware.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Stack;

public class App extends Application implements Application.ActivityLifecycleCallbacks {


    /**
     * Null until onCreate runs; getInstance returns it as it is.
     */
    private static App instance;

    private Stack<Activity> activityStack = new Stack<>();

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        for(Activity activity : activityStack) {
            activity.finish();
        }

        // Clearing right after finishing makes getTopActivity return null at once, and the later
        // onActivityDestroyed removals find nothing to remove.
        activityStack.removeAllElements();
    }

    /**
     * 结束除了指定页面之外的其他页面
     * @param clazz 保留的页面
     */
    public void finishActivitiesExcept(Class clazz) {
        String name = clazz.getName();

        for(Activity activity :  activityStack) {
            // Matches by class name, so every tracked instance of clazz survives, not just one.
            if (!TextUtils.equals(activity.getClass().getName(), name)) {
                activity.finish();
            }
        }

        // Untracks the finished activities; the kept one stays tracked.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            // Walks from the end so that removing by index (remove(int), not remove(Object))
            // doesn't shift the entries still to be checked.
            if (!TextUtils.equals(activityStack.get(i).getClass().getName(), name)) {
                activityStack.remove(i);
            }
        }
    }

    public Activity getTopActivity() {
        // The most recently created activity still tracked, which need not be the one in front;
        // null when the stack is empty.
        return !activityStack.empty()?activityStack.peek():null;
    }
    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

        // Fallback used when the package lookup throws; the exception is dropped.
        String appVersion = "1.0.0";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        }catch (Exception e){

        }
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setAesKey(null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    // Only code 13 acts, cleaning local patches; 1, 12 and every other code do
                    // nothing.
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                        } else if (code == 12) {
                        } else if (code == 13) {
                            // 清空本地补丁
                            SophixManager.getInstance().cleanPatches();
                        }
                    }
                }).initialize();
    }

    @Override
    public void onCreate() {
        // The patch query in this method runs after initialize has already been called in
        // attachBaseContext.
        super.onCreate();
        // 查询并加载新补丁
        SophixManager.getInstance().queryAndLoadNewPatch();

        instance = this;

        registerActivityLifecycleCallbacks(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove(Object) drops the first match and does nothing for activities the finish methods
        // already cleared.
        activityStack.remove(activity);
    }
}
