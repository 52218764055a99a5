package com.bytedance.privacy.proxy

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.bytedance.privacy.proxy.api.PrivacyProxyConfig
import com.bytedance.privacy.proxy.deviceinfo.DeviceInfoProxy
import com.bytedance.privacy.proxy.ipc.DeviceInfoDelegate
import java.util.concurrent.Executor

/**
 * The privacy component: the host's config, and the device information it serves once started,
 * while tracking is allowed and access is granted. The main process reads it itself (DeviceInfoProxy);
 * another process asks the main one's DeviceInfoRemoteService, which start binds.
 */
class PrivacyContext private constructor() {
    private var application: Application? = null
    private var config: PrivacyProxyConfig? = null
    private var started = false

    val context: Context
        get() = application!!

    /** Where the component's background work runs: the host's executor. */
    val executors = Executors()

    inner class Executors {
        val ioExecutor: Executor
            get() = config!!.getExecutor()
    }

    fun getPrivacyInfo(type: String, extra: Bundle): String? {
        val config = config ?: return null
        if (!started || !config.isTrackingAllowed() || !config.getAccessChecker().isAccessAllowed()) return null
        return DeviceInfoProxy.getDeviceInfo(type, extra)
    }

    companion object {
        @JvmField
        val instance = PrivacyContext()

        @JvmStatic
        fun getInstance(): PrivacyContext = instance

        @JvmStatic
        fun init(application: Application, param: PrivacyProxyConfig) {
            instance.application = application
            instance.config = param
        }

        /** The application init was given (the device identifiers read its system services). */
        @JvmStatic
        fun getApplication(): Application = instance.application!!

        fun getContext(): Context = instance.context

        @JvmStatic
        fun getConfig(): PrivacyProxyConfig = instance.config!!

        /** The process the component runs in, as the host's config describes it. */
        @JvmStatic
        fun getEnvironment(): PrivacyProxyConfig = getConfig()

        @JvmStatic
        fun start() {
            instance.started = true
            if (!getConfig().isMainProcess()) {
                DeviceInfoDelegate.connect()
            }
        }
    }
}
