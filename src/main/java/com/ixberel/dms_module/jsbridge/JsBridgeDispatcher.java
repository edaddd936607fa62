/*
 * Routes each bridge message to the handler registered under its protocol name. A message is a
 * JSON string with a "protocol" name and an optional "parameters" object. The parameters are
 * re-serialized and handed, with the activity and callback, to the matching JsBridgeProcess. A
 * name with no registered handler is dropped without a reply.
 */
package com.ixberel.dms_module.jsbridge;

import android.text.TextUtils;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.js_bridge.CallBackFunction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description protocol分发类
 */

public class JsBridgeDispatcher {
    private static JsBridgeDispatcher instance = null;

    private JsBridgeDispatcher() {

    }

    /**
     * Keyed by each handler's getName(); registering a second handler with the same name replaces
     * the first.
     */
    private HashMap<String, JsBridgeProcess> protocols = new HashMap<>();

    /**
     * Guards only the lazy creation of the singleton; every getInstance call takes this lock.
     */
    private static final byte[] lock = new byte[0];

    public static JsBridgeDispatcher getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new JsBridgeDispatcher();
            }
            return instance;
        }
    }

    public void dispatch(BaseActivity activity, String data, CallBackFunction callback) {
        try {
            // Malformed JSON, or any exception a handler throws, ends up in the catch below and is
            // only printed, so no reply is sent from here.
            JSONObject json = new JSONObject(data);
            String protocolName = json.optString("protocol");
            JSONObject parameters = json.optJSONObject("parameters");
            if (!TextUtils.isEmpty(protocolName)) {
                JsBridgeProcess protocolProcessor = protocols.get(protocolName);
                // Stays null when "parameters" is absent or not an object, so handlers can receive
                // null data.
                String jsonStr = null;
                if (null != parameters) {
                    jsonStr = parameters.toString();
                }
                if (protocolProcessor != null) {
                    protocolProcessor.handle(activity, jsonStr, callback);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerProtocol(JsBridgeProcess protocol) {
        protocols.put(protocol.getName(), protocol);
    }
}
