/*
 * Callers register a Callback, then drive recording by passing a COMMAND_ constant and an optional
 * config to operateRecorder; frames and state changes arrive on that callback.
 */
package com.bytedance.bdp.appbase.service.protocol.media

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig

/** The mini program's audio recorder: commands in, frames and state changes out through the callback. */
abstract class RecorderService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * Command codes for operateRecorder, in a recording's life order: start, pause, resume, stop.
     */
    companion object {
        const val COMMAND_START = 1
        const val COMMAND_PAUSE = 2
        const val COMMAND_RESUME = 3
        const val COMMAND_STOP = 4
    }

    abstract fun registerRecorderCallback(callback: Callback)

    /**
     * The config may be null.
     */
    abstract fun operateRecorder(command: Int, config: AudioRecorderConfig?)

    interface Callback {
        fun onFrameRecorded(bytes: ByteArray?, b: Boolean)

        fun onRecorderStateChange(state: String, errMsg: String)
    }
}
