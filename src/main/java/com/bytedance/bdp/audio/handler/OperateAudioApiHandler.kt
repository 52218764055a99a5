/*
 * Handles audio operation commands by mapping the operationType string to an AudioService command
 * and running it on the instance named by audioId. The handler object itself is the result
 * callback for every command it sends, so onSucceed and onFailed turn the service's outcome into
 * an OK reply or one of several failure replies. Only seek forwards an extra value, the requested
 * currentTime. An unrecognised operationType is rejected before the service is called.
 */
package com.bytedance.bdp.audio.handler

import com.bytedance.bdp.api.handler.AudioOperationApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.AudioService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Desc: 操作音频
 */
class OperateAudioApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AudioOperationApiHandler(sandboxAppApiRuntime, apiInfoEntity), AudioService.ResultLessCallback {

    /**
     * Redirect shared by handleRequest, onSucceed and onFailed, since no nested callback object is
     * created here.
     */
    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun onSucceed() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 16900).isSupported) {
            return
        }
        callbackOk()
    }

    /**
     * Checks the codes in this order: the internal-error constant keeps extraMsg, the
     * unknown-command constant and code 4 get their own failures, then code 3 is checked, and any
     * other code becomes an unknown error tagged "operateAudio".
     */
    override fun onFailed(errCode: Int, extraMsg: String) {
        if (PatchProxy.proxy(arrayOf(errCode, extraMsg), this, patchRedirect, false, 16901).isSupported) {
            return
        }
        if (errCode == AudioService.CAUSE_INTERNAL_ERROR) {
            callbackInternalError(extraMsg)
        } else if (errCode == AudioService.CAUSE_UNKNOWN_COMMAND) {
            failUnknownCommand()
        } else if (errCode == 4) {
            failOperationNotSuccess()
        } else if (errCode == 3) {
            // 3: the audio instance does not exist
            failAudioNotExist()
        } else {
            callbackUnknownError("operateAudio")
        }
    }

    override fun handleRequest(paramParser: AudioOperationParams, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, patchRedirect, false, 16902).isSupported) {
            return
        }
        val operationService = context.getService(AudioService::class.java)
        // Matching uses the exact lowercase strings, so for example "Play" falls to the else
        // branch and fails as an unknown command.
        when (paramParser.operationType) {
            "play" -> operationService.operateAudio(
                paramParser.audioId, AudioService.COMMAND_PLAY,
                this
            )
            "pause" -> operationService.operateAudio(
                paramParser.audioId, AudioService.COMMAND_PAUSE,
                this
            )
            "stop" -> operationService.operateAudio(
                paramParser.audioId, AudioService.COMMAND_STOP,
                this
            )
            "seek" -> operationService.operateAudio(
                paramParser.audioId, AudioService.COMMAND_SEEK,
                this, paramParser.currentTime
            )
            else -> failUnknownCommand()
        }
    }
}
