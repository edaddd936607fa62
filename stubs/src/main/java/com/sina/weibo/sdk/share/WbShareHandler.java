/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareHandler), which no registry
 * serves. The Weibo share service (app or web page) is not rebuilt. As in the SDK, the outcome of
 * shareMessage comes back to the sharing activity as a new intent that doResultIntent reads; here
 * that outcome is always a failure, whose message says the Weibo app is not installed (or that
 * sharing is not available in this build).
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            throw new RuntimeException("please call WbShareHandler.registerApp(),before use share function");
        }
        boolean installed = WbSdk.isWbInstall(activity);
        if (!installed && clientOnly) {
            return;
        }
        Intent result = new Intent(activity, activity.getClass());
        result.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        result.putExtra(EXTRA_ERRCODE, ERR_FAIL);
        result.putExtra(EXTRA_ERRSTR, installed ? "Weibo share is not available in this build" : "Weibo is not installed");
        activity.startActivity(result);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERRCODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
