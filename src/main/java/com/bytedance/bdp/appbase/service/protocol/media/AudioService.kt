/*
 * Declares per-instance audio playback for a BdpAppContext. createAudioInstance hands a new Int id
 * to its success callback, and that id then drives operateAudio, getAudioState and
 * destroyAudioInstance. Failures come back as an error number and a message. The foreground,
 * background and releaseAllPlayers calls take no id, and addAudioTrack reports its file edit
 * separately through MediaEditListener.
 */
package com.bytedance.bdp.appbase.service.protocol.media

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpAudioResult
import org.json.JSONArray

abstract class AudioService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * Cause codes and command codes overlap on 1 to 4, so 2 means an internal error as a cause but
     * pause as a command. Only causes 3 to 5 are const.
     */
    companion object {
        val CAUSE_UNKNOWN_COMMAND = 1
        val CAUSE_INTERNAL_ERROR = 2
        const val CAUSE_AUDIT_NOT_EXIST = 3
        const val CAUSE_AUDIT_OPERATION_NOT_SUCCESS = 4
        const val CAUSE_CODE_SRC_NOT_VALID = 5

        val COMMAND_SEEK = 4
        val COMMAND_STOP = 3
        val COMMAND_PAUSE = 2
        val COMMAND_PLAY = 1
    }

    abstract fun createAudioInstance(callback: ResultCallback<Int>)

    abstract fun operateAudio(audioId: Int, operationType: Int, callback: ResultLessCallback, vararg args: Any?)

    abstract fun destroyAudioInstance(audioId: Int, callback: ResultLessCallback)

    /**
     * Unlike the other per-instance calls, this one takes the id as a String.
     */
    abstract fun setAudioState(audioId: String, callback: ResultLessCallback)

    abstract fun getAudioState(audioId: Int): BdpAudioResult

    abstract fun onEnterForeground()

    abstract fun onEnterBackground()

    /**
     * Returns a nullable String directly, while progress, success with the file path and size, or
     * failure arrive through editListener.
     */
    abstract fun addAudioTrack(
        resultFilePath: String,
        sourceArray: JSONArray,
        editListener: MediaEditListener
    ): String?

    abstract fun releaseAllPlayers()

    interface MediaEditListener {
        fun onProgress(progress: Int)

        fun onSuccess(resultFilePath: String, resultFileSize: Long)

        fun onFail(msg: String)
    }

    interface ResultCallback<T> {
        fun onSucceed(data: T)

        fun onFailed(errorNo: Int, errorMsg: String)
    }

    interface ResultLessCallback {
        fun onSucceed()

        fun onFailed(errorNo: Int, errorMsg: String)
    }
}
