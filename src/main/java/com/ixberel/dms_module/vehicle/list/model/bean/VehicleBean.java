/*
 * Serializable holder for one vehicle in the list. It has brand, series and model names and ids,
 * frame number, colour, and inspection status and result, all as public fields that the adapter
 * reads directly and that may be null.
 */
package com.ixberel.dms_module.vehicle.list.model.bean;

import java.io.Serializable;

public class VehicleBean implements Serializable
{
    //车辆ID
    public Long did;

    //品牌名称
    public String brandName;

    //品牌ID
    public Long brandId;

    //车系名称
    public String seriesName;

    //车系id
    public Long seriesId;

    //车型名称
    public String modelName;

    //车型id
    public Long modelId;

    //车架号
    public String frameNo;

    //车身颜色
    public String colorName;

    //检测结果，taskStatusId为2时展示
    public String result;

    //检测结果ID
    public Integer resultId;

    //受检状态描述
    public String taskStatus;

    //受检状态ID
    public Integer taskStatusId;

    //分组名称
    public String dName;
}
