package com.bytedance.bdp.appbase.settings

import org.json.JSONObject

/**
 * What the settings server answered: the HTTP code and message, whether its message said
 * success, and the parts of its data.
 */
class SettingsResponse {
    var success: Boolean = false
    var code: Int = -1
    var message: String? = null
    var rawData: JSONObject? = null
    var ctxInfo: String? = null
    var vidInfo: JSONObject? = null
    var settingsTime: Long = 0
    var settings: JSONObject? = null
}
