/*
 * Adapts the background audio service protocol onto a BgAudioManagerClient, turning the client's
 * bind and task callbacks into ResultCallback and ResultLessCallback results. The client is
 * reached only through the private getter at the bottom, which builds it lazily on first use.
 * State reads copy the client's audio state into a BdpBackgroundAudioState, and integer command
 * codes are dispatched to play, pause, stop or seek.
 */
package com.tt.miniapp.business.media

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.media.BackgroundAudioService
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpBackgroundAudioState
import com.tt.miniapp.audio.background.BgAudioManagerClient
import com.tt.miniapp.audio.background.BgAudioModel
import com.tt.miniapphost.entity.ApiErrorInfoEntity

/**
 * 小程序后台音频管理者
 */
class BackgroundAudioServiceImpl(context: BdpAppContext) : BackgroundAudioService(context) {
    /**
     * Kept as a Lazy so no client is built until a method first reads mBgAudioManagerClient;
     * Kotlin's default lazy mode synchronizes that first build.
     */
    private val mBgAudioManagerClientDelegate = lazy { BgAudioManagerClient(context) }

    override fun onDestroy() {}

    override fun pauseBgAudio() {
        // A null listener means the caller of this pause gets no success or failure signal.
        mBgAudioManagerClient.pause(null)
    }

    override fun bgAudioNeedKeepAliveCommand(): Boolean {
        return mBgAudioManagerClient.bgAudioNeedKeepAliveCommand()
    }

    override fun getBackgroundAudioState(): BdpBackgroundAudioState? {
        // With no current state from the client, null is returned instead of a default state.
        val state = mBgAudioManagerClient.audioState ?: return null
        return BdpBackgroundAudioState(state.paused, state.currentTime,
                state.duration, state.buffered, state.volume)
    }

    override fun obtainManager(callback: ResultCallback<Int>) {
        mBgAudioManagerClient.obtainManager(object : BgAudioManagerClient.IBindCallback {
            override fun onBind(managerStatus: Int) {
                // -1 means binding to the manager failed
                if (managerStatus != -1) {
                    // Every status other than -1, including other negative values, is passed
                    // through unchanged as success.
                    callback.onSucceed(managerStatus)
                } else {
                    callback.onFailed(CAUSE_INTERNAL_ERROR, "Failed to obtain manager.")
                }
            }
        })
    }

    override fun setBackgroundAudioState(jsonParams: String?, callback: ResultLessCallback) {
        // The ApiErrorInfoEntity is created fresh and not read afterwards, so any parse detail it
        // holds is discarded; only a fixed message reaches the callback.
        val model = BgAudioModel.parse(appContext, jsonParams, ApiErrorInfoEntity()) ?: run {
            callback.onFailed(CAUSE_INTERNAL_ERROR, "Failed to parse state info")
            return
        }
        mBgAudioManagerClient.setAudioModel(model, object : BgAudioManagerClient.TaskListener {
            override fun onSuccess() {
                callback.onSucceed()
            }

            override fun onFail(msg: String?, e: Throwable?) {
                // A null message becomes an empty string, and the Throwable is not forwarded.
                callback.onFailed(CAUSE_INTERNAL_ERROR, msg ?: "")
            }
        })
    }

    override fun operateBackgroundAudio(command: Int, callback: ResultLessCallback?, vararg args: Any) {
        // One listener serves every command; since callback may be null, results can go
        // unreported.
        val listener = object : BgAudioManagerClient.TaskListener {
            override fun onSuccess() {
                callback?.onSucceed()
            }

            override fun onFail(msg: String?, e: Throwable?) {
                callback?.onFailed(CAUSE_INTERNAL_ERROR, msg ?: "")
            }
        }
        when (command) {
            COMMAND_PLAY -> {
                mBgAudioManagerClient.play(listener)
            }
            COMMAND_PAUSE -> {
                mBgAudioManagerClient.pause(listener)
            }
            COMMAND_STOP -> {
                mBgAudioManagerClient.stop(listener)
            }
            COMMAND_SEEK -> {
                // Defaults to 0 when the first argument is missing or not an Int, so a Long 5000L
                // seeks to 0.
                var time = 0
                if (args.isNotEmpty() && args[0] is Int) {
                    time = args[0] as Int
                }
                mBgAudioManagerClient.seek(time, listener)
            }
            else -> {
                callback?.onFailed(CAUSE_UNKNOWN_COMMAND, "Unknown command $command")
            }
        }
    }


    private val mBgAudioManagerClient: BgAudioManagerClient get() = mBgAudioManagerClientDelegate.value
}
