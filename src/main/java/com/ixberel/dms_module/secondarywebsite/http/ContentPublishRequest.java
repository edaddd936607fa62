/*
 * Serializable request body for content publishing that carries uid and a nullable publishId.
 */
package com.ixberel.dms_module.secondarywebsite.http;

import java.io.Serializable;

public class ContentPublishRequest implements Serializable {
    public long uid;

    public Integer publishId;
}
