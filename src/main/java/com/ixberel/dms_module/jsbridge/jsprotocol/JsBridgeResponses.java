/*
 * Turns a bridge reply for the H5 page into a JSON string with status, msg and data keys, built
 * either from a server response or from local data.
 */
package com.ixberel.dms_module.jsbridge.jsprotocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.middleware.app.App;

public class JsBridgeResponses {

    /**
     * Server replies take status from code, msg from msg, and data from content parsed as JSON,
     * falling back to the raw string if parsing throws; local replies always get status 1, the
     * success text and the whole response as data. Example: code 0, msg "ok", content "{\"a\":1}"
     * gives status 0, msg "ok", data {a:1}.
     */
    public static String buildResponse(boolean fromServer, JSONObject response){
        JSONObject object = new JSONObject();
        try {
            String msg;
            int status = response.getIntValue("code");
            if (fromServer) {
                msg = response.getString("msg");
            } else {
                status = 1;
                msg = "成功";
            }
            object.put("status", status);
            object.put("msg", msg);

            if (fromServer) {
                String obtainedDataString = response.getString("content");
                // 尝试把content的值由String解析为JSON格式
                try {
                    object.put("data", JSON.parse(obtainedDataString));
                } catch (Exception e) {
                    object.put("data", obtainedDataString);
                }
            } else {
                object.put("data", response);
            }
        } catch (Exception e ) {
            // Any exception lands here, including a null response, which fails at getIntValue even
            // for local replies; the result is status -1, the network error text and data as the
            // string "{}".
            String msg = App.getInstance().getString(ResourceIds.StringRes.network_error);
            object.put("status", -1);
            object.put("msg", msg);
            object.put("data", "{}");
        }
        return object.toString();
    }
}
