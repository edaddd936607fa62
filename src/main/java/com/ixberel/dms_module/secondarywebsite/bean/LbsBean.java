/*
 * Serializable data holder for an address, city, code and lat/lng coordinates, all kept as
 * strings.
 */
package com.ixberel.dms_module.secondarywebsite.bean;

import java.io.Serializable;

public class LbsBean implements Serializable {
    public String address;
    public String city;
    public String code;
    public String lat;
    public String lng;
}
