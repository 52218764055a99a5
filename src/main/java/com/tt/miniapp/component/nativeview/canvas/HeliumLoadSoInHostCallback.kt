/*
 * Sends Helium's requests to load a native library through the host's BdpLoaderService. It logs
 * the library name and wraps the Helium callback so the outcome flows back to it.
 */
package com.tt.miniapp.component.nativeview.canvas

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.loader.BdpLoaderService
import com.he.HeliumApp
import com.tt.miniapphost.AppBrandLogger

internal object HeliumLoadSoInHostCallback : HeliumApp.LoadSoInHostCallback {
    override fun loadSoInHost(lib: String?, callback: HeliumApp.LoadSoCallback?) {
        AppBrandLogger.info(HeliumEnvService.TAG,lib)
        BdpManager.getInst().getService(BdpLoaderService::class.java)
                .loadSoInHost(lib, HeliumLoadCallbackWrapper(callback))
    }
}
