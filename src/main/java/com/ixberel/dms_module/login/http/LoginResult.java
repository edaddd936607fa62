/*
 * Login response body whose re field carries the validation outcome and profile.
 */
package com.ixberel.dms_module.login.http;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

import java.io.Serializable;

public class LoginResult extends BaseResult implements Serializable {


    public LoginResultBean re;

}
