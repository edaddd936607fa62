/*
 * Checks, under Robolectric, that the size reported for the cache directory includes files in
 * subdirectories, and that clearing the cache leaves the directory empty but still in place.
 */
package com.ixberel.thirdparty.umeng.mobclick.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixberel.base_module.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CacheDirHelperTest {

    /**
     * Creates any missing parent directories first so that nested paths such as sub/2.jpg can be
     * written, then fills the file with the given number of zero bytes.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void cacheSizeCountsNestedFilesAndClearingEmptiesTheCache() throws IOException {
        File cache = CacheDirHelper.getCacheDir();
        write(new File(cache, "1.jpg"), 1024);
        write(new File(cache, "sub/2.jpg"), 2048);

        // 1024 + 2048 = 3072 bytes is shown as 3.00K, so the file under sub must be counted.
        assertEquals("3.00K", StorageUtils.getCacheSize(cache));

        CacheDirHelper.clearCache(RuntimeEnvironment.getApplication());
        // The directory is fetched again after clearing, and an empty cache is expected in the
        // form 0M.
        assertEquals("0M", StorageUtils.getCacheSize(CacheDirHelper.getCacheDir()));
        // Clearing must remove only the contents and keep the directory itself.
        assertTrue(cache.isDirectory());
    }
}
