package com.ixberel.thirdparty.umeng.mobclick.glide;

import android.text.TextUtils;

/**
 * The image address to hand to Glide: null when there is none, else as given (a URL or a local path).
 */
public class ImageUrlHelper {

    public static String resolveUrl(String url) {
        return TextUtils.isEmpty(url) ? null : url.trim();
    }
}
