package com.ixberel.base_module.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Decodes an image the page hands over as a data URI, a bare base64 string or a local file path.
 */
public class BitmapUtils {

    /**
     * @return the image, or null when the string is none of the three or cannot be decoded
     */
    public static Bitmap loadBitmap(String source) {
        if (StringUtils.isEmpty(source)) {
            return null;
        }
        try {
            if (source.startsWith("/") || source.startsWith("file://")) {
                return BitmapFactory.decodeFile(source.replaceFirst("^file://", ""));
            }
            String base64 = source.startsWith("data:") ? source.substring(source.indexOf(',') + 1) : source;
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
