/*
 * Drives the settings screen: version checks, showing and clearing the cache size, opening the
 * version-notes page and logging out. The cache size is computed on a CacheSizeThread, which
 * writes the shared cacheSize field and posts MSG_CACHE_SIZE_LOADED to a main-looper handler; the
 * handler passes the value to the view and resets the loading state. Clearing runs behind a
 * confirm dialog and an AsyncTask whose completion starts a new size load, so the shown figure
 * refreshes. Logout also goes through a confirm dialog, and both logout callbacks lead to the
 * login screen.
 */
package com.ixberel.dms_module.homepage.setting.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.NetworkUtil;
import com.ixberel.base_module.util.StorageUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.ResourceIds.StringRes;
import com.ixberel.dms_module.bean.result.LoginOutResult;
import com.ixberel.dms_module.homepage.setting.presenter2.LoginOutPresenter;
import com.ixberel.dms_module.homepage.setting.view.SettingView;
import com.ixberel.dms_module.homepage.setting.view.VersionWebsiteActivity;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.dms_module.utils.ConfirmDialogHelper;
import com.ixberel.dms_module.versionupdate.VersionUpdateChecker;
import com.ixberel.dms_module.widget.DialogWidgets;
import com.ixberel.middleware.app.App;
import com.ixberel.thirdparty.umeng.mobclick.cache.CacheDirHelper;

public class SettingPresenter implements LoginOutPresenter.LoginOutCallback {

    private BaseActivity activity;
    private SettingView view;
    private LoginOutPresenter model;

    private final int MSG_CACHE_SIZE_LOADED = 0x0001;
    private CacheSizeThread cacheSizeThread = null;
    /**
     * True from the moment a size thread is started until the handler delivers its result, so
     * requests in that window are skipped.
     */
    private boolean loadingCacheSize;
    private String cacheSize;
    /**
     * Bound to the main looper, so showCacheSize runs on the UI thread even though the message
     * comes from the worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CACHE_SIZE_LOADED:
                    if (activity != null) {
                        view.showCacheSize(cacheSize);
                        stopCacheSizeLoading();
                    }
                    break;
            }
        }
    };

    /**
     * The view's initViews and bindListeners are called here, so the activity must set its content
     * view before it builds this presenter.
     */
    public SettingPresenter(BaseActivity activity, SettingView view) {
        this.activity = activity;
        this.view = view;
        this.model = new LoginOutPresenter(activity,this);
        view.initViews();
        view.bindListeners();
    }

    /**
     * The automatic check on screen open passes false for both flags, then starts the first cache
     * size load.
     */
    public void checkVersion(TextView updateText) {
        checkUpdate(updateText, false, false);
        startCacheSizeLoading();
    }

    public void clearCache(final Activity activity) {
        confirmClearCache(activity);
    }

    public void checkUpdate(TextView versionTv, boolean toastLatest, boolean showDialog) {
        VersionUpdateChecker updateChecker = new VersionUpdateChecker();
        // VersionUpdateChecker.check receives showDialog before toastLatest, the reverse of this
        // method's parameter order.
        updateChecker.check(activity, versionTv, showDialog, toastLatest, true);
    }

    /**
     * The page opens even when offline; the toast is only shown on top of it. The extra keys match
     * those read by VersionWebsiteActivity.
     */
    public void openVersionWebsite(String url){
        try {
            Intent versionIntent = new Intent(activity, VersionWebsiteActivity.class);
            versionIntent.putExtra("native_title", activity.getString(StringRes.version_description));
            versionIntent.putExtra("version_url", url);
            activity.startActivity(versionIntent);
            if (!NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
                ToastUtils.show(activity.getApplicationContext(), StringRes.net_work_conn_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens unless the activity is still alive. onCancel does nothing; onConfirm reads
     * the cached user id and name and starts the logout request.
     */
    public void confirmLogout() {
        try {
            if (activity != null && !activity.isFinishing()) {
                ConfirmDialogHelper.showDialog(activity, "", activity.getString(StringRes.msg_logout), new DialogWidgets.ConfirmListener() {
                    @Override
                    public void onCancel(View v) {

                    }

                    @Override
                    public void onConfirm(View v) {
                        Long userId = UserCache.getLong(activity, "userId");
                        String userName = UserCache.getString(activity, "userName");
                        model.loginOut(userId,userName);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity parameter shadows the field. The progress dialog is built on the field
     * explicitly, while the texts and the Glide call use the parameter.
     */
    private void confirmClearCache(final Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                ConfirmDialogHelper.showDialog(activity, "", activity.getString(StringRes.is_clear_cache), new DialogWidgets.ConfirmListener() {
                    @Override
                    public void onCancel(View v) {
                    }

                    @Override
                    public void onConfirm(View v) {
                        final ProgressDialog dialog = new ProgressDialog(SettingPresenter.this.activity);
                        dialog.setMessage(activity.getString(StringRes.clearing_cache));
                        // A failed show is only logged and clearing goes on, which is why
                        // onPostExecute checks isShowing before dismissing.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // clearMemory runs here on the main thread, whereas clearDiskCache in
                            // clearGlideCache runs inside the background task.
                            Glide.get(activity).clearMemory();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new ClearCacheTask(dialog).execute();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        ClearCacheTask(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A failure in CacheDirHelper is logged, and the Glide step still runs.
            try {
                CacheDirHelper.clearCache(App.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            clearGlideCache(App.getInstance().getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Restarts the size load so the label shows the size after clearing. It runs before
            // the activity check, so it happens even when activity is null.
            startCacheSizeLoading();
            if (activity != null) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.show(activity, StringRes.clear_cache_done);
            }
        }
    }

    private void clearGlideCache(Context context) {
        try {
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Thread object can be started only once, so a new CacheSizeThread is created after
     * stopCacheSizeLoading has discarded the old one. The isAlive check and the flag together keep
     * two loads from overlapping.
     */
    private void startCacheSizeLoading() {
        if (cacheSizeThread == null) {
            cacheSizeThread = new CacheSizeThread();
        }

        if (!cacheSizeThread.isAlive() && !loadingCacheSize) {
            cacheSizeThread.start();
            loadingCacheSize = true;
        }
    }

    /**
     * Called from the handler once a size arrives. Dropping the reference and clearing the flag
     * lets the next start build a fresh thread.
     */
    private void stopCacheSizeLoading() {
        if (cacheSizeThread != null) {
            if (cacheSizeThread.isAlive()) {
                cacheSizeThread.interrupt();
            }

            cacheSizeThread = null;
        }
        loadingCacheSize = false;
    }

    // Computes the cache size off the main thread and reports it through the handler
    private class CacheSizeThread extends Thread {

        @Override
        public void run() {
            try {
                // The field is written before the message is posted, so the handler reads this
                // run's value.
                SettingPresenter.this.cacheSize = StorageUtils.getCacheSize(CacheDirHelper.getCacheDir());
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_CACHE_SIZE_LOADED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Still reported, so the loading flag is cleared and a later load can run.
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_CACHE_SIZE_LOADED);
                }
            }

        }
    }

    @Override
    public void onLoginOutSuccess(LoginOutResult result) {
        navigateToLogin();
    }

    @Override
    public void onLoginOutError(Throwable t) {
        navigateToLogin();
    }

    /**
     * Opens LoginActivity, clears UserCache, then finishes all other activities; skipped when
     * activity is null.
     */
    private void navigateToLogin() {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            UserCache.clear(activity);
            App.getInstance().finishActivitiesExcept(LoginActivity.class);
        }
    }
}
