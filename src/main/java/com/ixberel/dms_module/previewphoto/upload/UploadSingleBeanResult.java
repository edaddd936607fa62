package com.ixberel.dms_module.previewphoto.upload;

import java.io.Serializable;

/**
 * The upload's answer: {content: {code, msg, re: {imgUrl}}, u}.
 */
public class UploadSingleBeanResult implements Serializable {
    public UploadSingleResult content;
    public String u;

    public UploadSingleResult getContent() {
        return content;
    }

    public void setContent(UploadSingleResult content) {
        this.content = content;
    }
}
