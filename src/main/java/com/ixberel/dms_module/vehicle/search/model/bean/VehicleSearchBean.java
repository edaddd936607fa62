/*
 * One page of search results: the overall match count and this page's vehicles.
 */
package com.ixberel.dms_module.vehicle.search.model.bean;

import com.ixberel.dms_module.vehicle.list.model.bean.VehicleBean;

import java.io.Serializable;
import java.util.List;

public class VehicleSearchBean implements Serializable {
    public Integer total;
    public List<VehicleBean> list;
}
