/*
 * Relays a mini app's status callbacks over the main BDP IPC channel and adds the appId given at
 * construction to each one. Every override hands its call to BdpPool, so callers return at once.
 * The IPC proxy is first built, lazily, on a pool thread.
 */
package com.bytedance.bdp.app.miniapp.core.appinst

import android.os.Bundle
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService
import com.bytedance.bdp.bdpbase.core.AbsBdpAppStatusListener
import com.bytedance.bdp.bdpbase.manager.BdpManager
import org.json.JSONObject

open class MiniAppStatusListenerStub(val appId: String) : AbsBdpAppStatusListener() {

    companion object {
        private const val TAG = "MiniAppStatusListenerStub"
    }

    /**
     * Kotlin's default lazy is synchronized, so pool tasks that race on the first callback still
     * build a single proxy.
     */
    private val ipcInterfaceLazy = lazy {
        (BdpManager.getInst().getService(BdpIpcService::class.java) as BdpIpcService).mainBdpIPC.create(
            MiniAppStatusListenerIpc::class.java
        )
    }

    private val ipcInterface: MiniAppStatusListenerIpc?
        get() = ipcInterfaceLazy.value

    override fun onMetaReady(metaJSON: JSONObject?) {
        BdpPool.execute {
            // A null meta object is sent as an empty string, not skipped.
            ipcInterface
                ?.onMetaReady(appId, metaJSON?.toString() ?: "")
        }
    }

    override fun onLaunchProgress(process: Int) {
        BdpPool.execute {
            ipcInterface?.onLaunchProgress(appId, process)
        }
    }

    override fun onLaunchFinish(code: Int, msg: String, extraData: Bundle?) {
        BdpPool.execute {
            ipcInterface?.onLaunchFinish(appId, code, msg, extraData)
        }
    }

    override fun onCustomEvent(event: String, bundle: Bundle?) {
        BdpPool.execute {
            ipcInterface?.onCustomEvent(appId, event, bundle)
        }
    }

    override fun onAppFallback(schema: String?): Boolean {
        BdpPool.execute {
            ipcInterface?.onAppFallback(appId, schema)
        }
        // The fallback is only forwarded. False is returned without waiting for the pool task or
        // for any answer from the other side.
        return false
    }

    override fun onAppExit(exitCode: Int) {
        BdpPool.execute {
            ipcInterface?.onAppExit(appId, exitCode)
        }
    }
}
