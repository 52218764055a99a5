package com.tt.miniapp

import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapphost.util.ProcessNameUtils

/**
 * Set-up a mini-app process needs before its first page: web views of this process keep their
 * data apart from the main process's (Android allows one process per WebView data directory).
 */
object MiniAppInitializer {
    @Volatile
    private var inited = false

    @JvmStatic
    fun initInMiniAppProcess(context: Context, isMainProcess: Boolean) {
        if (inited) return
        inited = true
        if (!isMainProcess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val suffix = ProcessNameUtils.getProcessName(context)?.substringAfter(':', "")
            if (!suffix.isNullOrEmpty()) {
                try {
                    WebView.setDataDirectorySuffix(suffix)
                } catch (e: IllegalStateException) {
                    BdpLogger.e("MiniAppInitializer", "web view already in use", e)
                }
            }
        }
    }
}
