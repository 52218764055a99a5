/*
 * Asks BackgroundAudioService for its manager and turns the asynchronous outcome into this
 * handler's result. The anonymous callback forwards to the enclosing handler, so the reply to the
 * caller is sent only when the service calls back.
 */
package com.bytedance.bdp.b.b.b.audio

import com.bytedance.bdp.api.handler.BaseAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.BackgroundAudioService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ObtainBackgroundAudioManagerApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
  BaseAsyncApiHandler(sandboxAppApiRuntime, apiInfoEntity) {


  companion object {

    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null;
  }

  override fun handleApi(info: ApiInvokeInfo) {
    if (PatchProxy.proxy(arrayOf<Any?>(info), this, quickRedirect, false, 16908).isSupported) {
      return
    }
    // Nothing is returned here; the result arrives later through one of the callback methods
    // below.
    context.getService(BackgroundAudioService::class.java)
      .obtainManager(object : BackgroundAudioService.ResultCallback<Int> {

        var quickRedirect: ChangeQuickRedirect? = null;

        override fun onFailed(cause: Int, extraMsg: String?) {
          if (PatchProxy.proxy(arrayOf<Any?>(cause, extraMsg), this, quickRedirect, false, 16906).isSupported) {
            return
          }
          // The cause code is ignored: every failure is reported as an internal error carrying
          // only extraMsg.
          this@ObtainBackgroundAudioManagerApi.callbackInternalError(extraMsg)
        }

        override fun onSucceed(result: Int) {
          if (PatchProxy.proxy(arrayOf<Any?>(result), this, quickRedirect, false, 16907).isSupported) {
            return
          }
          // The Int result is discarded; success carries no payload.
          this@ObtainBackgroundAudioManagerApi.callbackOk()
        }

      })
  }

}
