/*
 * Defines a typed settings lookup: each Settings constant carries its stored key through toString,
 * and the overload called is chosen by the type of the default given.
 */
package com.he;

import android.content.Context;

public interface SettingsProvider {
    public enum Settings {
        CODECACHE_MINSIZE("codecache_minsize"),
        CODECACHE_DIR("codecache_path"),
        CODECACHE_BACKGROUND_CREATE("codecache_bg_create");

        /**
         * Shared defaults for the cache size and directory settings; 32 * 1024 is 32768.
         */
        public final static int defaultCacheMinSize = 32 * 1024;
        public final static String defaultCacheDir = "com.he.loader.js_cache";

        private final String name;

        Settings(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
    boolean getSetting(Context context, Enum<?> setting, boolean defaultValue);
    int getSetting(Context context, Enum<?> setting, int defaultValue);
    String getSetting(Context context, Enum<?> setting, String defaultValue);
}
