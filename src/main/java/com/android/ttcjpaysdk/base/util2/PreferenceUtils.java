/*
 * Reads and writes string and int values in the app's default SharedPreferences through the shared
 * CJPayAppContext.context. While that context is unset, reads return the caller's default and
 * writes are dropped.
 */
package com.android.ttcjpaysdk.base.util2;

import android.preference.PreferenceManager;

import com.android.ttcjpaysdk.base.CJPayAppContext;

public class PreferenceUtils {

    public static String getStringPref(String key, String defaultValue) {
        if (CJPayAppContext.context == null) {
            return defaultValue;
        }
        return PreferenceManager.getDefaultSharedPreferences(CJPayAppContext.context).getString(key, defaultValue);
    }

    public static void putStringPref(String key, String value) {
        if (CJPayAppContext.context == null) {
            return;
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // later getStringPref already sees the value.
        PreferenceManager.getDefaultSharedPreferences(CJPayAppContext.context)
                .edit()
                .putString(key, value).apply();
    }

    public static int getIntPref(String key, int defaultValue) {
        if (CJPayAppContext.context == null) {
            return defaultValue;
        }
        return PreferenceManager.getDefaultSharedPreferences(CJPayAppContext.context).getInt(key, defaultValue);
    }
}
