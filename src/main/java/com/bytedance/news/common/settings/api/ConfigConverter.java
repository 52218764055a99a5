/*
 * The settings framework's holder of a settings response's "settings" object (and the local
 * settings, when there are).
 */
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class ConfigConverter {
    private final JSONObject settings;
    private final JSONObject localSettings;

    public ConfigConverter(JSONObject settings, JSONObject localSettings) {
        this.settings = settings;
        this.localSettings = localSettings;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public JSONObject getLocalSettings() {
        return localSettings;
    }
}
