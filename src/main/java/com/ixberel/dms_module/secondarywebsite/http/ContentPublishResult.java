/*
 * Response for content publishing: the BaseResult fields plus a boolean re.
 */
package com.ixberel.dms_module.secondarywebsite.http;

import com.ixberel.dms_module.bean.resultbase.BaseResult;

import java.io.Serializable;

public class ContentPublishResult extends BaseResult implements Serializable {
    public boolean re;
}
