/*
 * Thin wrappers over android.util.Log that write only while FeatureSwitch.isEnabled() returns
 * true, checked again on every call.
 */
package com.ixberel.base_module.util.log;

import android.util.Log;

import com.ixberel.base_module.config.FeatureSwitch;

/**
 * 日志工具类
 */
public class Logger {

    //打印Log.d
    public static void debug(String tag, String msg) {
        //FeatureSwitch开关控制是否打印日志
        if (FeatureSwitch.isEnabled()) {
            Log.d(tag, msg);
        }
    }

    //打印Log.e
    public static void error(String tag, String msg) {

        if (FeatureSwitch.isEnabled()) {
            Log.e(tag, msg);
        }
    }

    //打印Log.i
    public static void info(String tag, String msg) {

        if (FeatureSwitch.isEnabled()) {
            Log.i(tag, msg);
        }
    }

}
