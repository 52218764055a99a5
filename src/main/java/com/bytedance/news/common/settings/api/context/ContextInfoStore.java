/*
 * The settings framework's context infos: the opaque string the settings server sent last, sent
 * back with the next request.
 */
package com.bytedance.news.common.settings.api.context;

import android.content.Context;
import android.content.SharedPreferences;

public class ContextInfoStore {
    private static ContextInfoStore instance;
    private final SharedPreferences prefs;

    private ContextInfoStore(Context context) {
        prefs = context.getSharedPreferences("settings_context_infos", Context.MODE_PRIVATE);
    }

    public static synchronized ContextInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new ContextInfoStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getContextInfos() {
        return prefs.getString("ctx_infos", "");
    }

    public void setContextInfos(String ctxInfos) {
        prefs.edit().putString("ctx_infos", ctxInfos == null ? "" : ctxInfos).apply();
    }
}
