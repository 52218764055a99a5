package com.bytedance.privacy.proxy

import android.app.Application
import android.os.Bundle
import android.provider.Settings
import com.bytedance.privacy.proxy.api.PrivacyProxyConfig

/**
 * The privacy component: the host's config, and the device information it serves once started,
 * while tracking is allowed and access is granted. So far only the members the start calls; the
 * privacy part completes it.
 */
class PrivacyContext private constructor() {
    private var application: Application? = null
    private var config: PrivacyProxyConfig? = null
    private var started = false

    fun getPrivacyInfo(type: String, extra: Bundle): String? {
        val app = application ?: return null
        val config = config ?: return null
        if (!started || !config.isTrackingAllowed() || !config.getAccessChecker().isAccessAllowed()) return null
        return if (type == "DEVICE_ID") Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) else null
    }

    companion object {
        private val instance = PrivacyContext()

        @JvmStatic
        fun getInstance(): PrivacyContext = instance

        @JvmStatic
        fun init(application: Application, param: PrivacyProxyConfig) {
            instance.application = application
            instance.config = param
        }

        /** The application init was given (the device identifiers read its system services). */
        @JvmStatic
        fun getApplication(): Application? = instance.application

        @JvmStatic
        fun start() {
            instance.started = true
        }
    }
}
