/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.api.WeiboMultiMessage), which no registry
 * serves: one Weibo share of text and an image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
