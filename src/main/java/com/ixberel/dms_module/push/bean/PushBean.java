/*
 * Holds one push message: PushDispatcher fills it from the msg JSON, sets skipClass and type, and
 * copies every field except pushId into NotificationData.
 */
package com.ixberel.dms_module.push.bean;

import com.ixberel.dms_module.ResourceIds;

import java.io.Serializable;

public class PushBean implements Serializable {
    public String title;
    public String content;
    public String url;
    public Class skipClass;
    public long currentLongTime;    //推送消息的时间戳
    public int iconID = ResourceIds.DrawableRes.ic_launcher;
    public int pushId;
    /**
     * These two defaults are key names, not values, and are passed unchanged to the notification.
     */
    public String keyUrl = "m_second_website";
    public String publishKey = "publishId";
    public Integer publishId;
    public int type;
}
