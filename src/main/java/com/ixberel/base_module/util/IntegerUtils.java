/*
 * Null-tolerant Integer helpers: unboxOrZero turns null into 0, isNull tests for null.
 */
package com.ixberel.base_module.util;

/**
 * Integer工具类
 */
public class IntegerUtils {

    public static int unboxOrZero(Integer in) {
        return in != null ? in.intValue() : 0;
    }

    public static boolean isNull(Integer in) {
        return in == null;
    }
}
