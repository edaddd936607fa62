/*
 * Logout response carrying a primitive boolean re, false unless set.
 */
package com.ixberel.dms_module.bean.result;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

/**
 * <p>描述：退出登录<p>
 *
 */

public class LoginOutResult extends BaseResult {

	public boolean re;
}
