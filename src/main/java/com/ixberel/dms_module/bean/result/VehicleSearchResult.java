/*
 * Response wrapping one VehicleSearchBean from the vehicle search model package in re.
 */
package com.ixberel.dms_module.bean.result;

import com.ixberel.dms_module.bean.resultbase.BaseResult;
import com.ixberel.dms_module.vehicle.search.model.bean.VehicleSearchBean;

/**
 * <p>描述： 车辆搜索<p>
 *
 */

public class VehicleSearchResult extends BaseResult {
	public VehicleSearchBean re;
}
