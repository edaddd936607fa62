/*
 * Detail response; a null re is shown by the detail screen as an error.
 */
package com.ixberel.dms_module.validation.reports.http;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

/**
 * 验货报告详情 返回对象
 */
public class ValidationDetailResult extends BaseResult{
	
	public DistReportRe re;

}
