/*
 * Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport), which no registry here serves.
 * The crash-report service is not rebuilt: initialisation only records that it happened.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
    }
}
