/*
 * Pairs the report with allowEdit; the detail screen reads a null allowEdit as false.
 */
package com.ixberel.dms_module.validation.reports.http;

import java.io.Serializable;

public class DistReportRe implements Serializable{
	public DistReportInfoDto dist;
	public Boolean allowEdit;

}
