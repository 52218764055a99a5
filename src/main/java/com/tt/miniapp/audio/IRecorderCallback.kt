package com.tt.miniapp.audio

/** What RecorderManager reports: each encoded frame (and whether it is the last) and each state change. */
interface IRecorderCallback {
    fun onFrameRecorded(bytes: ByteArray?, b: Boolean)

    fun onRecorderStateChange(state: String?, errMsg: String?)
}
