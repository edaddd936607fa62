/*
 * Bank card binding response; its primitive boolean re is false unless set.
 */
package com.ixberel.dms_module.bean.result;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

/**
 * <p>描述：绑定银行卡返回<p>
 *
 */
public class BindBankCardResult extends BaseResult {
	public boolean re;
}
