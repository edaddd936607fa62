/*
 * Wraps a string-keyed map in a Serializable holder; the setter accepts only a HashMap, while the
 * getter returns it as a plain Map.
 */
package com.ixberel.dms_module.jsbridge.entry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SerializableMap implements Serializable{

    private Map<String, Object> mMap;

    public void setMap(HashMap<String, Object> map) {
        this.mMap = map;
    }

    public Map<String, Object> getMap(){
        return mMap;
    }
}
