/*
 * Save response; re is a primitive long, so it is never null.
 */
package com.ixberel.dms_module.validation.reports.http;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

public class ValidationEditResult extends BaseResult{

	public long re;
}
