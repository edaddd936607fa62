/*
 * Handles "header" by showing or hiding the title bar of a SecondaryWebsiteActivity and setting
 * its title. Other activity types are ignored.
 */
package com.ixberel.dms_module.jsbridge.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.js_bridge.CallBackFunction;

public class JsHeaderHandler implements JsBridgeProcess {
    @Override
    public String getName() {
        return "header";
    }

    @Override
    public void handle(BaseActivity activity,String data, CallBackFunction callback) {
        //控制标题栏是否显示
        try {
            if (activity instanceof SecondaryWebsiteActivity) {
                SecondaryWebsiteActivity webActivity = (SecondaryWebsiteActivity) activity;
                JSONObject jsonObject = JSON.parseObject(data);
                // Defaults to shown when the key is missing. For example, {"title":"A"} shows the
                // bar with title A, and a missing title passes null.
                boolean toggle = true;
                if (jsonObject.containsKey("toggle")) {
                    toggle = jsonObject.getBoolean("toggle");
                }
                String title = jsonObject.getString("title");
                webActivity.setTitleVisible(toggle, title);
            }
        } catch (Exception e) {
            // Null data, or a "toggle" key holding null, throws while unboxing or reading. It is
            // caught here, and the header is not changed.
            e.printStackTrace();
        }
    }
}
