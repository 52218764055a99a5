/*
 * Writes messages at error level under one fixed tag, but only while enabled is true.
 */
package com.milevio.views;

import android.util.Log;

public class StatLog {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String str) {
        if (enabled) {
            Log.e("fresco_stat", str);
        }
    }
}
