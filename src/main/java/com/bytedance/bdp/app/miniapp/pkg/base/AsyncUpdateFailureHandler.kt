/*
 * Runs when the asynchronous meta update chain fails. It logs the failure and, if a JS bridge and
 * its core API runtime both exist, dispatches an onUpdateFailed event with empty parameters.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo

internal class AsyncUpdateFailureHandler(
  val parent: AsyncUpdateMetaLambda) : (Flow, Throwable) -> Unit {

  override fun invoke(flow: Flow, error: Throwable) {
    BdpLogger.i(parent.sources.TAG, "async update mini app meta failed")
    // 失败回调
    try {
      val cpApiRuntime =
        parent.sources.appContext.getService(CpApiService::class.java).getApiRuntime()
      val jsBridge = parent.jsBridgeManager.jsBridge
      // Without a JS bridge or a core runtime, no event is sent and the failure is only logged.
      if (jsBridge != null) {
        val jsCoreApiRuntime = jsBridge.getJSCoreApiRuntime()
        if (jsCoreApiRuntime != null) {
          jsCoreApiRuntime.handleApiInvoke(
            ApiInvokeInfo.Builder.create(cpApiRuntime, "onUpdateFailed", BdpCpApiInvokeParam.EMPTY)
              .build())
        }
      }
    } catch (ex: Exception) {
      // Exceptions from the service lookup or the dispatch are logged and not rethrown, so they do
      // not escape the handler.
      BdpLogger.e("onUpdateVersionFailed", ex)
    }
  }
}
