/*
 * Serializable upload result with a status, a message and a list of UpLoadParseBean entries in re,
 * with a getter and setter.
 */
package com.ixberel.dms_module.previewphoto.upload;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 上传结果
 */

public class UploadBaseResult implements Serializable {
    public int status;
    public String msg;
    public List<UpLoadParseBean> re;

    public List<UpLoadParseBean> getRe() {
        return re;
    }

    public void setRe(List<UpLoadParseBean> re) {
        this.re = re;
    }
}
