/* Stand-in for the publisher SDK (a sign-in and billing service that is not rebuilt here): named values passed to and from SDK calls. */
package com.lanvelor.fnsdk.core;

import java.util.HashMap;
import java.util.Map;

public class SsjjFNParams {
    private final Map<String, Object> values = new HashMap<>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public void addObj(String key, Object value) {
        values.put(key, value);
    }

    public Object getObj(String key) {
        return values.get(key);
    }
}
