package com.ixberel.base_module.httpmanage.api;

import android.app.ProgressDialog;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.config.ApiUrls;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * One request: the screen it runs for, where it goes, how it retries, its loading dialog, and
 * (in each subclass) the call it makes.
 */
public abstract class ApiContext {

    private BaseActivity activity;
    private boolean showLoading = true;
    private ProgressDialog loadingDialog;

    public ApiContext(BaseActivity activity) {
        this.activity = activity;
    }

    /** Builds the call on the given Retrofit. */
    public abstract Observable createObservable(Retrofit retrofit);

    public BaseActivity getActivity() {
        return activity;
    }

    /** The API root; the services' paths are relative to it. */
    public String getBaseUrl() {
        return ApiUrls.getProxyUrl();
    }

    /** Connect timeout, in seconds. */
    public long getTimeout() {
        return 15;
    }

    public int getMaxRetries() {
        return 2;
    }

    public long getRetryDelay() {
        return 100;
    }

    public long getRetryIncrement() {
        return 100;
    }

    /** Whether the request shows a loading dialog while it runs (it does unless set off). */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void showLoading() {
        if (!showLoading || activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
