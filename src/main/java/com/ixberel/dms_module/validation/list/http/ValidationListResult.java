/*
 * Response wrapper; its re holds the total count and one page of rows.
 */
package com.ixberel.dms_module.validation.list.http;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

public class ValidationListResult extends BaseResult {

	public ValidationListResultItem re;

}
