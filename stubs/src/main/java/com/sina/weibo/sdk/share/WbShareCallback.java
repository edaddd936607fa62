/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareCallback), which no registry
 * serves: the outcome of a share, read by WbShareHandler.doResultIntent.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
