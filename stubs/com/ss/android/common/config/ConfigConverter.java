// Stand-in for the ByteDance app config library: whether the settings framework is on for this
// app (on unless the app turned it off).
package com.ss.android.common.config;

import android.content.Context;

public class ConfigConverter {
    private static final String PREFS = "app_config";

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("settings_enabled", true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("settings_enabled", enabled).apply();
    }
}
