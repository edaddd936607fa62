/*
 * Normalizes a date string to year-month-day form. Parsing starts at index 0 and stops after the
 * date, so any trailing time text is dropped. Text that does not parse, or null, makes format
 * throw, and the catch then returns an empty string.
 */
package com.ixberel.dms_module.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String formatDate(String date){
        String time="";
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            ParsePosition parsePosition=new ParsePosition(0);
            Date dat = dateformat.parse(date, parsePosition);
            return dateformat.format(dat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
}
