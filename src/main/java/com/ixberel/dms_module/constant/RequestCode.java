package com.ixberel.dms_module.constant;

/**
 * Request codes of the screens opened for a result.
 */
public class RequestCode {

    public static final Integer CITY_SELECT = 1001;

    public static final Integer BANK_SELECT = 1002;
}
