package com.bytedance.im.core.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the IM client the app reads from its own settings service, by key.
 */
public class ImSetting {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
