/*
 * Request payload for the bind-push call, carrying the rid value.
 */
package com.ixberel.dms_module.push.http;

import java.io.Serializable;

public class BindPushRequest implements Serializable
{
    public String rid;
}
