/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.api.TextObject), which no registry serves:
 * the text part of a Weibo share.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
