/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent), which no registry serves. The QQ
 * share service is not rebuilt: shareToQQ reports an error to its listener, saying that the QQ
 * app is not installed (as the SDK does when QQ is missing) or that sharing is not available here.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId, Context context) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            listener.onError(new UiError(-1, "QQ share is not available in this build", appId));
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", appId));
        }
    }

    /**
     * @return whether the result belonged to a QQ call; none is ever pending here
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
