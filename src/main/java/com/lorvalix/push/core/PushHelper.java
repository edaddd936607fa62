/*
 * Process-wide singleton that starts and stops push delivery. startPushEngine runs a background
 * thread that gets server lists from NetInfoManager with retries and a cache, waits two seconds,
 * then replaces the primary and secondary CoreEngine for each non-empty list, all sharing one
 * PushCallback. The starting flag, guarded by startLock, lets one such thread run at a time, and
 * the volatile stopped flag lets stopPushEngine keep a running thread from building engines or
 * reporting an error. setCallback must come before startPushEngine, since engines copy the
 * callback when created.
 */
package com.lorvalix.push.core;

import android.content.Context;

import com.lorvalix.push.exception.CNetException;
import com.lorvalix.push.netinfo.NetInfoManager;
import com.lorvalix.push.utils.Logger;
import com.lorvalix.push.vo.NetInfo;

import java.util.concurrent.TimeUnit;

/**
 * 
 * 消息推送管理工具
 * 
 */
public class PushHelper {
    private static PushHelper instance;
    private Context context;
    private String routeServer;
    private String pushId;
    private String pushChannel;
    private String appVersion;

    // 主推送核心引擎
    protected CoreEngine coreEngine;
    // 第二推送核心引擎
    protected CoreEngine secondaryCoreEngine;
    private PushCallback callback;
    /**
     * True from an accepted start request until its worker thread ends or stopPushEngine runs;
     * read and written only inside startLock.
     */
    private boolean starting = false;
    private Object startLock = new Object();

    // 推送服务停止标志位
    private volatile boolean stopped = false;

    /**
     * Stored only when a reply holds at least one non-empty list, and reused until a list in it
     * needs reloading.
     */
    private NetInfo cachedNetInfo = null;

    private PushHelper() {
    }

    /**
     * 首次加载初始化实例
     * @param context        • android 系统上下文
     * @param routeServer    • netmanager 地址
     * @param pushId         • 推送 id
     * @param pushChannel    • 按渠道推送
     * @param appVersion     • 应用版本
     */
    public static synchronized PushHelper getInstance(Context context, String routeServer, String pushId, String pushChannel, String appVersion) {
        // Only the first call's arguments are kept. Later calls ignore a new version or channel.
        if (instance == null) {
            instance = new PushHelper();
            // Keeps the application context rather than the caller's context.
            instance.context = context.getApplicationContext();
            instance.routeServer = routeServer;
            instance.pushId = pushId;
            instance.pushChannel = pushChannel;
            instance.appVersion = appVersion;
        }
        return instance;
    }

    /**
     *  设置回调
     * @param callback 处理解析后的消息处理接口回调
     */
    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    /**
     * 推送引擎启动方法
     * 调用后，后台线程执行建立推送通道任务
     */
    public synchronized void startPushEngine() {
        // Cleared before the checks, so even a start that returns early undoes an earlier
        // stopPushEngine.
        stopped = false;
        if (instance == null) {
            Logger.info("PushHelper.startPushEngine PushHelper is not init.");
            return;
        }
        // A connected engine on either path blocks a new start; engines that exist but are not
        // connected are replaced.
        if (isRunning()) {
            Logger.info("PushHelper.startPushEngine isRunning.");
            return;
        }
        synchronized (startLock) {
            // A second call while a worker thread is still running returns here; the worker resets
            // the flag in its finally block.
            if (starting) {
                Logger.info("PushHelper.startPushEngine isStarting.");
                return;
            }
            starting = true;
        }

        new Thread() {
            @Override
            public void run() {
                NetInfo netInfo = null;
                try {
                    netInfo = fetchNetInfo();
                    if (netInfo != null) {
                    	// An interrupt here skips both engines, and since netInfo is already set
                    	// no error is reported.
                    	TimeUnit.SECONDS.sleep(2); //等2s
                        // 主推送核心引擎
                        if (!stopped && netInfo.getPortList() != null && !netInfo.getPortList().isEmpty()) {
                            // The earlier engine is stopped before being replaced so its
                            // connection and heartbeat timer are shut down.
                            if (coreEngine != null) {
                                coreEngine.stop();
                            }
							coreEngine = new CoreEngine(context, netInfo.getPortList(), pushId, pushChannel, appVersion);
							coreEngine.setCallback(callback);
							coreEngine.start();
                        }

                        // 第二推送核心引擎
                        if (!stopped && netInfo.getSecondaryPortList() != null
                                && !netInfo.getSecondaryPortList().isEmpty()) {
                            if (secondaryCoreEngine != null) {
                            	secondaryCoreEngine.stop();
                            }
							secondaryCoreEngine = new CoreEngine(context, netInfo.getSecondaryPortList(), pushId, pushChannel, appVersion);
							secondaryCoreEngine.setCallback(callback);
							secondaryCoreEngine.start();
                        }
                    }
                } catch (Exception e) {
					// Errors after a successful fetch are only printed; the callback is not told.
					e.printStackTrace();
				} finally {
                    // Reset before the stopped check so a later startPushEngine can proceed even
                    // when this run was cancelled.
                    synchronized (startLock) {
                        starting = false;
                    }

                    //检查是否已经手动停止了。如果是的话，就不用回调了。
                    if (stopped) {
                        return;
                    }
                    //已获取到网络信息，就不用回调了
                    if (netInfo != null) {
                        Logger.info("PushHelper.startPushEngine  is started.");
                    } else if (callback != null) { // 获取网络信息失败，回调通知
                        callback.onError(new CNetException("服务器异常，PushHelper#getNetPortInfo 请求失败"));
                    }
                }
            }
        }.start();
        Logger.info("==========PushHelper.startPushEngine============");
    }

