// Stand-in for the settings framework (outside SDK): the context string the server last sent,
// returned with the next fetch.
package com.bytedance.news.common.settings.api.context;

import android.content.Context;

public final class ContextInfoStore {
    private static volatile ContextInfoStore instance;
    private final android.content.SharedPreferences prefs;

    private ContextInfoStore(Context context) {
        prefs = context.getSharedPreferences("settings_ctx_infos", Context.MODE_PRIVATE);
    }

    public static ContextInfoStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ContextInfoStore.class) {
                if (instance == null) instance = new ContextInfoStore(context.getApplicationContext());
            }
        }
        return instance;
    }

    public String getContextInfos() {
        return prefs.getString("ctx_infos", "");
    }

    public void setContextInfos(String value) {
        prefs.edit().putString("ctx_infos", value).apply();
    }
}
