/*
 * Started service that receives push messages as a msgType byte and a msg string in the intent
 * extras and forwards them. Type 8 first sends a broadcast with action marketing_manager_action;
 * then, unless the sp_key_notify preference is true, each message is queued on the PushDispatcher
 * singleton with a code and a target activity class. onDestroy releases the dispatcher, and
 * binding is not supported.
 */
package com.ixberel.dms_module.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixberel.base_module.util.PrefsCache;
import com.ixberel.base_module.util.log.Logger;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.push.dispatch.PushDispatcher;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.middleware.app.App;

/**
 *@Desc： PUSH 回调
 */
public class DmsPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing msgType reads as 0 and so takes the default branch below.
            byte msgType = intent.getByteExtra("msgType", (byte) 0);
            String msg = intent.getStringExtra("msg");
            Logger.error("push_msg", "msg-->" + msg);
            Logger.error("push_msg", "type-->" + msgType);
            sendPushMessage(msg, msgType);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendPushMessage(String msg, byte msgType) {
        if (msgType == 8) {
            Intent intent = new Intent();
            intent.setAction("marketing_manager_action");
            getApplicationContext().sendBroadcast(intent);
        }

            // The broadcast above is sent even when this preference stops the queuing.
            if (!PrefsCache.of(this).getBoolean("sp_key_notify")) {
                switch (msgType) {
                    case 8:
                        // Only type 8 goes to SecondaryWebsiteActivity with code 11; type 11 and
                        // every other type use code 110 and the current top activity.
                        PushDispatcher.getInstance().enqueue(getApplicationContext(), 11, msg,SecondaryWebsiteActivity.class);
                        break;
                    case 11:
                        PushDispatcher.getInstance().enqueue(getApplicationContext(), 110, msg,getTargetActivity());
                        break;
                    default:
                        PushDispatcher.getInstance().enqueue(getApplicationContext(), 110, msg, getTargetActivity());
                    break;
            }
        }

    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Throwing here means the service can only be started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        PushDispatcher.release();
        Logger.error("push_msg", "onDestroy");
        super.onDestroy();
    }

    /**
     * 获取当前页面的类,没有时返回首页
     */
    private Class getTargetActivity() {
       // Falls back to HomepageActivity when no activity is on top.
       return  App.getInstance().getTopActivity() != null
                ? App.getInstance().getTopActivity().getClass()
                : HomepageActivity.class;
    }
}
