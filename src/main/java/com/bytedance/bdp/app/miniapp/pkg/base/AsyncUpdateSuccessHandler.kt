/*
 * Final step, which receives the list of per-package results. It logs success, sends onUpdateReady
 * with empty parameters to the JS core runtime when a bridge exists, and reports an async notify
 * event with the new and current versions.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.tt.miniapp.event.InnerEventHelper

internal class AsyncUpdateSuccessHandler(
  val parent: AsyncUpdateMetaLambda,
  val newMetaInfo: MiniAppMetaInfo) : (Flow, List<Unit?>) -> Unit {

  override fun invoke(flow: Flow, list: List<Unit?>) {
    BdpLogger.i("AbsLaunchScheduler", "onPkgAsyncSuccess")

    // Exceptions from the lookup or the dispatch are logged and swallowed, so the notify event
    // below is still reported.
    try {
      val cpApiRuntime =
        parent.sources.appContext.getService(CpApiService::class.java).getApiRuntime()
      val jsBridge = parent.jsBridgeManager.jsBridge
      if (jsBridge != null) {
        val jsCoreApiRuntime = jsBridge.getJSCoreApiRuntime()
        if (jsCoreApiRuntime != null) {
          jsCoreApiRuntime.handleApiInvoke(
            ApiInvokeInfo.Builder.create(cpApiRuntime, "onUpdateReady", BdpCpApiInvokeParam.EMPTY)
              .build())
        }
      }
    } catch (e: Exception) {
      BdpLogger.e("onCheckForUpdate", e)
    }
    // This runs whether or not the JS event was delivered.
    InnerEventHelper.mpAsyncNotify(
      parent.sources.appContext,
      newMetaInfo.version,
      parent.curMetaInfo.version)
  }
}
