/*
 * Handles the audio-creation API asynchronously: handleApi asks the context's AudioService to
 * create an audio instance and gives it a callback object. The callback replies through the base
 * class, sending the new instance ID wrapped by AudioIdResult on success, or an internal error
 * with the service's message on failure.
 */
package com.bytedance.bdp.audio.handler

import com.bytedance.bdp.api.handler.AudioApiHandler2
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.AudioService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Desc: 创建音频实例并返回实例 ID
 */
class CreateAudioApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : AudioApiHandler2(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Holds the redirect passed to PatchProxy.proxy by handleApi; the anonymous callback below
     * declares its own field of the same name.
     */
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        // When the proxy reports the call as supported, the method returns here and the service is
        // never asked to create anything.
        if (PatchProxy.proxy(arrayOf(apiInvokeInfo), this, patchRedirect, false, 16895).isSupported) {
            return
        }
        context.getService(AudioService::class.java)
            .createAudioInstance(object : AudioService.ResultCallback<Int> {
                var patchRedirect: ChangeQuickRedirect? = null
                override fun onSucceed(audioId: Int) {
                    if (PatchProxy.proxy(arrayOf(audioId), this, patchRedirect, false, 16894).isSupported) {
                        return
                    }
                    val data = AudioIdResult.create().setAudioId(audioId).data
                    callbackOk(data)
                }

                override fun onFailed(errCode: Int, extraMsg: String) {
                    if (PatchProxy.proxy(arrayOf(errCode, extraMsg), this, patchRedirect, false, 16893).isSupported) {
                        return
                    }
                    // The error code is not inspected, so every failure becomes an internal error
                    // carrying extraMsg.
                    callbackInternalError(extraMsg)
                }
            })
    }
}
