/*
 * Holds only an enum naming two delivery paths, core and secondary.
 */
package com.lorvalix.push.core;

/**
 *
 * 消息处理代理
 *
 */
public class HttpMessageManager {

    // 消息发送途径
    public enum PushChannel {
        corePush, secondaryPush,
    }

}
