/*
 * Static readers of app state: the screen's display metrics, and this package's version name
 * looked up by the context's own package name.
 */
package com.ixberel.base_module.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class AppUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The versionName of this app, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks only for the basic package info, which already carries versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
