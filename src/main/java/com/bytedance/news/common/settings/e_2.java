package com.bytedance.news.common.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONObject;

/**
 * The latest settings of the app under the name the IM plugin reads them: a(context).a() is their
 * JSON, empty before the first update.
 */
public final class e_2 {
    private final Context context;

    private e_2(Context context) {
        this.context = context;
    }

    public static e_2 a(Context context) {
        return new e_2(context);
    }

    public JSONObject a() {
        SettingsData data = SettingsManager.getSettingsData(context);
        JSONObject json = data == null ? null : data.toJson();
        return json == null ? new JSONObject() : json;
    }
}
