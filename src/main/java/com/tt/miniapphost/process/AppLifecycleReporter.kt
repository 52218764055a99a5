package com.tt.miniapphost.process

import android.os.Bundle
import com.tt.miniapp.process.bdpipc.listener.IpcListener
import org.json.JSONObject
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Host calls of the page's anchor and prefetch: anchor actions, share failure, common net params and login cookie.
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun reportAnchorAction(action: String?, anchorInfo: String?, pageUrl: String?, listener: IpcListener<Bundle>) {
        custom?.anchorRequire(action, anchorInfo, pageUrl, listener) ?: listener.onConnectError()
    }

    /** A share through the anchor failed: the host closes the anchor screen it opened. */
    @JvmStatic
    fun reportShareFailed() {
        custom?.closeAnchorBaseActivity()
    }

    @JvmStatic
    fun getNetCommonParams(): JSONObject? = custom?.netCommonParams?.let { runCatching { JSONObject(it) }.getOrNull() }

    @JvmStatic
    fun getLoginCookie(): String? = custom?.loginCookie
}
