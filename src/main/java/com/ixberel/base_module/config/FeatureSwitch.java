package com.ixberel.base_module.config;

/**
 * The debug switch: logs and the push client's debug mode follow it. Off unless the system property
 * {@code dms.debug} is "true".
 */
public class FeatureSwitch {

    public static boolean isEnabled() {
        return Boolean.getBoolean("dms.debug");
    }
}
