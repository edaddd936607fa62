/*
 * Response wrapping one VehicleDetailBean from the vehicle detail model package in re.
 */
package com.ixberel.dms_module.bean.result;

import com.ixberel.dms_module.bean.resultbase.BaseResult;
import com.ixberel.dms_module.vehicle.detail.model.bean.VehicleDetailBean;

/**
 * <p>描述：车辆详情<p>
 *
 */

public class VehicleDetailResult extends BaseResult {
	public VehicleDetailBean re;
}
