package com.tt.miniapp.audio.base

import com.tt.miniapp.audio.RecordError

interface IEncoderListener {
    /** The target file is complete: its size in bytes and its duration in milliseconds. */
    fun onSuccess(successFile: String, fileSize: Long, duration: Long)

    fun onFrameRecorded(frameBuffer: ByteArray, isLastFrame: Boolean)

    fun onFail(err: RecordError)
}
