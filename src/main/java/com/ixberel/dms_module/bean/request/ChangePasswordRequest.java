/*
 * Holds the old, new and confirmation passwords that ChangePasswordTask sends as signed JSON.
 */
package com.ixberel.dms_module.bean.request;

import java.io.Serializable;

/**
 * <p>描述：修改密码<p>
 *
 */

public class ChangePasswordRequest implements Serializable {

    public String newPassword;
    public String oldPassword;
    public String confirmPassword;
}
