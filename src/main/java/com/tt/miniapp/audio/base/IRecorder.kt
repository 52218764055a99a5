package com.tt.miniapp.audio.base

/** A PCM recorder that writes what it captures into an AudioDataContainer. */
interface IRecorder {
    fun start()
    fun pause()
    fun resume()
    fun stop()
    fun release()
}
