/*
 * Query for one report's detail; the detail screen leaves taskId null unless it is positive.
 */
package com.ixberel.dms_module.validation.reports.http;

import java.io.Serializable;

public class ValidationDetailRequest implements Serializable{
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
