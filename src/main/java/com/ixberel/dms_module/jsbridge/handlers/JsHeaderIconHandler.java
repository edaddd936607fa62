/*
 * Handles "headerIcon" by passing the integer "type" parameter to setRightButtonType on the
 * hosting SecondaryWebsiteActivity.
 */
package com.ixberel.dms_module.jsbridge.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.js_bridge.CallBackFunction;

public class JsHeaderIconHandler implements JsBridgeProcess {
    @Override
    public String getName() {
        return "headerIcon";
    }

    @Override
    public void handle(BaseActivity activity, String data, CallBackFunction callback) {
        JSONObject buttonData = JSON.parseObject(data);
        // A missing "type" gives 0. Null data or another activity type throws, and the dispatcher
        // catches and prints it.
        int type = buttonData.getIntValue("type");
        ((SecondaryWebsiteActivity) activity).setRightButtonType(type);
    }
}
