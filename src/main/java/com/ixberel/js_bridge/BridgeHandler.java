package com.ixberel.js_bridge;

/**
 * Native side of one handler name: receives the page's data and answers through the function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
