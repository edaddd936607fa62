/*
 * Same fields as the list request plus frameNo, sent by VehicleSearchTask to searchVehicle.
 */
package com.ixberel.dms_module.bean.request;

import java.io.Serializable;

/**
 * <p>描述：搜索车辆<p>
 *
 */

public class VehicleSearchRequest implements Serializable {
    public Long validatorId;
    public Integer page;
    public Integer size;
    public String frameNo;
}
