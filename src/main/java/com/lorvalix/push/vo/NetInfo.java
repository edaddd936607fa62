/*
 * Mutable holder for what the net manager returns. It has three node lists, created with the
 * object and exposed by reference for callers to fill. It also holds two frequencies, h1, h2, h3
 * and a session key, each set through its own setter.
 */
package com.lorvalix.push.vo;

import com.lorvalix.push.utils.CycleList;

/**
 * netmanager 返回的网络信息：服务节点列表、频率、心跳参数和会话密钥
 */
public class NetInfo {

    // NetInfoManager 创建后直接向列表添加节点，所以列表不能为 null
    private final CycleList<NetNodeInfo> portList = new CycleList<NetNodeInfo>();
    /**
     * Like portList, this list is final and filled through its getter, so the same list object
     * lasts as long as this NetInfo.
     */
    private final CycleList<NetNodeInfo> secondaryPortList = new CycleList<NetNodeInfo>();
    private final CycleList<NetNodeInfo> messageList = new CycleList<NetNodeInfo>();
    private long messageFrequency;
    private long positionFrequency;
    private int h1;
    private int h2;
    private int h3;
    /**
     * Null until setSecretKey is called.
     */
    private String secretKey;

    public CycleList<NetNodeInfo> getPortList() {
        return portList;
    }

    public CycleList<NetNodeInfo> getSecondaryPortList() {
        return secondaryPortList;
    }

    public CycleList<NetNodeInfo> getMessageList() {
        return messageList;
    }

    public void setMessageFrequency(long messageFrequency) {
        this.messageFrequency = messageFrequency;
    }

    public void setPositionFrequency(long positionFrequency) {
        this.positionFrequency = positionFrequency;
    }

    public void setH1(int h1) {
        this.h1 = h1;
    }

    public void setH2(int h2) {
        this.h2 = h2;
    }

    public void setH3(int h3) {
        this.h3 = h3;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
