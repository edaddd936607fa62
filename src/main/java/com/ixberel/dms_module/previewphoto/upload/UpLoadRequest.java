/*
 * Serializable request holding a tempKey and an upload time as a nullable Long.
 */
package com.ixberel.dms_module.previewphoto.upload;

import java.io.Serializable;

/**
 * Description :上传图片请求
 */

public class UpLoadRequest implements Serializable{
    public String tempKey;
    public Long upLoadImgTime;
}
