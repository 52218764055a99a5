/*
 * Receives the status callbacks of the IPC interface and forwards each one to the listener that
 * MiniAppStatusListenerManager holds for that appId. When no listener is registered, the call is
 * dropped silently. JSON strings for config and meta are parsed here into JSONObject before
 * dispatch, and parse or listener failures are logged rather than thrown.
 */
package com.bytedance.bdp.app.miniapp.core.appinst

import android.os.Bundle

import com.bytedance.bdp.appbase.base.log.BdpLogger

import org.json.JSONObject

class MiniAppStatusListenerIpcImpl : MiniAppStatusListenerIpc {

    companion object {
        private const val TAG = "MiniAppStatusListenerIpcImpl"
    }

    override fun onLaunchProgress(appId: String, progress: Int) {
        val statusListener = MiniAppStatusListenerManager.getStatusListener(appId)
        statusListener?.onLaunchProgress(progress)
    }

    override fun onLaunchFinish(appId: String, code: Int, msg: String, param: Bundle?) {
        val statusListener = MiniAppStatusListenerManager.getStatusListener(appId)
        statusListener?.onLaunchFinish(code, msg, param)
    }

    /**
     * A malformed appConfigJSON makes JSONObject throw, so the listener is not called and only an
     * error log records the payload.
     */
    override fun onAppConfigReady(appId: String, appConfigJSON: String) {
        try {
            val statusListener = MiniAppStatusListenerManager.getStatusListener(appId)
            statusListener?.onAppConfigDataReady(JSONObject(appConfigJSON))
        } catch (e: Exception) {
            BdpLogger.e(TAG, "dispatch onAppConfigReady fail", appId, appConfigJSON)
        }
    }

    override fun onMetaReady(appId: String, metaJSON: String) {
        BdpLogger.d(TAG, appId)
        val statusListener = MiniAppStatusListenerManager.getStatusListener(appId)
        // The listener sees onMetaReady twice: first with null, then with the parsed object unless
        // parsing fails.
        statusListener?.onMetaReady(null)
        try {
            val statusListener = MiniAppStatusListenerManager.getStatusListener(appId)
            statusListener?.onMetaReady(JSONObject(metaJSON))
        } catch (e: Exception) {
            BdpLogger.e(TAG, "dispatch onMetaReady fail", appId, metaJSON)
        }

    }

    override fun onAppFallback(appId: String, info: String?): Boolean {
        BdpLogger.d(TAG, appId)
        val statusListener = MiniAppStatusListenerManager.getStatusListener(appId)
        // With no registered listener, the fallback is reported as not handled by returning false.
        return statusListener?.onAppFallback(info) ?: false
    }

    override fun onAppExit(appId: String, code: Int) {
        val statusListener = MiniAppStatusListenerManager.getStatusListener(appId)
        statusListener?.onAppExit(code)
    }

    override fun onCustomEvent(appId: String, event: String, params: Bundle?) {
        val statusListener = MiniAppStatusListenerManager.getStatusListener(appId)
        statusListener?.onCustomEvent(event, params)
    }

}
