/*
 * Maps operationType to a RecorderService command and forwards it, answering ok as soon as the
 * command is handed over. Only start registers a callback and builds a recording config; pause,
 * resume and stop pass a null config and register nothing. Frames and state changes reach the
 * runtime of the start invoke as onRecorderStateChange invokes.
 */
package com.bytedance.bdp.api.impl.builtin.media.recorder

import com.bytedance.bdp.api.handler.RecorderApiHandler
import com.bytedance.bdp.api.helper.ByteArrayJsonCodec
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.RecorderService
import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import org.json.JSONObject

/**
 * operateRecorder: start (with the recording settings), pause, resume and stop the recorder; its
 * frames and states reach the mini program as onRecorderStateChange.
 */
class OperateRecorderApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    RecorderApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleRecorder(recorderParams: RecorderParams, apiInvokeInfo: ApiInvokeInfo) {
        val service = context.getService(RecorderService::class.java)
        val command = when (recorderParams.operationType) {
            "start" -> RecorderService.COMMAND_START
            "pause" -> RecorderService.COMMAND_PAUSE
            "resume" -> RecorderService.COMMAND_RESUME
            "stop" -> RecorderService.COMMAND_STOP
            else -> {
                // An unknown operationType, for example "restart", ends the call here before the
                // service is touched.
                onUnknownCommand()
                return
            }
        }
        var config: AudioRecorderConfig? = null
        if (command == RecorderService.COMMAND_START) {
            val runtime = apiInvokeInfo.apiRuntime
            // The callback is registered before the start command is sent, and it captures the
            // start invoke's runtime for every later event.
            service.registerRecorderCallback(object : RecorderService.Callback {
                override fun onFrameRecorded(bytes: ByteArray?, b: Boolean) {
                    // Frame bytes go out as a native-buffer array under the same event name as
                    // state changes, marked apart by the state frameRecorded.
                    send(runtime, SandboxJsonObject().put("state", "frameRecorded").put("isLastFrame", b)
                        .put("__nativeBuffers__", ByteArrayJsonCodec.toJsonArray(bytes, false)))
                }

                // For states other than stop, an empty message is left out, so the event carries
                // only the state.
                override fun onRecorderStateChange(state: String, errMsg: String) {
                    val data = SandboxJsonObject().put("state", state)
                    // The stop state's message is the recording (file, duration, size); JS gets its file as a temp path.
                    if (state == "stop") JSONObject(errMsg).let { data.put("tempFilePath", context.getService(PathService::class.java)
                        .toSchemePath(it.getString("successFile"))).put("duration", it.optLong("duration")).put("fileSize", it.optLong("fileSize")) }
                    else if (errMsg.isNotEmpty()) data.put("errMsg", errMsg)
                    send(runtime, data)
                }
            })
            // Any missing setting becomes 0, or an empty format, and duration is widened to Long.
            config = AudioRecorderConfig(
                (recorderParams.duration ?: 0).toLong(), recorderParams.sampleRate ?: 0,
                recorderParams.encodeBitRate ?: 0, recorderParams.numberOfChannels ?: 0,
                recorderParams.format ?: "", recorderParams.frameSize ?: 0)
        }
        service.operateRecorder(command, config)
        // An ok answer only means the command was passed on; recording results arrive later as
        // state events.
        callbackOk()
    }

    private fun send(runtime: IApiRuntime, data: SandboxJsonObject) {
        runtime.handleApiInvoke(ApiInvokeInfo.Builder.create(runtime, "onRecorderStateChange", BdpCpApiInvokeParam(data)).build())
    }
}
