package com.tt.miniapphost.hostbridge

import android.os.Bundle
import com.tt.miniapp.process.bdpipc.listener.IpcListener
import org.json.JSONObject
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Host calls of the inner service: the host's common net params and preloading another mini-program.
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun getNetCommonParams(): JSONObject? = custom?.netCommonParams?.let { runCatching { JSONObject(it) }.getOrNull() }

    @JvmStatic
    fun preloadMiniApp(json: String?, listener: IpcListener<Bundle>) {
        custom?.preloadMiniApp(json, listener) ?: listener.onConnectError()
    }
}
