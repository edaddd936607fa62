package com.ixberel.base_module.util;

public class StringUtils {

    /**
     * null and "" are both empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
