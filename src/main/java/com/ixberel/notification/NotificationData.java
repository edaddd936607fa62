package com.ixberel.notification;

/**
 * What a notification shows, and the page (skipClass) that a tap opens with url under keyUrl
 * and publishId under publishKey.
 */
public class NotificationData {
    public String title;
    public String content;
    public String url;
    public String keyUrl;
    public String publishKey;
    public long time;
    public Class skipClass;
    public int iconId;
    public int type;
    public Integer publishId;
}
