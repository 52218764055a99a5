// Stand-in for the settings framework (outside SDK): a key-value store of one settings namespace.
package com.bytedance.news.common.settings.api;

public interface SettingsStorage {
    void putInt(String key, int value);
    int getInt(String key, int defaultValue);
    int getInt(String key);
    void putString(String key, String value);
    String getString(String key, String defaultValue);
    String getString(String key);
    void putBoolean(String key, boolean value);
    boolean getBoolean(String key, boolean defaultValue);
    boolean getBoolean(String key);
    boolean contains(String key);
    void apply();
}
