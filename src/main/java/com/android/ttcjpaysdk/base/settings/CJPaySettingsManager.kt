package com.android.ttcjpaysdk.base.settings

import com.android.ttcjpaysdk.base.settings.model.LoadingSettings
import com.android.ttcjpaysdk.base.util.JsonUtils2
import org.json.JSONObject

/**
 * The cashier's settings as the host's settings service hands them in (settingsJson); each part
 * reads its own key. Until the host sets them, every key reads empty.
 */
class CJPaySettingsManager private constructor() {
    var settingsJson: JSONObject = JSONObject()

    /** The cashier server's host name, empty for the default. */
    fun getHost(): String = settingsJson.optString("cjpay_host")

    /** The host of the cashier's H5 pages; empty for the gateway's own. */
    fun getH5Host(): String = settingsJson.optString("cjpay_h5_host")

    fun getValue(key: String): String = settingsJson.optString(key)

    /** How long the cashier's loading may show (loading_time_out seconds, 0 for no loading); null when unset. */
    val loadingSettings: LoadingSettings?
        get() = JsonUtils2.fromJson(settingsJson.optJSONObject("cjpay_loading_settings"), LoadingSettings::class.java)

    /** The settings the cashier's own screens read (title, loading style). */
    val settingsModel: CJPaySettingsModel
        get() = CJPaySettingsModel(settingsJson.optString("cashier_title"), settingsJson.optBoolean("show_new_loading"))

    companion object {
        private val instance = CJPaySettingsManager()

        @JvmStatic
        fun getInstance(): CJPaySettingsManager = instance
    }
}

class CJPaySettingsModel(@JvmField val cashier_title: String, @JvmField val show_new_loading: Boolean)
