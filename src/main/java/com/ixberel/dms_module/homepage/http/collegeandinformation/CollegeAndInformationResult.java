/*
 * Response wrapper whose payload is the college and news bean.
 */
package com.ixberel.dms_module.homepage.http.collegeandinformation;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

/**
 * CollegeAndInformationResult.
 */

public class CollegeAndInformationResult extends BaseResult {

    public CollegeAndInformationBean re;

}
