/*
 * Serializable banner item holding an image URL and the link it opens.
 */
package com.ixberel.dms_module.homepage.http.banner;

import java.io.Serializable;

/**
 * 首页banner bean.
 */

public class BannerListBean implements Serializable {

    public String imgUrl;

    public String link;
}
