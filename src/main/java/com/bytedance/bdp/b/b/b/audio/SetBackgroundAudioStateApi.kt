/*
 * Forwards a request to change background audio state to BackgroundAudioService and relays the
 * asynchronous result. The service receives the invocation's raw JSON parameters as a string, and
 * an anonymous callback completes the enclosing handler with success or an internal error.
 */
package com.bytedance.bdp.b.b.b.audio

import com.bytedance.bdp.api.handler.AbsAudioPlayAsyncHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.BackgroundAudioService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SetBackgroundAudioStateApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
  AbsAudioPlayAsyncHandler(sandboxAppApiRuntime, apiInfoEntity) {


  companion object {

    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null;
  }

  override fun handleWithParams(audioPlayParams: AbsAudioPlayAsyncHandler.AudioPlayParams, info: ApiInvokeInfo) {
    if (PatchProxy.proxy(arrayOf<Any?>(audioPlayParams, info), this, quickRedirect, false, 16915).isSupported) {
      return
    }
    var backgroundAudioService = context.getService(BackgroundAudioService::class.java)
    // The full jsonParams object is serialized with toString(), so the service receives every
    // field the caller sent as one JSON text.
    backgroundAudioService.setBackgroundAudioState(
      info.jsonParams.toString(),
      object : BackgroundAudioService.ResultLessCallback {

        var quickRedirect: ChangeQuickRedirect? = null;

        override fun onSucceed() {
          if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 16913).isSupported) {
            return
          }
          // Success is reported with no result fields.
          this@SetBackgroundAudioStateApi.callbackOk()
        }

        override fun onFailed(cause: Int, extraMsg: String?) {
          if (PatchProxy.proxy(arrayOf<Any?>(cause, extraMsg), this, quickRedirect, false, 16914).isSupported) {
            return
          }
          // Every failure cause is collapsed into an internal error that carries only extraMsg.
          this@SetBackgroundAudioStateApi.callbackInternalError(extraMsg)
        }
      }
    )
  }

}
