/*
 * Static entry points for the push library: startPush logs its arguments, passes the application
 * instance and then the connection and device details to PushService, and ends by setting the
 * heartbeat to level 2.
 */
package com.ixberel.dms_module.push;

import android.content.Context;

import com.ixberel.base_module.util.log.Logger;
import com.ixberel.middleware.app.App;
import com.lorvalix.push.PushService;
import com.lorvalix.push.core.CoreEngine;

/**
 * @Desc： push 插件管理
 */

public class PushManager {

    public static void startPush(Context context,String url,String appName,String appVersion,String deviceId,boolean isDebug){
        Logger.error("startPush","start new Push url:"+url+" appName:"+appName+"appVersion:"+appVersion+" devic        eId: "+deviceId+" isDebug:"+isDebug);
        PushService.init(App.getInstance(), null);
        PushService.start(context,url,appName,appVersion,deviceId,isDebug);
        setHeartLevel(context, 2);
    }

    public static void setHeartLevel(Context ctx, int level) {
        CoreEngine.HEART_LEVEL heartLevel;
        // 1 maps to HIGHT, 2 to NORMAL and 3 to LOW; any other value, such as 0 or 4, falls back
        // to NORMAL.
        switch (level) {
            case 1:
                heartLevel = CoreEngine.HEART_LEVEL.HIGHT;
                break;
            case 2:
                heartLevel = CoreEngine.HEART_LEVEL.NORMAL;
                break;
            case 3:
                heartLevel = CoreEngine.HEART_LEVEL.LOW;
                break;
            default:
                heartLevel = CoreEngine.HEART_LEVEL.NORMAL;
                break;
        }
        PushService.changeHeartLevel(heartLevel);
    }
}
