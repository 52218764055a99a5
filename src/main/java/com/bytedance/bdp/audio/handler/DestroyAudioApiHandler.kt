/*
 * Handles the audio-destroy API: handleParams passes the audioId parsed by the base class to
 * AudioService.destroyAudioInstance, together with a callback that carries no result value.
 * Success answers with an empty OK reply. Failure code 3 maps to the audio-not-exist callback, and
 * any other code maps to an internal error carrying the service's message.
 */
package com.bytedance.bdp.audio.handler

import com.bytedance.bdp.api.handler.AudioApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.AudioService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Desc: 销毁音频实例
 */
class DestroyAudioApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AudioApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Redirect passed to PatchProxy.proxy from handleParams; the callback object keeps a separate
     * field of the same name.
     */
    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun handleParams(paramParser: AudioParams, apiInvokeInfo: ApiInvokeInfo) {
        // A supported proxy result ends the call here, so destroyAudioInstance is not reached on
        // this path.
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, patchRedirect, false, 16898).isSupported) {
            return
        }
        context.getService(AudioService::class.java).destroyAudioInstance(
            paramParser.audioId,
            object : AudioService.ResultLessCallback {
                var patchRedirect: ChangeQuickRedirect? = null
                override fun onSucceed() {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 16896).isSupported) {
                        return
                    }
                    callbackOk()
                }

                override fun onFailed(errCode: Int, extraMsg: String) {
                    if (PatchProxy.proxy(arrayOf(errCode, extraMsg), this, patchRedirect, false, 16897).isSupported) {
                        return
                    }
                    // 3: the audio instance does not exist
                    if (errCode == 3) {
                        callbackAudioNotExist()
                    } else {
                        // The service's extraMsg is forwarded unchanged as the error message.
                        callbackInternalError(extraMsg)
                    }
                }
            })
    }
}
