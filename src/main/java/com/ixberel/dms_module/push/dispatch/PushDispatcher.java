/*
 * Turns raw push payloads into PushBean objects, keeps them in per-type lists inside a static map,
 * and delays their display per type. enqueue parses a bean, inserts it and calls scheduleDispatch,
 * which replaces that type's pending DispatchTask on one shared Handler. When the task fires, it
 * shows the list's last bean through toNotification and empties the list. All state is static, so
 * getInstance must run before enqueue to create the map and handler, and release discards them.
 */
package com.ixberel.dms_module.push.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.dms_module.push.bean.PushBean;
import com.ixberel.notification.NotificationData;
import com.ixberel.notification.NotificationHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Collects push messages into one queue per push type and, after 5 seconds with no new message of
 * a type, shows only the newest message of that type's queue.
 */
public class PushDispatcher {
    private static PushDispatcher instance;
    /**
     * Keyed by push type; each list keeps its newest bean at the end, and the list object is also
     * the handler token for that type.
     */
    private static Map<Integer, LinkedList<PushBean>> queues;
    private static DispatchHandler handler;
    private static DispatchTask dispatchTask;
    /**
     * Incremented on every dispatch and never reset by release, so successive notifications get
     * distinct ids.
     */
    private static int nextNotifyId = 0;

    /**
     * Only creating the instance is locked; handler and queues are created afterwards without the
     * lock, and the no-argument Handler binds to the looper of the calling thread.
     */
    public static PushDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }
        if (handler == null) {
            handler = new DispatchHandler();
        }
        if (queues == null) {
            queues = new HashMap<>();
        }
        return instance;
    }

    private PushDispatcher() {
    }

    /**
     * 将推送消息放入对列中
     *
     * @param type      推送类型
     * @param message   推送消息
     * @param skipClass 点击通知后跳转的页面
     */
    public static void enqueue(Context context, int type, String message, Class skipClass) {
        if (StringUtils.isEmpty(message)) {return;}
        // message is a JSON object whose msg field holds the PushBean JSON as a string, so it is
        // parsed in two steps.
        JSONObject jsonObject = JSONObject.parseObject(message);
        String json = jsonObject.getString("msg");
        PushBean pushBean = JSON.parseObject(json, PushBean.class);
        if (pushBean == null) {return;}
        pushBean.skipClass = skipClass;
        pushBean.type = type;
        LinkedList<PushBean> q;
        if (!queues.containsKey(type)) {
            q = new LinkedList<>();
            q.add(pushBean);
        } else {
            q = queues.get(type);
            if (q == null) {
                q = new LinkedList<>();
            }
            if (q.size() == 0) {
                q.add(pushBean);
            } else {
                PushBean old = q.getLast();
                // Keeps the newest at the end for peekLatest: if the last timestamp is 200, then
                // 300 is appended, while 150 or an equal 200 goes to the front.
                if (old.currentLongTime < pushBean.currentLongTime) {
                    q.addLast(pushBean);
                } else {
                    q.addFirst(pushBean);
                }
            }
        }
        // Needed for a newly created list; for an existing one it stores the same object again.
        queues.put(type, q);
        scheduleDispatch(type, context);
    }

    /**
     * 5秒后分发该类型队列中最新的消息，再次调用会重新计时
     */
    private static void scheduleDispatch(int type, Context context) {
        if (queues == null) {return;}
        if (queues.isEmpty() || !queues.containsKey(type)) {return;}
        LinkedList<PushBean> q = queues.get(type);
        // One pending task per type, its queue as the token: scheduling one type leaves the others.
        handler.removeCallbacksAndMessages(q);
        dispatchTask = new DispatchTask(context, q);
        // Example: messages of one type at 0 s and 3 s leave a single task due at 8 s, and only
        // the newer one is shown.
        handler.postAtTime(dispatchTask, q, SystemClock.uptimeMillis() + 5000);
    }

    private static PushBean peekLatest(LinkedList<PushBean> q) {
        return q.isEmpty() ? null : q.getLast();
    }

    /**
     * PushBean 类型转换为 NotificationData 格式
     */
    private static NotificationData toNotification(PushBean pushBean) {
        NotificationData data = new NotificationData();
        data.title = pushBean.title;
        data.content = pushBean.content;
        data.time = pushBean.currentLongTime;
        data.skipClass = pushBean.skipClass;
        data.iconId = pushBean.iconID;
        data.url = pushBean.url;
        data.keyUrl = pushBean.keyUrl;
        data.publishId = pushBean.publishId;
        data.publishKey = pushBean.publishKey;
        data.type = pushBean.type;
        return data;
    }

    private static class DispatchHandler extends Handler {
    }

    private static class DispatchTask implements Runnable {

        private Context context;
        private LinkedList<PushBean> q;

        public DispatchTask(Context context, LinkedList<PushBean> q) {
            this.context = context;
            this.q = q;
        }

        @Override
        public void run() {
            // Only the newest bean becomes a notification; clearing the list afterwards keeps the
            // older ones from showing in a later dispatch.
            NotificationData data = toNotification(peekLatest(q));
            if (data != null) {
                NotificationHelper.getInstance(context).notify(
                        nextNotifyId++, NotificationHelper.getInstance(context).buildNotification(data));
                if (q != null) {
                    q.clear();
                }
            }
        }
    }

    /**
     * Removes pending tasks of every type (null token) and drops all static state; a later
     * getInstance creates fresh ones.
     */
    public static void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dispatchTask != null) {
            dispatchTask = null;
        }
        if (queues != null) {
            queues.clear();
            queues = null;
        }
        if (instance != null) {
            instance = null;
        }
    }
}
