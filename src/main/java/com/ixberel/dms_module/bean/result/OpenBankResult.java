/*
 * Response listing DepositBankInfoBean entries in re, the list form of BankSampleInfoResult's
 * single bean.
 */
package com.ixberel.dms_module.bean.result;

import com.ixberel.dms_module.bean.resultbase.BaseResult;
import com.ixberel.dms_module.bean.resultbase.DepositBankInfoBean;

import java.util.List;

/**
 * <p>描述：开户银行<p>
 *
 */

public class OpenBankResult extends BaseResult {
	public List<DepositBankInfoBean> re;
}
