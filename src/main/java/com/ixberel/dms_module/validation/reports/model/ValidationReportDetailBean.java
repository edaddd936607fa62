/*
 * Intent payload that opens the detail screen; the screen closes if this payload is missing.
 */
package com.ixberel.dms_module.validation.reports.model;

import java.io.Serializable;

public class ValidationReportDetailBean implements Serializable {
    /**
     * 任务Id
     */
    public Long taskId;
    /**
     * 经销商Id
     */
    public Long dId;
    /**
     * 报告Id。
     */
    public Long reportId;
}
