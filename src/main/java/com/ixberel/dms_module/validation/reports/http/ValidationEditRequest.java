/*
 * Fields sent when a report is saved through ValidationEditTask. It mirrors the report detail
 * fields and adds the validator id, and picList carries the typed image entries.
 */
package com.ixberel.dms_module.validation.reports.http;

import java.io.Serializable;
import java.util.List;

public class ValidationEditRequest implements Serializable{
    /**
     * 验货报告Id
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
    /**
     * 验货人Id
     */
    public Long validatorId;
    /**
     * 出货单号
     */
    public String saleNo;

    /**
     * 车型Id
     */
    public Long modelId;

    /**
     * 车型名称
     */
    public String modelName;

    /**
     * 车架号
     */
    public String frameNo;
    /**
     * 品牌名称
     */
    public String brandName;
    /**
     * 品牌id
     */
    public Long brandId;
    /**
     * 车系名称
     */
    public String seriesName;
    /**
     * 车系id
     */
    public Long seriesId;
    /**
     * 验货结果
     */
    public String result;
    /**
     * 资源文件路径
     */
    public List<UploadImgModel> picList;
    /**
     * 验货不通过原因
     */
    public String comment;

    /**
     * Numeric outcome code sent with the result text; on the detail side, a code of 0 shows the
     * failure-reason block.
     */
    public Integer resultId;
}
