/*
 * Intent payload for the edit screen, filled from the loaded report. id is set only when the edit
 * button was pressed and stays null when the user reports again.
 */
package com.ixberel.dms_module.validation.reports.model;

import java.io.Serializable;

public class ValidationReportEditBean implements Serializable {
    /**
     * 报告Id
     */
    public Long id;
    /**
     * 任务Id
     */
    public Long taskId;
    /**
     * 经销商Id
     */
    public Long dId;

    /**
     * 经销商名称
     */
    public String dName;
    //出货单号
    public String saleNo;
    //车型
    public Long modelId;

    //车型名称
    public String modelName;
    //车架号
    public String frameNo;
    //品牌名称
    public String brandName;
    //品牌id
    public Long brandId;
    //车系名称
    public String seriesName;
    //车系id
    public Long seriesId;
}
