package com.ixberel.dms_module.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images from the network and into the gallery.
 */
public class ImageUtils {

    /** GETs the URL and decodes the answer; null on any failure. Call it off the main thread. */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Adds the picture to the device's gallery; false when the media store refuses it. */
    public static boolean saveToGallery(Context context, Bitmap bitmap) {
        try {
            return bitmap != null && MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "IMG_" + System.currentTimeMillis(), null) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
