/*
 * Answers "baseInfo" with a JSON object holding the device id, the fixed type "Android", the user
 * id cached under "UUID" and an empty key. JsBridgeResponses.buildResponse wraps it with a false
 * flag before the callback sends it. The incoming data is not read.
 */
package com.ixberel.dms_module.jsbridge.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeResponses;
import com.ixberel.dms_module.utils.DeviceIdHelper;
import com.ixberel.js_bridge.CallBackFunction;

/**
 * @description js获取设备信息和用户信息
 */

public class JsBaseInfoHandler implements JsBridgeProcess {
    @Override
    public String getName() {
        return "baseInfo";
    }

    @Override
    public void handle(BaseActivity activity,String data, CallBackFunction callback) {
        try {
            JSONObject result = new JSONObject();
            result.put("deviceId", DeviceIdHelper.getDeviceUuid());
            result.put("deviceType", "Android");
            result.put("uid", UserCache.getString(activity, "UUID"));
            result.put("key", "");
            // If building the object or the reply throws, the exception is printed and the page
            // gets no answer.
            callback.onCallBack(JsBridgeResponses.buildResponse(false, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
