package com.ixberel.dms_module.bean.request;

import java.io.Serializable;

/**
 * <p>描述：车辆详情<p>
 *
 */

public class VehicleDetailRequest implements Serializable {

    /**
     * 待收车id
     */
    public Long did;

    /**
     * 车架号
     */
    public String frameNo;
}
