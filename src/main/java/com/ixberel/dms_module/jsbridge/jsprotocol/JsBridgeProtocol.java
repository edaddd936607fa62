/*
 * Describes one bridged H5 page: its URL, encoded parameters, title and title-bar visibility, the
 * business file name, an extra map and the JsBridgeProcess handlers it accepts; it extends
 * Serializable so it can be passed as one object.
 */
package com.ixberel.dms_module.jsbridge.jsprotocol;

import com.ixberel.dms_module.jsbridge.entry.SerializableMap;

import java.io.Serializable;
import java.util.List;

public interface JsBridgeProtocol extends Serializable {

    /**
     * url
     * @return
     */
    String getUrl();

    /**
     * h5使用的param
     * @return
     */
    String getEncodeParamJson();

    /**
     * 获取感兴趣支持代理方法列表
     * @return
     */
    List<JsBridgeProcess> getProcessList();

    /**
     * 获取titl
     * @return
     */
    String getTitle();

    /**
     * 是否隐藏title bar
     * @return
     */
    boolean hideTitle();


    /**
     * js传过来是sourecId，这里需要parse出fileName
     * @return
     */
    String getBusiFileName();

    /**
     * Extra key-value data for the page, carried in a SerializableMap wrapper.
     */
    SerializableMap getSerializableMap();

}
