/*
 * Serializable holder for one task's details, carried in the re field of TaskDetailsResult. All
 * fields are public boxed types, so anything the response leaves out stays null instead of a
 * default number or false.
 */
package com.ixberel.dms_module.task.http;

import java.io.Serializable;

public class TaskDetailsBean implements Serializable {

    public Long reportId;
    public String reportNo;
    public Long dId;
    public String dName;
    public String dAddress;//当前地址
    public String result;//任务结果
    public String taskStatus;//任务状态
    public Long seriesId;
    public String seriesName;//车系
    public Long modelId;
    public String modelName;//车型
    public Long brandId;
    public String brandName;//车品牌
    public String frameNo;//车架号
    public String innerColorName;
    public String colorName;//车身颜色
    public String engineNo;//发动机号
    public Integer useNature;//使用性质
    public String qiangxianDate;//强制险日期
    public String inspectionDate;//年检日期
    public String registerCertificateNo;//登记证号
    public Double miles;//公里数
    public String carOwner;//车主
    public String principalName;//对口人
    public String principalTel;//对口人电话
    public String saleNo;//索赔号
    public String reportTime;//上报时间
    public String licenseNo;//车牌号
    /**
     * A Boolean object, so it may be null; unboxing it directly would then throw.
     */
    public Boolean isExistValidReport;
    public Integer resultId;
    public String brandDate;
    public Integer taskStatusId;

}
