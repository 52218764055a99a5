/*
 * Handles a synchronous bridge call that removes a native input view named by the inputId in its
 * JSON arguments. The id lookup happens on the calling thread, while destroying the component is
 * posted to the main thread.
 */
package com.tt.miniapp.webbridge.sync.input

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.bridge.handler.BaseHandler
import com.tt.miniapp.component.nativeview.NativeComponentService
import org.json.JSONObject

class RemoveInputHandler : BaseHandler() {
  companion object {
    const val TAG = "tma_RemoveInputHandler"
  }
  override fun act(): String {
    BdpLogger.d(TAG, mArgs)
    return if (!mRender.webView.isEmbedModeEnabled()) {
      BdpLogger.d(TAG, "ttwebview not support embed mode")
      makeFailMsg("ttwebview not support embed mode")
    } else {
      // Any exception here, such as unparseable arguments, becomes a fail message instead of
      // propagating.
      try {
        if (mRender == null) return makeFailMsg("render is null")
        val inputId = JSONObject(mArgs).optString("inputId")
        var service = appContext.getService(NativeComponentService::class.java)
        // When this call yields null for the inputId, nothing is destroyed but the reply is still
        // ok.
        val id = service.removeEmbedIdToViewIdMap(inputId)
        id?.let {
          BdpPool.postMain {
            service.destroyComponent(id, this)
          }
        }
        JSONObject().apply {
          this.put("errMsg", buildErrorMsg("removeInput", "ok"))
        }.toString()
      } catch (e: Exception) {
        BdpLogger.e(TAG, e.stackTrace)
        makeFailMsg(e)
      }
    }

  }
}
