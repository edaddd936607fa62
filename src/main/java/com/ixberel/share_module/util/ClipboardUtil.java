/*
 * Two helpers: one puts plain text on the system clipboard, and one deletes a file by path; both
 * print and swallow any exception.
 */
package com.ixberel.share_module.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ixberel.base_module.util.StringUtils;

import java.io.File;

public class ClipboardUtil {


    public static void copyToClipboard(Context context, String content) {

        // Null content leaves the clipboard untouched.
        if (content != null) {
            try {
                ClipboardManager cmb = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb.hasPrimaryClip()) {
                    ClipData data = cmb.getPrimaryClip();
                    ClipData.Item item = data.getItemAt(0);
                    CharSequence txt = item.getText();
                }
                // Replaces the current primary clip with an unlabeled plain-text clip.
                cmb.setPrimaryClip(ClipData.newPlainText(null, content));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void deleteFile(String filePath) {

        try {
            // Empty paths and missing files are skipped, and the result of delete is not checked.
            if (!StringUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file!=null&&file.exists())
                    file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
