/*
 * Response wrapping one VehicleListBean in re; it also declares Serializable on top of BaseResult.
 */
package com.ixberel.dms_module.bean.result;

import com.ixberel.dms_module.bean.resultbase.BaseResult;
import com.ixberel.dms_module.vehicle.list.model.bean.VehicleListBean;

import java.io.Serializable;

/**
 * <p>描述：车辆列表<p>
 *
 */

public class VehicleListResult extends BaseResult implements Serializable{
	public VehicleListBean re;
}