    /**
     * 停止推送服务
     */
    public synchronized void stopPushEngine() {
        Logger.info("==========PushHelper.stopPushEngine============");
        // A worker still fetching sees the stopped flag at its next check and builds no engine.
        if (coreEngine != null) {
            coreEngine.stop();
            coreEngine = null;
        }
        if (secondaryCoreEngine != null) {
            secondaryCoreEngine.stop();
            secondaryCoreEngine = null;
        }
        stopped = true;
        synchronized (startLock) {
            starting = false;
        }
    }

    /**
     * 状态查询
     * @return 当前推送引擎健康状态
     */
    public boolean isRunning() {
        // A connection on either path counts as running.
        return (coreEngine != null && coreEngine.isConnected())
                || (secondaryCoreEngine != null && secondaryCoreEngine.isConnected());
    }

    /**
     * 修改心跳级别
     * @param heartLevel 心跳参数
     */
    public void changeHeartLevel(CoreEngine.HEART_LEVEL heartLevel) {
        // Forwards to both engines; each sends only when its own client is connected.
        if (coreEngine != null) {
            coreEngine.changeHeartLevel(heartLevel);
        } else {
            Logger.info("PushHelper.changeHeartLevel coreEngine is null.");
        }
        
        if (secondaryCoreEngine != null) {
        	secondaryCoreEngine.changeHeartLevel(heartLevel);
        } else {
            Logger.info("PushHelper.changeHeartLevel secondCoreEngine is null.");
		}
    }

    /**
     * 获取 netmanager 返回的 网络信息
     * @return 服务列表 ip+port
     */
    private NetInfo fetchNetInfo() {
        // tryTimes is incremented before the check, so requests run with tryTimes 1 to 4 and the
        // loop exits at 5: at most four requests.
        int tryTimes = 0;// 尝试次数
        while (true) {
            tryTimes++;
            if (tryTimes >= 5) {
                break;
            }
            try {
                // A stop ends the retries and the method returns null.
                if (this.stopped) {
                    break;
                }

                //如果有缓存，则使用缓存
                if (cachedNetInfo != null && (cachedNetInfo.getPortList()==null || !cachedNetInfo.getPortList().isNeedReload())
                    && (cachedNetInfo.getSecondaryPortList()==null || !cachedNetInfo.getSecondaryPortList().isNeedReload())) {
                    return cachedNetInfo;
                }

                // If this call throws, the empty catch below swallows it and the next attempt
                // starts at once with no sleep.
                NetInfo result = NetInfoManager.getInstance().fetchNetInfo(routeServer, pushId, appVersion,  String.valueOf(3), pushChannel);
                // A reply counts only if at least one of the two lists is non-empty.
                if (result != null && ((result.getPortList() != null && result.getPortList().size() != 0)
                        || result.getSecondaryPortList() != null && result.getSecondaryPortList().size() != 0)) {
                    cachedNetInfo = result;
                    return result;
                }

                Logger.info("网络异常，PushHelper 第" + (tryTimes) + "次请求 netmanager ,休息 " + (tryTimes)
                        + "秒后重试");
                // The wait grows with each attempt, 1, 2, 3 and 4 s, so up to 10 s in total before
                // giving up.
                TimeUnit.SECONDS.sleep(tryTimes);

            } catch (Exception e) {
                // 出现异常时继续重试
            }
        }

        // tryTimes is 5 here after every attempt fails, or the attempt at which a stop was seen.
        Logger.info("网络异常，PushHelper 第" + (tryTimes) + "次请求  netmanager 失败,放弃请求返回 end ." + routeServer);

        // 多次请求都失败时返回null
        return null;
    }

}
