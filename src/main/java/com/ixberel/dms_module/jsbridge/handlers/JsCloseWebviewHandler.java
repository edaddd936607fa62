/*
 * Handles "closeWebview" by finishing the hosting activity. It ignores the parameters and the
 * callback, and does nothing when the activity is null.
 */
package com.ixberel.dms_module.jsbridge.handlers;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.js_bridge.CallBackFunction;

public class JsCloseWebviewHandler implements JsBridgeProcess {
    @Override
    public String getName() {
        return "closeWebview";
    }

    @Override
    public void handle(BaseActivity activity, String data, CallBackFunction callback) {
        if (activity!=null) {
            activity.finish();
        }
    }
}
