/*
 * Response holding a single DepositBankInfoBean in re, where OpenBankResult holds a list.
 */
package com.ixberel.dms_module.bean.result;

import com.ixberel.dms_module.bean.resultbase.BaseResult;
import com.ixberel.dms_module.bean.resultbase.DepositBankInfoBean;

/**
 * <p>描述：银行信息返回<p>
 *
 */

public class BankSampleInfoResult extends BaseResult {
	public DepositBankInfoBean re;
}
