/*
 * Maps an audio control request's operation type to a BackgroundAudioService command and reports
 * the outcome. The handler itself is the service callback, so handleRequest starts the operation
 * and onSucceed or onFailed later finish the call. Failure causes are turned into distinct error
 * replies.
 */
package com.bytedance.bdp.b.b.b.audio

import com.bytedance.bdp.api.handler.AudioControlApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.BackgroundAudioService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class OperateBackgroundAudioApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
  AudioControlApiHandler(sandboxAppApiRuntime, apiInfoEntity), BackgroundAudioService.ResultLessCallback {


  companion object {

    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null;
  }

  override fun handleRequest(audioParams: AudioControlApiHandler.AudioControlParams, info: ApiInvokeInfo) {
    if (PatchProxy.proxy(arrayOf<Any?>(audioParams, info), this, quickRedirect, false, 16912).isSupported) {
      return
    }
    val service = context.getService(BackgroundAudioService::class.java)
    // Only play, pause, stop and seek are matched, and seek alone also passes
    // audioParams.currentTime. Any other operationType sends no command, and no callback follows
    // from this method.
    when (audioParams.operationType) {
      "play" -> service.operateBackgroundAudio(
        BackgroundAudioService.COMMAND_PLAY,
        this
      )
      "pause" -> service.operateBackgroundAudio(
        BackgroundAudioService.COMMAND_PAUSE,
        this
      )
      "stop" -> service.operateBackgroundAudio(
        BackgroundAudioService.COMMAND_STOP,
        this
      )
      "seek" -> service.operateBackgroundAudio(
        BackgroundAudioService.COMMAND_SEEK, this,
        audioParams.currentTime
      )
    }
  }

  override fun onSucceed() {
    if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 16910).isSupported) {
      return
    }
    // Success needs no data, so callbackOk is sent without params.
    callbackOk()
  }

  override fun onFailed(code: Int, errorStr: String?) {
    if (PatchProxy.proxy(arrayOf<Any?>(code, errorStr), this, quickRedirect, false, 16911).isSupported) {
      return
    }
    // Unknown command and internal error get their own replies; any other cause code falls back to
    // an unknown error labelled with the API name.
    when (code) {
      BackgroundAudioService.CAUSE_UNKNOWN_COMMAND -> failUnknownCommand()
      BackgroundAudioService.CAUSE_INTERNAL_ERROR -> callbackInternalError(errorStr)
      else -> {
        callbackUnknownError("operateBackgroundAudio")
      }
    }
  }


}
