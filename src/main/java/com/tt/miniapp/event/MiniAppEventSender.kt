/*
 * Forwards app events to the host process: sendEvent turns the params into a string and passes
 * them to logEventV3 on a MainInnerIpcProvider. The provider is looked up through
 * HostProcessHelper, kept by a lazy delegate and read through the ipcProvider getter. Each of
 * these three members first calls PatchProxy with its own id and, when the result is supported,
 * returns that result instead of running its own logic.
 */
package com.tt.miniapp.event

import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider
import org.json.JSONObject

object MiniAppEventSender : BdpAppEvent.EventSender {
    override fun sendEvent(eventName: String, params: JSONObject?) {
        if (PatchProxy.proxy(arrayOf(eventName, params), this, changeQuickRedirect, false, 72813).isSupported) {
            return
        }
        // A null params object is sent as a null string, not as empty JSON text.
        ipcProvider.logEventV3(eventName, params?.toString())
    }

    // Events are forwarded to the host process through this provider
    private val ipcProviderDelegate: MainInnerIpcProvider by lazy {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 72812)
        if (result.isSupported) {
            return@lazy result.result as MainInnerIpcProvider
        }
        // Runs on the first successful read only; later reads reuse the stored provider.
        HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)
    }

    private val ipcProvider: MainInnerIpcProvider
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 72814)
            if (result.isSupported) {
                return result.result as MainInnerIpcProvider
            }
            return ipcProviderDelegate
        }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
