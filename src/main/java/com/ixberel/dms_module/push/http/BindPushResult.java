/*
 * Response of the bind-push call: the base result plus the boolean re.
 */
package com.ixberel.dms_module.push.http;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

import java.io.Serializable;

public class BindPushResult extends BaseResult implements Serializable {
    public boolean re;
}
