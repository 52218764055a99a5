/*
 * Lazily created singleton that forwards each call to the BdpAppSettings instance for one fixed
 * business key. All three methods therefore share one cached settings instance and one preferences
 * file.
 */
package com.bytedance.bdp.appbase.base.settings;

import android.content.Context;

import org.json.JSONObject;

public class BdpInternalSettingsUtil {

    private static BdpInternalSettingsUtil instance = null;
    private BdpInternalSettingsUtil(){

    }

    /**
     * Checks again inside the lock, so only the first of several racing callers creates the
     * instance.
     */
    public static BdpInternalSettingsUtil getInstance() {
        if (instance == null) {
            synchronized (BdpInternalSettingsUtil.class) {
                if (instance == null) {
                    instance = new BdpInternalSettingsUtil();
                }
            }
        }
        return instance;
    }

    public SettingsModel getAndUpdateSettings(Context context) {
        // Asks the service for a refresh; getSettingsModel below passes the validity window
        // instead.
        return BdpAppSettings.get(context, "com.bytedance.bdp.appbase").updateAndGetSettings();
    }

    public JSONObject getSettings(Context context) {
        return BdpAppSettings.get(context, "com.bytedance.bdp.appbase").getSettings();
    }

    public SettingsModel getSettingsModel(Context context) {
        return BdpAppSettings.get(context, "com.bytedance.bdp.appbase").getSettingsModel();
    }

}
