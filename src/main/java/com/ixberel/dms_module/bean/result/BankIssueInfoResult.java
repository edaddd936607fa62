/*
 * Response carrying one BankIssueInfo in re; unlike most results here, it also declares
 * Serializable itself.
 */
package com.ixberel.dms_module.bean.result;

import com.ixberel.dms_module.bean.resultbase.BankIssueInfo;
import com.ixberel.dms_module.bean.resultbase.BaseResult;

import java.io.Serializable;

/**
 * <p>描述：保险出单，银行信息返回<p>
 *
 */

public class BankIssueInfoResult extends BaseResult implements Serializable {
	public BankIssueInfo re;
}
