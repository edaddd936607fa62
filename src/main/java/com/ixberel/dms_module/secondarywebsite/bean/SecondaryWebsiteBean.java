/*
 * Serializable holder for a single url string, with no logic.
 */
package com.ixberel.dms_module.secondarywebsite.bean;

import java.io.Serializable;

public class SecondaryWebsiteBean implements Serializable {
    public String url;
}
