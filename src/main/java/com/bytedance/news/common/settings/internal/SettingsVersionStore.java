/*
 * The settings framework's version store: per settings key, the schema version and
 * the version of the data last saved, in SharedPreferences.
 */
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SettingsVersionStore {
    private final SharedPreferences preferences;

    private SettingsVersionStore(Context context) {
        preferences = context.getSharedPreferences("settings_versions", Context.MODE_PRIVATE);
    }

    public static SettingsVersionStore getInstance(Context context) {
        return new SettingsVersionStore(context);
    }

    public int getVersion(String key) {
        return preferences.getInt(key + ".schema", 0);
    }

    public void putVersion(String key, int version) {
        preferences.edit().putInt(key + ".schema", version).apply();
    }

    /** True when data of another version than the one given was saved since. */
    public boolean hasChanged(String key, String version) {
        String saved = preferences.getString(key + ".data", null);
        return saved != null && !TextUtils.equals(saved, version);
    }

    public void saveVersion(String key, String version) {
        preferences.edit().putString(key + ".data", version).apply();
    }
}
