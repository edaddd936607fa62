/*
 * Keeps one push connection to a server from a node list. start() drops any old client, opens a
 * NettyClient to the next node and registers itself as listener, so connect, message and error
 * events come back through the TransportListener methods. On connect it sends a type 9 connect
 * message and a type 8 heartbeat level. A type 13 message sets the heartbeat period and restarts a
 * single-thread timer that sends type 0 heartbeats and calls stop() after 2.5 periods with nothing
 * received. Type 2 pushes are acknowledged, deduplicated by uuid and passed to the PushCallback.
 */
package com.lorvalix.push.core;

import android.content.Context;

import com.lorvalix.push.netinfo.NetInfoManager;
import com.lorvalix.push.transport.NettyClient;
import com.lorvalix.push.transport.TransportListener;
import com.lorvalix.push.utils.CycleList;
import com.lorvalix.push.utils.DeviceUtils;
import com.lorvalix.push.utils.Logger;
import com.lorvalix.push.utils.MessageDeduplicator;
import com.lorvalix.push.vo.NetNodeInfo;
import com.lorvalix.push.vo.TransportVO;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jboss.netty.channel.ExceptionEvent;

/**
 *
 * 推送管理工具类
 *
 */
public class CoreEngine implements TransportListener {

    // 心跳状态
    public enum HEART_LEVEL {
        /**
         * Each value is what changeHeartLevel sends as the content of a type 8 message: HIGHT
         * carries 1 and LOW carries 3.
         */
        LOW(3), NORMAL(2), HIGHT(1);
        private int value;

        private HEART_LEVEL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    private String pushId;
    private Context context;
    /**
     * start() takes a node from this list on each call, and startHeartBeat does nothing while it
     * is null or empty.
     */
    private CycleList<NetNodeInfo> nodes;
    private PushCallback callback;
    private NettyClient nettyEngine;
    private String appVersion;
    private String pushChannel;

    /**
     * Defaults are a 60000 ms period and a 150000 ms timeout; both change only when a type 13
     * message arrives in onMessage.
     */
    private int heartBeatIntervalMs = 1000 * 60;
    private int heartBeatTimeoutMs = (int) (heartBeatIntervalMs * 2.5); // 心跳超时时间 2.5 * 心跳周期
    private ScheduledExecutorService heartBeatExecutor; // 心跳线程池
    /**
     * A value of 0 means unset; the heartbeat task seeds it on its first tick.
     */
    private long lastReceiveTime = 0L;
    /**
     * Static, so every CoreEngine shares one instance and each constructor replaces it with a new
     * one.
     */
    private static MessageDeduplicator messageDeduplicator;

    // 服务端下发心跳级别 "1" 时的心跳间隔 10s
    private int shortIntervalSec = 10;
    // 服务端下发心跳级别 "2" 时的心跳间隔 60s
    private int normalIntervalSec = 60;
    // 服务端下发心跳级别 "3" 时的心跳间隔 600s
    private int longIntervalSec = 600;
    /**
     * Set only by changeHeartLevel, and only when the level was handed to a connected client.
     */
    private HEART_LEVEL heartLevel = HEART_LEVEL.NORMAL;

