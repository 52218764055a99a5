/*
 * Bridges the host loader's completion to Helium's callback: each completion is logged with its
 * success flag and message, then forwarded unchanged to the wrapped engine callback.
 */
package com.tt.miniapp.component

import com.bytedance.bdp.serviceapi.hostimpl.loader.BdpLoaderService
import com.he.HeliumApp
import com.tt.miniapphost.HostLogger

/**
 * SO 库加载回调
 */
internal class LoadCallbackAdapter internal constructor(callback: HeliumApp.LoadSoCallback) : BdpLoaderService.LoadCallback {
  private val callback: HeliumApp.LoadSoCallback

  init {
    this.callback = callback
  }

  override fun complete(success: Boolean, msg: String?) {
    HostLogger.logInfo(HeliumEnvService.TAG, "success:", success, "msg:", msg)
    callback.complete(success, msg)
  }
}
