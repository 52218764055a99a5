package com.bytedance.bdp.appbase.settings

import com.bytedance.bdp.appbase.base.log.BdpLogger
import org.json.JSONObject

/**
 * The engine settings of one app as stored: when they were fetched, the server's context and
 * settings time (sent back with the next request), the settings and the experiment (vid) info.
 */
class SettingsModel(
    val lastUpdateTime: Long,
    val ctxInfo: String,
    val settings: JSONObject,
    val vidInfo: JSONObject,
    val settingsTime: Long
) {
    /**
     * Settings fetched within the last hour (the wait after a successful fetch) are not fetched
     * again.
     */
    val isSettingsValid: Boolean
        get() = lastUpdateTime > 0 && System.currentTimeMillis() - lastUpdateTime < VALID_MILLIS

    fun toJson(): JSONObject = JSONObject()
        .put(KEY_LAST_UPDATE_TIME, lastUpdateTime)
        .put(KEY_CTX_INFO, ctxInfo)
        .put(KEY_SETTINGS, settings)
        .put(KEY_VID_INFO, vidInfo)
        .put(KEY_SETTINGS_TIME, settingsTime)

    companion object {
        private const val TAG = "SettingsModel"
        private const val VALID_MILLIS = 3600000L
        private const val KEY_LAST_UPDATE_TIME = "lastUpdateTime"
        private const val KEY_CTX_INFO = "ctxInfo"
        private const val KEY_SETTINGS = "settings"
        private const val KEY_VID_INFO = "vidInfo"
        private const val KEY_SETTINGS_TIME = "settingsTime"

        /**
         * The model toJson wrote, or null for text that is not one.
         */
        @JvmStatic
        fun toSettingsModel(json: String?): SettingsModel? {
            if (json.isNullOrEmpty()) {
                return null
            }
            return try {
                val obj = JSONObject(json)
                SettingsModel(
                    obj.getLong(KEY_LAST_UPDATE_TIME),
                    obj.optString(KEY_CTX_INFO),
                    obj.optJSONObject(KEY_SETTINGS) ?: JSONObject(),
                    obj.optJSONObject(KEY_VID_INFO) ?: JSONObject(),
                    obj.optLong(KEY_SETTINGS_TIME)
                )
            } catch (e: Exception) {
                BdpLogger.e(TAG, "toSettingsModel", e)
                null
            }
        }
    }
}
