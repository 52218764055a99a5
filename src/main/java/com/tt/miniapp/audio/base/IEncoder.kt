package com.tt.miniapp.audio.base

/** Encodes the recorder's data from an AudioDataContainer into the target file. */
interface IEncoder {
    fun start()
    fun pause()
    fun resume()
    fun stop()
    fun release()
}
