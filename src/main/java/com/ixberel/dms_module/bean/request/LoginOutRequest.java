/*
 * User name and id that LoginOutTask signs and sends to logout.
 */
package com.ixberel.dms_module.bean.request;

import java.io.Serializable;

/**
 * <p>描述：退出登录<p>
 */

public class LoginOutRequest implements Serializable{

    public String userName;
    public Long userId;

}
