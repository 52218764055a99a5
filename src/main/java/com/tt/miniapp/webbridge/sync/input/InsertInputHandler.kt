/*
 * Handles a synchronous bridge call that inserts a native input view into the page's web view,
 * using the call's JSON arguments as component params. It fails at once when the web view has no
 * embed mode. Otherwise it posts the creation to the main thread and returns without waiting for
 * it.
 */
package com.tt.miniapp.webbridge.sync.input

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.bridge.handler.BaseHandler
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapphost.util.EventParamsBuilder
import org.json.JSONObject

class InsertInputHandler : BaseHandler() {
  companion object {
    const val TAG = "tma_InsertInputHandler"
  }

  override fun act(): String {
    BdpLogger.i(TAG, mArgs)
    return if (!mRender.webView.isEmbedModeEnabled()) {
      BdpLogger.d(TAG, "ttwebview not support embed mode")
      makeFailMsg("ttwebview not support embed mode")
    } else {
      // The native input component has to be created on the main thread.
      BdpPool.postMain {
        try {
          appContext.getService(NativeComponentService::class.java)
              .createComponent(mRender.webViewId, "surface_input",
                  ParamsProvider.from(JSONObject(mArgs)), this)
        } catch (e: Exception) {
          BdpLogger.d(TAG, "create input component failed: $e")
        }
      }
      // This ok reply is built before the posted task runs, so a creation failure is only logged
      // and never reaches the caller.
      return EventParamsBuilder().param("errMsg", buildErrorMsg("insertInput", "ok")).build().toString()
    }
  }
}
