/*
 * init stores the application and an optional callback in static fields that all later calls
 * share. start sets the log flag, gets a PushHelper for the server details, gives it a callback
 * and starts its engine. changeHeartLevel passes a new heartbeat level on to that helper. init
 * must come before start for its callback to be used; without one, each message is forwarded to
 * the app's push service.
 */
package com.lorvalix.push;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorvalix.push.core.CoreEngine;
import com.lorvalix.push.core.PushCallback;
import com.lorvalix.push.core.PushHelper;
import com.lorvalix.push.utils.Logger;
import com.lorvalix.push.vo.TransportVO;

/**
 * 推送入口：初始化 PushHelper、启动推送引擎、修改心跳级别，并把收到的消息交给应用的推送服务
 */
public class PushService {

    // 接收推送消息的应用服务
    public static final String MESSAGE_SERVICE = "com.ixberel.dms_module.push.DmsPushService";

    private static Context appContext;
    private static PushCallback customCallback;
    private static PushHelper pushHelper;

    /**
     * @param app      • 应用
     * @param callback • 消息回调，null 时启动应用的推送服务
     */
    public static void init(Application app, PushCallback callback) {
        appContext = app;
        customCallback = callback;
    }

    /**
     * 初始化并启动推送
     *
     * @param url        • netmanager 地址
     * @param appName    • 推送渠道
     * @param appVersion • 应用版本
     * @param deviceId   • 推送 id
     * @param isDebug    • 调试日志开关
     */
    public static void start(Context context, String url, String appName, String appVersion, String deviceId, boolean isDebug) {
        Logger.setDebug(isDebug);
        // Filled here when init was not called, so ServiceCallback still has a context to start
        // the service with.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        pushHelper = PushHelper.getInstance(context, url, deviceId, appName, appVersion);
        // The callback is chosen when start runs; calling init later changes nothing until start
        // runs again.
        pushHelper.setCallback(customCallback != null ? customCallback : new ServiceCallback());
        pushHelper.startPushEngine();
    }

    /**
     * 修改心跳级别，推送未初始化时不处理
     */
    public static void changeHeartLevel(CoreEngine.HEART_LEVEL heartLevel) {
        if (pushHelper != null) {
            pushHelper.changeHeartLevel(heartLevel);
        }
    }

    private static class ServiceCallback implements PushCallback {

        @Override
        public void onMessage(TransportVO msg) {
            Intent intent = new Intent();
            // The service is named by an explicit component in this app's package. The message's
            // busType goes in as the byte extra msgType and its content as msg.
            intent.setComponent(new ComponentName(appContext.getPackageName(), MESSAGE_SERVICE));
            intent.putExtra("msgType", msg.getBusType());
            intent.putExtra("msg", msg.getContent());
            appContext.startService(intent);
        }

        @Override
        public void onError(Throwable t) {
            Logger.error("PushService#onError", t);
        }
    }
}
