package com.ixberel.dms_module.versionupdate;

import com.ixberel.dms_module.bean.resultbase.ApkUpgradeBean;
import com.ixberel.dms_module.bean.resultbase.BaseResult;

/**
 * The optional upgrade check: the newer version (url, des, newver), or null when the app is up to
 * date.
 */
public class VersionUpdateResult extends BaseResult {

    public ApkUpgradeBean re;
}
