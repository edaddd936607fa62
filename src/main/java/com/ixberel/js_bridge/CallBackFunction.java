package com.ixberel.js_bridge;

/**
 * Sends an answer back to the page call that reached a {@link BridgeHandler}.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
