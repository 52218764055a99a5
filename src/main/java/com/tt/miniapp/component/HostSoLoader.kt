/*
 * Serves as Helium's hook for loading a native library through the host: it logs the library name
 * and then delegates to the host loader service, wrapping the engine's callback in
 * LoadCallbackAdapter.
 */
package com.tt.miniapp.component

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.loader.BdpLoaderService
import com.he.HeliumApp
import com.tt.miniapphost.HostLogger

/**
 * Host SO 库加载接口
 */
internal object HostSoLoader : HeliumApp.LoadSoInHostCallback {
  override fun loadSoInHost(soName: String, callback: HeliumApp.LoadSoCallback) {
    HostLogger.logInfo(HeliumEnvService.TAG, soName)
    BdpManager.getInst().getService<BdpLoaderService>(BdpLoaderService::class.java).loadSoInHost(soName, LoadCallbackAdapter(callback))

  }
}
