package com.ixberel.dms_module.jsbridge.jsprotocol;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.js_bridge.CallBackFunction;

public interface JsBridgeProcess {

    /**
     * 获取名字，h5调用方就是用这个找到对应的class去执行comman
     * @return
     */
    String getName();

    /**
     * 核心代理方法
     * @param activity
     * @param json
     * @param callback
     */
    void handle(BaseActivity activity, String json, CallBackFunction callback);

}
