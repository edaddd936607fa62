/*
 * Feeds a list of handlers into the dispatcher singleton in list order. A null or empty list does
 * nothing, and a later handler with a repeated name replaces an earlier one.
 */
package com.ixberel.dms_module.jsbridge;

import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;

import java.util.List;

/**
 * @description JsBridgeDispatcher管理者类，用于注入protocol
 */

public class ProtocolRegistrar {
    public static void registerProtocols(List<JsBridgeProcess> protocols) {
        if (null == protocols || protocols.size() <= 0) {
            return;
        }

        for (JsBridgeProcess protocol : protocols) {
            JsBridgeDispatcher.getInstance().registerProtocol(protocol);
        }
    }
}
