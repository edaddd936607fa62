/*
 * Serializable holder for an upgrade offer; ApiResultHandler passes its url, des and newver to the
 * updater when a response carries code "2".
 */
package com.ixberel.dms_module.bean.resultbase;

import java.io.Serializable;

public class ApkUpgradeBean implements Serializable {

	/**
	 * 新版下载地址
	 */
	public String url;
	public int code;
	/**
	 * 新版本功能描述
	 */
	public String des;
	
	/**
	 * 新版versionCode
	 */
	public int newver;

	@Override
	public String toString() {
		return "ApkUpgradeBean{" +
				"url='" + url + '\'' +
				", code=" + code +
				", des='" + des + '\'' +
				", newver=" + newver +
				'}';
	}
}
