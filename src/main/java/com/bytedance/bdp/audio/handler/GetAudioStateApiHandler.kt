/*
 * Answers the audio-state query synchronously: handleAudio reads the state of the audioId's
 * instance straight from AudioService.getAudioState and returns an ApiCallbackData, rather than
 * calling back later. A failed BdpAudioResult becomes either the not-exist failure or an internal
 * error. A successful result must hold a BdpInnerAudioState. Its paused, currentTime, duration and
 * buffered values are passed through AudioStateBuilder into the OK payload.
 */
package com.bytedance.bdp.audio.handler

import com.bytedance.bdp.api.handler.BaseAudioApiHandler
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.AudioService
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpAudioResult
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpInnerAudioState
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Desc: 获取当前音频的播放状态
 */
class GetAudioStateApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    BaseAudioApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    companion object {

        /**
         * Redirect handed to PatchProxy.proxy at the top of handleAudio.
         */
        @JvmField
        var patchRedirect18: ChangeQuickRedirect? = null
    }

    private val apiName = "GetAudioStateApiHandler"


    override fun handleAudio(paramParser: AudioParams, apiInvokeInfo: ApiInvokeInfo) : ApiCallbackData {
        val result = PatchProxy.proxy(
            arrayOf(paramParser, apiInvokeInfo),
            this,
            patchRedirect18,
            false,
            16899
        )
        if (result.isSupported) {
            // The proxy's own result is returned as the API response, so it has to be an
            // ApiCallbackData or the cast throws.
            return result.result as ApiCallbackData
        }
        val audioResult: BdpAudioResult = context.getService(AudioService::class.java).getAudioState(paramParser.audioId)
        if (!audioResult.success) {
            val errMsg: String?
            // 3: the audio instance does not exist
            return if (audioResult.errCode == 3) {
                failAudioNotExist()
            } else {
                errMsg = "Failed to get audio state info."
                buildInternalError(errMsg)
            }
        }
        try {
            // The safe cast yields null when the result is missing or of another type, and that
            // case falls through to the internal error below instead of throwing.
            val resultNullable: BdpInnerAudioState? = audioResult.result as? BdpInnerAudioState
            if (resultNullable != null) {
                BdpLogger.d(apiName, "audioState.currentTime ", resultNullable.currentTime)
                return buildOkResult(
                    AudioStateBuilder.create()
                        .setPaused(resultNullable.paused)
                        .setCurrentTime(resultNullable.currentTime)
                        .setDuration(resultNullable.duration)
                        .setBuffered(resultNullable.buffered)
                        .data
                )
            }
            return buildInternalError("Failed to get audio state info.")
        } catch (exc: Exception) {
            // Any exception raised while reading the state or building the payload becomes the
            // same internal error, so it does not propagate out of this method.
            return buildInternalError("Failed to get audio state info.")
        }
    }
}
