/*
 * Serializable banner request naming the client and the page.
 */
package com.ixberel.dms_module.homepage.http.banner;

import java.io.Serializable;

/**
 * BannerRequest.
 */

public class BannerRequest implements Serializable {
    public String client;
    public String page;
}
