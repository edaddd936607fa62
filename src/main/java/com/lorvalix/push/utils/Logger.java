/*
 * Static log helper that writes everything under one tag. Only debug output depends on the flag,
 * which PushService.start sets; info and error always go to logcat.
 */
package com.lorvalix.push.utils;

import android.util.Log;

/**
 * 推送库日志，debug 级别只在打开调试开关后输出
 */
public class Logger {

    private static final String TAG = "LorvalixPush";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
