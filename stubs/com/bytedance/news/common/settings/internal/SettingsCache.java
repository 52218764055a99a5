// Stand-in for the settings framework (outside SDK): the in-memory copy of stored settings values.
package com.bytedance.news.common.settings.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsCache {
    private static final SettingsCache INSTANCE = new SettingsCache();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static SettingsCache getInstance() { return INSTANCE; }

    public void putInt(String key, int value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public void putString(String key, String value) {
        if (value == null) values.remove(key);
        else values.put(key, value);
    }
}
