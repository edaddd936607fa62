/*
 * One page of the vehicle list: a total used for paging, and groups that each carry a did, name,
 * count and vehicles.
 */
package com.ixberel.dms_module.vehicle.list.model.bean;

import java.io.Serializable;
import java.util.List;

public class VehicleListBean implements Serializable
{
    //总数
    public Integer total;

    //分组列表
    public List<DistDto> list;

    /**
     * Static, so fastjson can build the groups of the list.
     */
    public static class DistDto implements Serializable{

        //分组名字
        public String dName;

        //车辆数量
       public Integer count;

        //分组id
        public Long did;

        //车辆信息列表
        public List<VehicleBean> vehicleDto;
    }
}
