/*
 * Serializable college and news request; the boxed fields may stay null, while uid and uCreateDate
 * default to zero.
 */
package com.ixberel.dms_module.homepage.http.collegeandinformation;

import java.io.Serializable;

/**
 * 学院与资讯请求bean.
 */

public class CollegeAndInformationRequest implements Serializable {
    public Integer type;
    public String codeNo;
    public Integer pageNo;
    public Integer pageSize;

    public long uid;
    public long uCreateDate;
}
