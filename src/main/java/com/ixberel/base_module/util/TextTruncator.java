/*
 * Shortens text to at most maxLength characters, ending it with three dots; null or empty input
 * returns null. Example: "abcdefghij" with maxLength 8 gives "abcde...".
 */
package com.ixberel.base_module.util;

import android.text.TextUtils;

public class TextTruncator {

    public static String ellipsize(String originalText, int maxLength) {
        String result = null;
        StringBuffer buffer = new StringBuffer();

        if (!TextUtils.isEmpty(originalText)) {
            if (originalText.length() > maxLength) {
                buffer.append(originalText.substring(0, maxLength - 3));
                buffer.append("...");
            } else {
                buffer.append(originalText);
            }

            result = buffer.toString();
        }

        return result;
    }

}
