package com.bytedance.bdp.appbase.settings

import org.json.JSONObject

interface IAppSettingsHandler {
    /**
     * Returns extra query parameters for the app, or null.
     */
    fun onQueryParams(bdpAppId: String): Map<String, String>?

    /**
     * onUpdate with old settings
     *
     * @param oldSettings old settings
     * @param newSettings new settings
     */
    fun onUpdateSettings(oldSettings: JSONObject, newSettings: JSONObject)
}