    /**
     * CoreEngine 实例化调用
     *
     * @param context      • android 的上下文
     * @param nodes        • 服务端 IP+port 列表信息
     * @param pushId       • 推送 id
     * @param pushChannel  • 客户端注册的channel
     * @param appVersion   • 应用版本
     */
    public CoreEngine(Context context, CycleList<NetNodeInfo> nodes, String pushId, String pushChannel, String appVersion) {
        this.context = context;
        this.nodes = nodes;
        this.pushId = pushId;
        this.pushChannel = pushChannel;
        this.appVersion = appVersion;
        messageDeduplicator = new MessageDeduplicator(context);
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    public synchronized void start() {
        // Stopping first tears down any earlier client and heartbeat, so calling start() again
        // moves to the next node instead of holding two connections.
        this.stop();

        // 服务器列表为空，无法建连
        if (nodes == null || nodes.isEmpty()) {
            return;
        }

        // 轮询切换到下个服务器地址
        NetNodeInfo node = nodes.getNextNode();

        nettyEngine = NettyClient.create(node.getIp(), node.getPort());
        // Results of connect() come back through the listener methods of this object.
        nettyEngine.setListener(this);
        nettyEngine.connect();
    }

    public synchronized void stop() {
        this.stopHeartBeat();
        // A client that is still connecting is dropped too; its disconnect closes the pending
        // connection.
        if (this.nettyEngine != null) {
            Logger.info("CoreEngine# close");
            NettyClient tempEngine = this.nettyEngine;
            // Cleared before disconnect(), so if onDisconnected runs for this client it finds
            // nettyEngine null and skips the error callback.
            this.nettyEngine = null;
            tempEngine.disconnect();
        }
    }

    public boolean isConnected() {
        return this.nettyEngine != null && this.nettyEngine.isConnected();
    }

    private void sendConnectMessage() {
        // Before the connection is up, nothing is sent and nothing is logged.
        if (nettyEngine != null && nettyEngine.isConnected()) {
            TransportVO transportVO = new TransportVO();
            // 建连消息
            transportVO.setMsgType((byte) 9);

            String androidId = DeviceUtils.getDeviceId(context);
            // Takes the characters at indices 1 and 2 of the secret key, so the key needs at least
            // three characters or substring throws.
            String keyPart = NetInfoManager.getInstance().getNetInfo().getSecretKey().substring(1, 3);
            // For example pushId p1, version 2.0, channel c, device id d and key part ab give
            // "connectp1#2.0#c#d#ab".
            String connectStr = "connect" + pushId + "#" + appVersion + "#" + pushChannel + "#" + androidId + "#"
                    + keyPart;
            transportVO.setContent(connectStr);

            nettyEngine.send(transportVO);
        }
    }

    /**
     * 心跳级别设置
     *
     * @param heartLevel • 心跳级别参数
     */
    public void changeHeartLevel(HEART_LEVEL heartLevel) {
        // The heartbeat period is not changed here; it changes only on a type 13 message.
        if (nettyEngine != null && nettyEngine.isConnected()) {
            TransportVO transportVO = new TransportVO();
            // 修改心跳级别消息
            transportVO.setMsgType((byte) 8);
            transportVO.setContent(String.valueOf(heartLevel.getValue()));
            nettyEngine.send(transportVO);
            this.heartLevel = heartLevel;
        } else {
            Logger.info("CoreEngine#sendHeartBeatLevel. nettyEngine is null or closed.");
        }
    }

    private synchronized void startHeartBeat() {
        if (nodes == null || nodes.isEmpty()) {
            return;
        }

        // 在心跳线程池中，执行心跳消息发送，并设置心跳间隔
        if (heartBeatExecutor == null || heartBeatExecutor.isShutdown()) {
            heartBeatExecutor = Executors.newScheduledThreadPool(1);

            Logger.info("CoreEngine# startHeartBeat.Host=" + nodes.getCurrentNode().getIp());

            // 以固定频率执行心跳逻辑
            heartBeatExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (nettyEngine != null) {
                        // After a restart lastReceiveTime is 0, so the timeout counts from the
                        // first tick: with a 10 s period and 25 s timeout, ticks at 20 and 30 s
                        // pass, and with no message the tick at 40 s, 30 s after seeding, times
                        // out.
                        if (lastReceiveTime == 0) {
                            lastReceiveTime = System.currentTimeMillis();
                        }

                        // 心跳超时
                        if (System.currentTimeMillis() > (lastReceiveTime + heartBeatTimeoutMs)) {
                            Logger.info("CoreEngine# heartBeat timeout!");
                            // stop() shuts down this same executor, and nettyEngine may be null
                            // afterwards, so this tick sends nothing more.
                            stop();
                            if (callback != null) {
                                callback.onError(new TimeoutException("CoreEngine# heartBeat timeout!"));
                            }
                            return;
                        }

                        // 发送心跳数据包
                        TransportVO transportVO = new TransportVO();
                        // A type 0 message with no content is the heartbeat itself.
                        transportVO.setMsgType((byte) 0);
                        nettyEngine.send(transportVO);
                    }
                }
            }, heartBeatIntervalMs, heartBeatIntervalMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 停止心跳
     */
    private synchronized void stopHeartBeat() {
        try {
            // Resetting lastReceiveTime makes the next timer start its timeout count afresh.
            if (heartBeatExecutor != null && !heartBeatExecutor.isShutdown()) {
                heartBeatExecutor.shutdownNow();
                heartBeatExecutor = null;
                this.lastReceiveTime = 0;
                Logger.info("CoreEngine# stopHeartBeat");
            }
        } catch (Exception e) {
            Logger.info("CoreEngine# stopHeartBeat.error:" + e.getMessage());
        }
    }

    @Override
    public void onConnected() {
        // No heartbeat timer is started here; one starts only when a type 13 message arrives.
        sendConnectMessage();
        changeHeartLevel(HEART_LEVEL.NORMAL);
    }

    @Override
    public void onDisconnected() {
        stopHeartBeat();
        Logger.info("CoreEngine# onDisconnected");
        // An error is reported only for a connection this engine still holds; a close begun by
        // stop() has already cleared nettyEngine.
        if (nettyEngine != null) {
            if (callback != null) {
                callback.onError(new Throwable("server connection is close."));
            }
        }
        nettyEngine = null;
    }

    @Override
    public void onMessage(TransportVO msg) {
        // 记录最近一次收到服务器数据的时间
        lastReceiveTime = System.currentTimeMillis();
        // With no callback, type 2 pushes are neither acknowledged nor delivered and type 13
        // settings are ignored.
        if (callback == null || msg == null) {
            return;
        }
        // 处理普通推送消息
        if (msg.getMsgType() == 2) {
            // Level 3 pushes get no ack; others get a type 3 ack echoing uuid and business type,
            // and a failed send is logged without stopping delivery.
            if(msg.getLevel()!=3){
                try {
                    // 回 ack
                    TransportVO bizAck = new TransportVO();
                    bizAck.setMsgType((byte) 3);
                    bizAck.setUuid(msg.getUuid());
                    bizAck.setBusType(msg.getBusType());
                    nettyEngine.send(bizAck);
                } catch (Exception e) {
                    Logger.error("CoreEngine#onMessageReceived.error", e);
                }
            }
            // 客户端做次消息去重
            if (!messageDeduplicator.isDuplicate(msg.getUuid())) {
                callback.onMessage(msg);
            }
        }
        // 处理修改心跳消息
        else if (msg.getMsgType() == 13) {
            String content = msg.getContent();
            // Any content other than "1", "2" or "3" keeps the current period but still recomputes
            // the timeout and restarts the timer.
            if ("1".equals(content)) {
                heartBeatIntervalMs = 1000 * shortIntervalSec;
            } else if ("2".equals(content)) {
                heartBeatIntervalMs = 1000 * normalIntervalSec;
            } else if ("3".equals(content)) {
                heartBeatIntervalMs = 1000 * longIntervalSec;
            }
            // 心跳超时时间 2.5 * 心跳周期
            heartBeatTimeoutMs = (int) (heartBeatIntervalMs * 2.5);
            // 重启心跳
            stopHeartBeat();
            startHeartBeat();
        }
    }

    @Override
    public void onException(ExceptionEvent e) {
        Logger.error("CoreEngine.onException=" + e.toString());
        if (callback != null) {
            // Only reports the cause; the client and heartbeat timer are left as they are.
            callback.onError(e.getCause());
        }
    }

    @Override
    public void onWriteRequested() {
        // do nothing
    }

}
