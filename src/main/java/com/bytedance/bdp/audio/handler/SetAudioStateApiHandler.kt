/*
 * Sets audio properties synchronously even though AudioService reports back through a callback.
 * handleWithParams passes the whole request JSON as a string to setAudioState, then blocks on a
 * one-count CountDownLatch until a callback counts it down. Each callback stores its reply in the
 * shared local response before counting down, and the method returns whatever value was stored
 * there.
 */
package com.bytedance.bdp.audio.handler

import com.bytedance.bdp.api.handler.AbsAudioSyncHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.AudioService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.concurrent.CountDownLatch

/**
 * Desc: 设置音频的一些属性
 */
class SetAudioStateApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbsAudioSyncHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Redirect passed to PatchProxy.proxy in handleWithParams; the callback object has its own
     * field of the same name.
     */
    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun handleWithParams(paramParser: AudioParams, apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        val result = PatchProxy.proxy(
            arrayOf(paramParser, apiInvokeInfo),
            this,
            patchRedirect,
            false,
            16905
        )
        if (result.isSupported) {
            return result.result as ApiCallbackData
        }
        val latch = CountDownLatch(1)
        // Starts as an unknown error that names the missing callback; each callback overwrites it
        // before releasing the latch.
        var response: ApiCallbackData = buildUnknownError(apiName, IllegalStateException("No result callback called."))
        context.getService(AudioService::class.java).setAudioState(apiInvokeInfo.jsonParams.toString(),
            object : AudioService.ResultLessCallback {
                var patchRedirect: ChangeQuickRedirect? = null
                override fun onSucceed() {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 16903).isSupported) {
                        return
                    }
                    response = buildOkResult()
                    latch.countDown()
                }

                override fun onFailed(errCode: Int, extraMsg: String) {
                    if (PatchProxy.proxy(arrayOf(errCode, extraMsg), this, patchRedirect, false, 16904).isSupported) {
                        return
                    }
                    when (errCode) {
                        // Code 5 becomes a failure carrying the service's extraMsg, code 3 becomes
                        // the not-exist failure, and any other code becomes an internal error.
                        5 -> response = createFailMessage(extraMsg)
                        // 3: the audio instance does not exist
                        3 -> response = createAudioNotExistFail()
                        else -> response = buildInternalError(extraMsg)
                    }
                    // Counting down only after the assignment lets the waiting thread see the
                    // stored response, because the latch orders this write before await returns.
                    latch.countDown()
                }
            })
        // Block until the service reports a result
        latch.await()
        return response
    }

}
