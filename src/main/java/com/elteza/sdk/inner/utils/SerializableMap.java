package com.elteza.sdk.inner.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the payments map (channel → pay type) in an Intent.
 */
public class SerializableMap implements Serializable {
    private Map<String, String> stringMap;

    public Map<String, String> getStringMap() {
        return stringMap;
    }

    public void setStringMap(Map<String, String> stringMap) {
        this.stringMap = stringMap;
    }
}
