/*
 * Response whose re field maps each string key to a list of BankCityBean entries.
 */
package com.ixberel.dms_module.bean.result;

import com.ixberel.dms_module.bean.resultbase.BankCityBean;
import com.ixberel.dms_module.bean.resultbase.BaseResult;

import java.util.List;
import java.util.Map;

public class BankCityListResult extends BaseResult {
    public Map<String, List<BankCityBean>> re;
}
