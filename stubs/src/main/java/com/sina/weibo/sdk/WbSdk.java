/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.WbSdk), which no registry serves: takes the
 * app's AuthInfo (no Weibo server is reached) and tells whether the Weibo app is installed.
 * See share/WbShareHandler.java.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo info) {
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
