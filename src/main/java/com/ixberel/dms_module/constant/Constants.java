/*
 * Shared boxed Integer constants for zero and one.
 */
package com.ixberel.dms_module.constant;

/**
 * 常量类
 */
public class Constants {

    public static final Integer ZERO = 0;

    public static final Integer ONE = 1;
}
