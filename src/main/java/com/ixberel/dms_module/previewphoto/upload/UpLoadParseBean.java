package com.ixberel.dms_module.previewphoto.upload;

import java.io.Serializable;

/**
 * One uploaded image as the server answers it: the URL it serves the image under.
 */
public class UpLoadParseBean implements Serializable {
    public String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
