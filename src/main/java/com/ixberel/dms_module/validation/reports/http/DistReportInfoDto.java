/*
 * Holds one report's detail for the detail screen. Being Serializable, the whole object can also
 * be passed to the edit screen as an Intent extra.
 */
package com.ixberel.dms_module.validation.reports.http;

import java.io.Serializable;
import java.util.List;

public class DistReportInfoDto implements Serializable{
    public Long dId;
    public String saleNo;
    public Long modelId;
    public String frameNo;
    public String reportNo;
    public String reportTime;
    public String modelName;
    public String dName;
    public Long brandId;
    public String brandName;
    public Long seriesId;
    public String seriesName;
    public int isValid ;
    public Integer resultId;
    public List<UploadImgModel> picList;
    public Boolean isExistValidReport;
    public String comment;
    public String result;


}
