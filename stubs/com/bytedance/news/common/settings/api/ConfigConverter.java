// Stand-in for the settings framework (outside SDK): the fetched settings, app-wide and per user.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class ConfigConverter {
    private final JSONObject appSettings;
    private final JSONObject userSettings;

    public ConfigConverter(JSONObject appSettings, JSONObject userSettings) {
        this.appSettings = appSettings;
        this.userSettings = userSettings;
    }

    public JSONObject getAppSettings() { return appSettings; }
    public JSONObject getUserSettings() { return userSettings; }
}
