/*
 * Pairs the credential check outcome with the user's profile data.
 */
package com.ixberel.dms_module.login.http;

import java.io.Serializable;

public class LoginResultBean implements Serializable {
    public UserBean validateRes;
    public LoginInfo loginInfo;
}
