/*
 * Carries a login's user name and password; the fields are public, and the setters write them too.
 */
package com.ixberel.dms_module.login.http;

import java.io.Serializable;

public class LoginRequest implements Serializable {

    public String userName;
    public String password;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
