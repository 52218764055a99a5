// Stand-in for the settings framework (outside SDK): the settings last fetched.
package com.bytedance.news.common.settings.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsData {
    private final JSONObject appSettings;
    private final JSONObject userSettings;

    public SettingsData(JSONObject appSettings, JSONObject userSettings) {
        this.appSettings = appSettings == null ? new JSONObject() : appSettings;
        this.userSettings = userSettings == null ? new JSONObject() : userSettings;
    }

    public JSONObject getAppSettings() { return appSettings; }
    public JSONObject getUserSettings() { return userSettings; }

    /** The app settings with the user settings laid over them. */
    public JSONObject toJson() {
        try {
            JSONObject merged = new JSONObject(appSettings.toString());
            for (java.util.Iterator<String> it = userSettings.keys(); it.hasNext(); ) {
                String key = it.next();
                merged.put(key, userSettings.get(key));
            }
            return merged;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
