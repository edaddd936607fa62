/*
 * Credential check outcome: a success flag plus user id and name.
 */
package com.ixberel.dms_module.login.http;

import java.io.Serializable;

public class UserBean implements Serializable {

    public boolean success;
    public long uid;
    public String username;
}
