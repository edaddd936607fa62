/*
 * Receives delivered push messages and errors from CoreEngine and PushHelper.
 */
package com.lorvalix.push.core;

import com.lorvalix.push.vo.TransportVO;

/**
 *
 * 使用 callback 处理解析接收的推送信息
 */
public interface PushCallback {
    void onMessage(TransportVO msg);

    void onError(Throwable t);
}
