/*
 * Mutable holder for one push server address: an IP string and a port, which stay null and 0 until
 * set.
 */
package com.lorvalix.push.vo;

/**
 * 推送服务节点 ip+port
 */
public class NetNodeInfo {

    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
