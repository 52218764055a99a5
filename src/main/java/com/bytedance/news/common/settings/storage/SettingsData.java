/*
 * The settings framework's settings payload: the settings JSON and its version.
 */
package com.bytedance.news.common.settings.storage;

import org.json.JSONObject;

public class SettingsData {
    private final JSONObject json;
    private final String version;

    public SettingsData(JSONObject json, String version) {
        this.json = json;
        this.version = version;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getVersion() {
        return version;
    }
}
