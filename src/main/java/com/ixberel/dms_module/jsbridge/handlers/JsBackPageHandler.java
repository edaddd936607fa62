/*
 * Handles "backPage" by storing the integer "type" parameter in the hosting
 * SecondaryWebsiteActivity's backAction field.
 */
package com.ixberel.dms_module.jsbridge.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.js_bridge.CallBackFunction;

/**
 * @description 控制页面返回
 */

public class JsBackPageHandler implements JsBridgeProcess {
    @Override
    public String getName() {
        return "backPage";
    }

    @Override
    public void handle(BaseActivity activity, String data, CallBackFunction callback) {
        JSONObject buttonData = JSON.parseObject(data);
        // Null or empty parameters leave backAction unchanged. A non-empty object without "type"
        // stores 0, the getIntValue default.
        if (buttonData==null || buttonData.isEmpty()) {
            return;
        }

        int type = buttonData.getIntValue("type");
        ((SecondaryWebsiteActivity) activity).backAction = type;
    }
}
