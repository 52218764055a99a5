/*
 * Adapts a Helium load callback to the host loader's callback, logging the result and forwarding
 * it unchanged. The wrapped callback must be non-null because of !!.
 */
package com.tt.miniapp.component.nativeview.canvas

import com.bytedance.bdp.serviceapi.hostimpl.loader.BdpLoaderService
import com.he.HeliumApp
import com.tt.miniapphost.AppBrandLogger

internal class HeliumLoadCallbackWrapper(private val callback: HeliumApp.LoadSoCallback?) : BdpLoaderService.LoadCallback {
    override fun complete(success: Boolean, message: String?) {
        AppBrandLogger.info(HeliumEnvService.TAG,"success:", success, "msg:", message)
        callback!!.complete(success, message)
    }
}
