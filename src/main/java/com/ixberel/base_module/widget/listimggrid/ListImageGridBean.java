/*
 * Data for one list row: a category name and id, a delete-button flag, and the images shown in
 * that category's grid.
 */
package com.ixberel.base_module.widget.listimggrid;

import java.io.Serializable;
import java.util.List;

/**
 *ListView的某一项，这项包含分类名和该类下的多图(来自网络或来自本地)
 */
public class ListImageGridBean implements Serializable{

    public String typeName;
    public Integer typeId;
    public List<ImgList> imageList;
    public boolean isShowDelBtn;

    /**
     * A non-static inner class, so creating an ImgList needs an enclosing ListImageGridBean
     * instance.
     */
    public class ImgList implements Serializable {
        public boolean isAddImage = false;

        /**
         * 网络图片使用imageUrl
         */
        public String imageUrl; //后台返回的图片地址
        /**
         * 上传本地图片使用localImagePath
         */
        public String localImagePath; //本地设备中图片地址
        public int imageType;
    }
}
