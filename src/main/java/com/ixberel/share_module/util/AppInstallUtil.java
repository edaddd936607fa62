/*
 * Checks whether the two messaging apps used as share targets are on the device by asking the
 * package manager for each app's package info.
 */
package com.ixberel.share_module.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the share targets' apps are installed on the device.
 */
public class AppInstallUtil {

    public static boolean isWeixinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
