// Stand-in for the ByteDance push SDK: the red-badge settings store (whether server settings
// came, and their JSON text), in the app's shared preferences.
package com.ss.android.newmedia.redbadge.b;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {
    private final SharedPreferences prefs;

    private a_2(Context context) {
        prefs = context.getSharedPreferences("red_badge_settings", Context.MODE_PRIVATE);
    }

    public static a_2 a(Context context) {
        return new a_2(context.getApplicationContext());
    }

    public void a(boolean hasSettings) {
        prefs.edit().putBoolean("has_settings", hasSettings).apply();
    }

    public void a(String settings) {
        prefs.edit().putString("settings", settings).apply();
    }
}
