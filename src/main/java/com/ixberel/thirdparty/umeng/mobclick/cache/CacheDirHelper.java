package com.ixberel.thirdparty.umeng.mobclick.cache;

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
}
