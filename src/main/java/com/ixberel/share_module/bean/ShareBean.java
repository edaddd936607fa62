/*
 * Serializable holder for one share: text, link, an image given by URL, drawable id or local path,
 * and the target type, with toString listing every field.
 */
package com.ixberel.share_module.bean;

import java.io.Serializable;

/**
 * 分享实体类
 */
public class ShareBean implements Serializable {

    public String title;
    public String desc;
    public String link;
    public String imgUrl;
    public int imgDrawable;

    /**
     * Defaults to -1, which matches none of the four codes.
     */
    public int type = -1;// 0为微信 1为微信圈  2为微博, 3为复制链接

    public String shareLocalImagePath;//分享本地图片路径

    @Override
    public String toString() {
        return "ShareBean{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgDrawable=" + imgDrawable +
                ", type=" + type +
                ", shareLocalImagePath='" + shareLocalImagePath + '\'' +
                '}';
    }
}
