/*
 * The settings framework's settings payload as its listeners get it: the settings JSON (toJson).
 */
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsData extends com.bytedance.news.common.settings.storage.SettingsData {
    public SettingsData(JSONObject json, String version) {
        super(json, version);
    }

    public JSONObject toJson() {
        return getJson();
    }
}
