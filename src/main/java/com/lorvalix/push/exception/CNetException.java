/*
 * Checked exception for push network failures; it carries only a message.
 */
package com.lorvalix.push.exception;

/**
 * 推送网络异常
 */
public class CNetException extends Exception {

    public CNetException(String message) {
        super(message);
    }
}
