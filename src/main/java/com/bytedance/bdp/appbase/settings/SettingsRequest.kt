/*
 * Collects host, device and last-settings fields in a Builder and turns them into the URL of one
 * settings fetch. The constructor reads the Builder's values into an ordered parameter map once,
 * at build time. toUrl starts from the bdp.settings_url system property or the flavor default. It
 * appends the built-in parameters in fixed order, letting a caller query parameter of the same
 * name take each one's place, and then appends the caller's other parameters.
 */
package com.bytedance.bdp.appbase.settings

import android.net.Uri
import com.bytedance.bdp.appbase.FlavorConstantProvider

/**
 * A settings fetch: the host and device description and the last settings' context, sent as the
 * query of the settings URL. The system property bdp.settings_url replaces the built-in URL (for
 * instance with a server on this machine).
 */
class SettingsRequest private constructor(builder: Builder) {
    /**
     * linkedMapOf keeps insertion order, so built-in parameters appear in the URL in this order.
     * Int and Long fields are turned into text even when never set, so os_api, bdp_version_code
     * and settings_time go out as "0" rather than being left out. Null strings stay in the map and
     * are dropped in toUrl.
     */
    private val params: Map<String, String?> = linkedMapOf(
        "caller_name" to CALLER_NAME,
        "app_id" to builder.appId,
        "app_name" to builder.appName,
        "version_code" to builder.versionCode,
        "version_name" to builder.versionName,
        "update_version_code" to builder.updateVersionCode,
        "device_platform" to builder.devicePlatform,
        "device_type" to builder.deviceType,
        "device_brand" to builder.deviceBrand,
        "device_id" to builder.deviceId,
        "install_id" to builder.installId,
        "channel" to builder.channel,
        "os_version" to builder.osVersion,
        "os_api" to builder.osApi.toString(),
        "bdp_version_code" to builder.bdpVersionCode.toString(),
        "plugin_version" to builder.pluginVersion,
        "ctx_infos" to builder.ctxInfo,
        "settings_time" to builder.settingsTime.toString()
    )
    /**
     * A null map from the Builder becomes empty, so toUrl can loop over it without checks.
     */
    private val queryParams: Map<String, String> = builder.queryParams ?: emptyMap()

    /**
     * The settings URL with every set parameter; a query parameter of the caller replaces the
     * built-in one of the same name.
     */
    fun toUrl(): String {
        // The property is read on every call, so setting it later changes the URL of a request
        // that was already built.
        val uri = Uri.parse(System.getProperty(SETTINGS_URL, FlavorConstantProvider.OpenApiConstant.DEFAULT_SETTINGS_URL)).buildUpon()
        for ((key, value) in params) {
            // containsKey decides, not the value. For example, a caller entry "channel" to ""
            // replaces the Builder's channel, and the check below then drops channel from the URL.
            val query = if (queryParams.containsKey(key)) queryParams[key] else value
            // Null or empty values add no key at all, so an unset string field never shows up as
            // "name=".
            if (!query.isNullOrEmpty()) {
                uri.appendQueryParameter(key, query)
            }
        }
        // Caller parameters whose names are not built in go after all built-in ones, in the caller
        // map's order. Built-in names were handled above and are skipped here, so no name appears
        // twice.
        for ((key, value) in queryParams) {
            if (!params.containsKey(key)) {
                uri.appendQueryParameter(key, value)
            }
        }
        return uri.build().toString()
    }

    /**
     * Gives the same text as toUrl, so printing a request shows its full URL with every parameter.
     */
    override fun toString(): String = toUrl()

    /**
     * Every setter returns the Builder for chaining. Unset fields keep the defaults below.
     */
    class Builder {
        internal var queryParams: Map<String, String>? = null
        internal var ctxInfo: String? = null
        internal var settingsTime: Long = 0
        internal var pluginVersion: String? = null
        internal var appId: String? = null
        internal var appName: String? = null
        internal var versionCode: String? = null
        internal var devicePlatform: String? = null
        internal var deviceType: String? = null
        internal var deviceBrand: String? = null
        internal var bdpVersionCode: Int = 0
        internal var deviceId: String? = null
        internal var osVersion: String? = null
        internal var osApi: Int = 0
        internal var channel: String? = null
        internal var installId: String? = null
        internal var updateVersionCode: String? = null
        internal var versionName: String? = null

        fun setQueryParams(queryParams: Map<String, String>?) = apply { this.queryParams = queryParams }
        fun setCtxInfo(ctxInfo: String?) = apply { this.ctxInfo = ctxInfo }
        fun setSettingsTime(settingsTime: Long) = apply { this.settingsTime = settingsTime }
        fun setPluginVersion(pluginVersion: String?) = apply { this.pluginVersion = pluginVersion }
        fun setAppId(appId: String?) = apply { this.appId = appId }
        fun setAppName(appName: String?) = apply { this.appName = appName }
        fun setVersionCode(versionCode: String?) = apply { this.versionCode = versionCode }
        fun setDevicePlatform(devicePlatform: String?) = apply { this.devicePlatform = devicePlatform }
        fun setDeviceType(deviceType: String?) = apply { this.deviceType = deviceType }
        fun setDeviceBrand(deviceBrand: String?) = apply { this.deviceBrand = deviceBrand }
        fun setBdpVersionCode(bdpVersionCode: Int) = apply { this.bdpVersionCode = bdpVersionCode }
        fun setDeviceId(deviceId: String?) = apply { this.deviceId = deviceId }
        fun setOsVersion(osVersion: String?) = apply { this.osVersion = osVersion }
        fun setOsApi(osApi: Int) = apply { this.osApi = osApi }
        fun setChannel(channel: String?) = apply { this.channel = channel }
        fun setInstallId(installId: String?) = apply { this.installId = installId }
        fun setUpdateVersionCode(updateVersionCode: String?) = apply { this.updateVersionCode = updateVersionCode }
        fun setVersionName(versionName: String?) = apply { this.versionName = versionName }

        // Each call makes a new request from the current fields, so one Builder can yield several
        // requests.
        fun build() = SettingsRequest(this)
    }

    companion object {
        /**
         * Public so callers can pass it to System.setProperty and point toUrl at another server.
         */
        const val SETTINGS_URL = "bdp.settings_url"
        private const val CALLER_NAME = "iron_man"
    }
}
