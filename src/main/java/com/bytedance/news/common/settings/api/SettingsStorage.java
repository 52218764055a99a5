package com.bytedance.news.common.settings.api;

/**
 * Key/value store behind one settings namespace; puts take effect for readers after apply().
 */
public interface SettingsStorage {
    boolean contains(String key);

    String getString(String key);

    String getString(String key, String defaultValue);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void apply();
}
