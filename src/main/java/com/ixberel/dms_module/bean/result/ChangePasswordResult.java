/*
 * Password change response; the primitive boolean re is false unless set.
 */
package com.ixberel.dms_module.bean.result;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

/**
 * <p>描述：修改密码返回<p>
 *
 */

public class ChangePasswordResult extends BaseResult {
	public boolean re;
}
