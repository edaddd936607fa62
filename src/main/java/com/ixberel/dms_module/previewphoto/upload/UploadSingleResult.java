/*
 * Serializable result for one upload with a code, a message and a single UpLoadParseBean in re,
 * with a getter and setter.
 */
package com.ixberel.dms_module.previewphoto.upload;

import java.io.Serializable;

/**
 * Description : 单图片上传结果体
 */

public class UploadSingleResult implements Serializable{
    public int code;
    public String msg;
    public UpLoadParseBean re;

    public UpLoadParseBean getRe() {
        return re;
    }

    public void setRe(UpLoadParseBean re) {
        this.re = re;
    }
}
