package com.ixberel.thirdparty.umeng.mobclick.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class CacheDirHelper {

    /**
     * The folder root/sub on external storage, made if missing; its absolute path.
     */
    public static String getCachePath(String root, String sub) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), root), sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The app's image cache (photos taken and images saved for upload), made if missing.
     */
    public static File getCacheDir() {
        return new File(getCachePath("dms", "ImagesCache"));
    }

    /**
     * Deletes everything inside the image cache; the folder itself stays.
     */
    public static void clearCache(Context context) {
        delete(getCacheDir(), false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
