/*
 * Writes a bitmap as a JPEG into an image cache directory from CacheDirHelper and returns the
 * file's absolute path, or null if any step fails.
 */
package com.ixberel.base_module.util;

import android.graphics.Bitmap;

import com.ixberel.thirdparty.umeng.mobclick.cache.CacheDirHelper;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {

    /**
     * 保存图片到SD卡中
     */
    public static String saveBitmap(Bitmap bmp) {
        // Stays null on any exception, so callers can test the result for failure.
        String path = null;

        try {
            String imageCacheDir = CacheDirHelper.getCachePath("dms","ImagesCache");
            File dir = new File(imageCacheDir);
            if (!dir.exists()) {
                dir.mkdirs();                   // 不存在则创建目录
            }

            // Named by the current millisecond count.
            String img = System.currentTimeMillis() + ".jpg";
            File file = new File(imageCacheDir, img);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // JPEG quality 90 out of 100.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // The bitmap is recycled after saving, so callers must not draw it afterwards.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }

            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }
}
