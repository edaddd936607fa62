/*
 * Formats the current time with a caller-supplied SimpleDateFormat pattern, returning null instead
 * of throwing when the pattern is invalid.
 */
package com.ixberel.base_module.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat") public class DateUtils {

    public static String formatDate(String pattern) {
        try {
            Date now = new GregorianCalendar().getTime();
            // A new formatter is built on each call, since SimpleDateFormat instances are not
            // thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(now);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
