/*
 * The settings framework's manager. getSettings builds the generated "<name>$$Impl" of a settings
 * interface over the SharedPreferences namespace its @StorageKey names, in the environment's
 * context; updateSettings hands new data to every settings object made, and to those made later.
 */
package com.bytedance.news.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.StorageKey;
import com.bytedance.news.common.settings.internal.SettingsEnvironment;
import com.bytedance.news.common.settings.storage.SettingsData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsManager {
    private static final Map<Class<?>, ISettings> SETTINGS = new ConcurrentHashMap<>();
    private static Context sContext;
    private static SettingsData sLastData;

    private SettingsManager() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getSettings(Class<T> type) {
        Context context = SettingsEnvironment.getContext();
        if (context != sContext) {
            // Settings objects belong to the storage of one context.
            SETTINGS.clear();
            sContext = context;
        }
        ISettings settings = SETTINGS.get(type);
        if (settings == null) {
            try {
                String name = type.getAnnotation(StorageKey.class).storageKey();
                settings = (ISettings) Class.forName(type.getName() + "$$Impl")
                        .getConstructor(SettingsStorage.class)
                        .newInstance(new PrefsStorage(context.getSharedPreferences(name + ".sp", Context.MODE_PRIVATE)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no settings implementation for " + type.getName(), e);
            }
            settings.updateSettings(sLastData);
            SETTINGS.put(type, settings);
        }
        return (T) settings;
    }

    public static synchronized void updateSettings(SettingsData data) {
        sLastData = data;
        for (ISettings settings : SETTINGS.values()) {
            settings.updateSettings(data);
        }
    }

    private static final class PrefsStorage implements SettingsStorage {
        private final SharedPreferences preferences;
        private final SharedPreferences.Editor editor;

        PrefsStorage(SharedPreferences preferences) {
            this.preferences = preferences;
            this.editor = preferences.edit();
        }

        @Override
        public boolean contains(String key) {
            return preferences.contains(key);
        }

        @Override
        public String getString(String key) {
            return preferences.getString(key, null);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        @Override
        public int getInt(String key) {
            return preferences.getInt(key, 0);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return preferences.getInt(key, defaultValue);
        }

        @Override
        public boolean getBoolean(String key) {
            return preferences.getBoolean(key, false);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        @Override
        public void putString(String key, String value) {
            editor.putString(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            editor.putInt(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
