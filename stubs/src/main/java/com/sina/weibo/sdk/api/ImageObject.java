/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.api.ImageObject), which no registry serves:
 * the image part of a Weibo share, kept as JPEG bytes as the SDK does.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
