package com.bytedance.bdp.appbase.base.monitor

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.core.AppInfo
import org.json.JSONObject

/**
 * The engine's monitoring events, status rates and errors. The host has no monitoring backend,
 * so each one is written to the log with the app it concerns.
 */
object BdpAppMonitor {
    private const val TAG = "BdpAppMonitor"

    @JvmStatic
    fun event(appInfo: AppInfo?, service: String, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
        BdpLogger.i(TAG, "event", service, appInfo?.appId, category, metric, extra)
    }

    @JvmStatic
    fun statusRate(appInfo: AppInfo?, service: String, status: Int, extra: JSONObject?) {
        BdpLogger.i(TAG, "statusRate", service, status, appInfo?.appId, extra)
    }

    @JvmStatic
    fun reportError(appInfo: AppInfo?, type: String, message: String?, stack: String?) {
        BdpLogger.e(TAG, "error", type, appInfo?.appId, message, stack)
    }
}
