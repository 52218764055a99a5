/*
 * Forwards recorder commands and recorder events between the RecorderService protocol and a
 * RecorderManager created with this service. registerRecorderCallback wraps the caller's callback,
 * while operateRecorder maps each command code to a manager call.
 */
package com.tt.miniapp.business.media

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.service.protocol.media.RecorderService
import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig
import com.tt.miniapp.audio.IRecorderCallback
import com.tt.miniapp.audio.RecorderManager

class RecorderServiceImpl(context: BdpAppContext) : RecorderService(context) {
    private val TAG = "RecorderServiceImpl"
    private val mAudioRecorderManager = RecorderManager(context)
    override fun onDestroy() {}

    override fun registerRecorderCallback(callback: Callback) {
        mAudioRecorderManager.registerRecorderCallback(object : IRecorderCallback {
            // Frame bytes and the flag are passed through untouched, nulls included.
            override fun onFrameRecorded(bytes: ByteArray?, b: Boolean) {
                callback.onFrameRecorded(bytes, b)
            }

            override fun onRecorderStateChange(state: String?, errMsg: String?) {
                // Null state or error strings reach the callback as empty strings.
                callback.onRecorderStateChange(state ?: "",errMsg ?: "")
            }
        })
    }

    override fun operateRecorder(command: Int, config: AudioRecorderConfig?) {

        if (command == COMMAND_START) {
            // A start without a config returns silently, with no callback, log or state change.
            if (config == null) {
                return
            }
            mAudioRecorderManager.start(config)
        } else if (command == COMMAND_PAUSE) {
            mAudioRecorderManager.pause()
        } else if (command == COMMAND_RESUME) {
            mAudioRecorderManager.resume()
        } else if (command == COMMAND_STOP) {
            mAudioRecorderManager.stop()
        } else {
            // Unrecognised codes go to DebugUtil.logOrThrow instead of being ignored.
            DebugUtil.logOrThrow(TAG, "Unknown operate recorder command: ", command)
        }
    }
}
