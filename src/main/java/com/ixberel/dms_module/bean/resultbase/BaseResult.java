/*
 * Serializable response fields; ResultChecker treats code 1 as success and shows msg as the error
 * text.
 */
package com.ixberel.dms_module.bean.resultbase;

import java.io.Serializable;

public class BaseResult implements Serializable{
	public int code;
	public String msg;
	public String u;
	public ApkUpgradeBean vi;

    public String getU() {
            return u;
    }

    public void setU(String u) {
            this.u = u;
    }
}
