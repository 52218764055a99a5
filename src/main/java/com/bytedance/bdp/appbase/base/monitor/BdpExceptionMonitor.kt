/*
 * Writes each reported exception to the error log through BdpLogger under one tag. The exception
 * type comes first, then the app id (null when there is no app info), then the context values.
 */
package com.bytedance.bdp.appbase.base.monitor

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.core.AppInfo

/**
 * Custom exceptions the engine reports; with no crash backend they go to the log.
 */
object BdpExceptionMonitor {
    private const val TAG = "BdpExceptionMonitor"

    @JvmStatic
    fun reportCustomException(appInfo: AppInfo?, extra: String?, type: String, throwable: Throwable?) {
        BdpLogger.e(TAG, type, appInfo?.appId, extra, throwable)
    }

    @JvmStatic
    fun reportIPCCustomException(
        appInfo: AppInfo?, extra: String?, type: String, url: String?, method: String?,
        throwable: Throwable?, params: String?, result: String?
    ) {
        // The throwable goes last, and BdpLogger prints it as its stack trace.
        BdpLogger.e(TAG, type, appInfo?.appId, url, method, extra, params, result, throwable)
    }
}
