/*
 * Handles "backModal" by parsing the parameters with fastjson and passing the result to
 * setPageConfig on the hosting activity. The activity is cast without a check, so this protocol
 * only works from a SecondaryWebsiteActivity. A cast failure is caught and printed by the
 * dispatcher.
 */
package com.ixberel.dms_module.jsbridge.handlers;

import com.alibaba.fastjson.JSON;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.js_bridge.CallBackFunction;

/**
 * @description 控制返回弹窗
 */

public class JsBackModalHandler implements JsBridgeProcess {
    @Override
    public String getName() {
        return "backModal";
    }

    @Override
    public void handle(BaseActivity activity, String data, CallBackFunction callback) {
        SecondaryWebsiteActivity webActivity = (SecondaryWebsiteActivity) activity;
        webActivity.setPageConfig(JSON.parseObject(data));
    }
}
