/*
 * One image URL with a type code that the detail screen groups images by.
 */
package com.ixberel.dms_module.validation.reports.http;

import java.io.Serializable;

public class UploadImgModel implements Serializable{

    public int type;
    public String imgUrl;

}
