/*
 * Payload of a list response: total counts every matching report, while list holds only the
 * current page.
 */
package com.ixberel.dms_module.validation.list.http;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

import java.util.List;

public class ValidationListResultItem extends BaseResult {

	public int total;

	public List<ValidationListItem> list;

}
