/*
 * Reads the current background audio state from BackgroundAudioService and returns it to the
 * caller as a success result, with no separate failure path.
 */
package com.bytedance.bdp.b.b.b.audio

import com.bytedance.bdp.api.handler.AudioPlayerStateHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.BackgroundAudioService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GetBackgroundAudioStateApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
  AudioPlayerStateHandler(sandboxAppApiRuntime, apiInfoEntity) {


  companion object {

    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null;
  }

  override fun handleApi(invokeInfo: ApiInvokeInfo) {
    // A supported PatchProxy result ends the call before the service is touched.
    if (PatchProxy.proxy(arrayOf<Any?>(invokeInfo), this, quickRedirect, false, 16909).isSupported) {
      return
    }
    var backgroundAudioService = context.getService(BackgroundAudioService::class.java)
    var state = backgroundAudioService.getBackgroundAudioState()
    // If the service's time values are floating point, toInt() drops the fraction, so a
    // currentTime of 12.9 is reported as 12.
    if (state != null) {
      callbackOk(
        AudioPlayerStateHandler.Params.create()
          .setPaused(state.paused)
          .setCurrentTime(state.currentTime.toInt())
          .setDuration(state.duration.toInt())
          .setBuffered(state.buffered)
          .setVolume(state.volume.toInt())
          .getParams()
      )
    } else {
      // No state is still a success, just without paused, time, buffered or volume fields.
      callbackOk()
    }

  }

}
