/*
 * Drives the host process's background audio player from the mini program over
 * MainInnerIpcProvider. obtainManager must succeed first: it stores the manager id that every
 * command, state read and keep-alive check passes along. The same call registers a listener that
 * forwards the player's state changes to the app's JS as onBackgroundAudioStateChange. Until an id
 * is stored, commands fail through their listener and audioState is null.
 */
package com.tt.miniapp.audio.background

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider
import com.tt.miniapp.process.bdpipc.listener.IpcListener
import org.json.JSONObject

/**
 * The mini program's side of the background audio player, which lives in the host process: commands go over
 * IPC with the manager id obtained first, and the player's state changes come back as
 * onBackgroundAudioStateChange events to the app's JS.
 */
class BgAudioManagerClient(private val appContext: BdpAppContext) {
    interface IBindCallback {
        fun onBind(managerStatus: Int)
    }

    interface TaskListener {
        fun onSuccess()
        fun onFail(msg: String?, e: Throwable?)
    }

    /**
     * Stays -1 until obtainManager gets an id. The id is sent back on later obtains, so the host
     * keeps the same id for this client.
     */
    private var managerId = -1

    /**
     * Looked up on each use; null when the host-process provider is unavailable.
     */
    private val ipc: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    val audioState: BgAudioState?
        get() = if (managerId < 0) null else BgAudioState.parseFromJSONStr(ipc?.getAudioStateCommand(managerId))

    fun obtainManager(callback: IBindCallback) {
        val extra = BgAudioCallExtra().apply {
            appId = appContext.appInfo.appId
            appName = appContext.appInfo.metaInfo?.appName
        }
        // A missing provider counts as -1, so the callback still hears about the failure.
        val id = ipc?.obtainManagerCommand(managerId, extra.toJSONStr()) ?: -1
        // Registered again on each obtain: the host drops an owner's listener when another app takes the player.
        if (id >= 0) {
            managerId = id
            ipc?.registerBgAudioPlayState(id, object : IpcListener<String> {
                override fun onResponse(t: String?) {
                    val data = runCatching { JSONObject(t ?: "{}") }.getOrDefault(JSONObject())
                    // The host's playState is copied to a state key, so the JS event carries a
                    // state field.
                    data.put("state", data.optString("playState"))
                    appContext.getService(JsRuntimeService::class.java).jsBridge
                        ?.sendMsgToJsCore("onBackgroundAudioStateChange", data.toString())
                }

                override fun onConnectError() {
                }
            })
        }
        // Also called on failure, with -1.
        callback.onBind(id)
    }

    /**
     * False when no manager is held or when the IPC call gives no true answer.
     */
    fun bgAudioNeedKeepAliveCommand(): Boolean = managerId >= 0 && ipc?.bgAudioNeedKeepAliveCommand(managerId) == true

    private fun send(command: BgAudioCommand, extra: String?, listener: TaskListener?) {
        val provider = ipc
        if (managerId < 0 || provider == null) {
            // A missing provider is reported ahead of a missing manager id.
            listener?.onFail(if (provider == null) "ipc fail" else "background audio manager not obtained", null)
            return
        }
        provider.senBgCommand(managerId, command.value, extra)
        // Success follows the send itself; no result from the host is read here.
        listener?.onSuccess()
    }

    fun setAudioModel(model: BgAudioModel, listener: TaskListener?) = send(BgAudioCommand.SET_AUDIO_MODEL, model.toJSONStr(), listener)

    fun play(listener: TaskListener?) = send(BgAudioCommand.PLAY, null, listener)

    fun pause(listener: TaskListener?) = send(BgAudioCommand.PAUSE, null, listener)

    fun stop(listener: TaskListener?) = send(BgAudioCommand.STOP, null, listener)

    /**
     * The seek position in milliseconds travels as the command's extra string.
     */
    fun seek(timeMs: Int, listener: TaskListener?) = send(BgAudioCommand.SEEK, timeMs.toString(), listener)
}
