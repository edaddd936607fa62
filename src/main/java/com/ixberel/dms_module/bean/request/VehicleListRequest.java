/*
 * Validator id with page and size, sent by VehicleListTask to findVehicleList.
 */
package com.ixberel.dms_module.bean.request;

import java.io.Serializable;

/**
 * <p>描述：车辆列表<p>
 *
 */

public class VehicleListRequest implements Serializable{
    public Long validatorId;
    public Integer page;
    public Integer size;
}
