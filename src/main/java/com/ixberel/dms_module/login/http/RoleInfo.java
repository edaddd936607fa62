/*
 * One role of a user; LoginActivity matches roleId together with status.
 */
package com.ixberel.dms_module.login.http;

import java.io.Serializable;

public class RoleInfo implements Serializable {

    public long roleId;
    public int status;
    public long profileId;
    public boolean selected;
}
