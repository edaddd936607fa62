package com.ixberel.dms_module.versionupdate;

import android.widget.TextView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.HttpManager;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.ApkUpdater;
import com.ixberel.base_module.util.AppUtil;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.dms_module.R;
import com.ixberel.dms_module.bean.resultbase.ApkUpgradeBean;
import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.params.RequestSigner;

import java.util.HashMap;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * Asks the server (4s/optionalUpgrade) whether a version newer than this app is out, then labels
 * the version text and opens ApkUpdater's update dialog for it.
 */
public class VersionUpdateChecker {

    /**
     * @param versionTv   labelled with the current version, or "new version", when not null
     * @param showDialog  open the update dialog when a newer version is out
     * @param toastLatest a check the user asked for: a loading dialog while it runs, a toast when
     *                    the app is the latest or the server refuses
     * @param force       open the dialog even within a day of the user closing it
     */
    public void check(final BaseActivity activity, final TextView versionTv, final boolean showDialog,
                      final boolean toastLatest, final boolean force) {
        ApiContext request = new ApiContext(activity) {
            @Override
            public Observable createObservable(Retrofit retrofit) {
                return retrofit.create(ApiService.class).optionalUpgrade(
                        RequestSigner.buildSignedParams(activity, new HashMap<String, Object>()));
            }
        };
        request.setShowLoading(toastLatest);
        new HttpManager().execute(request, new HttpSubscriber<BaseInterceptResult<VersionUpdateResult>>() {
            @Override
            public void onNext(BaseInterceptResult<VersionUpdateResult> result) {
                VersionUpdateResult content = result.getContent();
                if (activity.isFinishing() || content == null || content.code != 1) {
                    if (toastLatest && !activity.isFinishing()) {
                        ResultChecker.checkResult(activity, content);
                    }
                    return;
                }
                ApkUpgradeBean upgrade = content.re;
                if (upgrade == null) {
                    if (versionTv != null) {
                        versionTv.setText(activity.getString(R.string.version_current,
                                AppUtil.getVersionName(activity)));
                    }
                    if (toastLatest) {
                        ToastUtils.show(activity, R.string.version_latest);
                    }
                    return;
                }
                if (versionTv != null) {
                    versionTv.setText(R.string.version_new_found);
                }
                if (showDialog) {
                    // type 1: an optional update, the dialog can be closed
                    ApkUpdater.getInstance(activity).show(upgrade.url, "", upgrade.des, upgrade.newver, 1, force);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (toastLatest) {
                    super.onError(e);
                }
            }
        });
    }
}
