/*
 * Hands AudioData chunks from a producer to a consumer through a LinkedBlockingQueue. setEndData
 * marks the stream ended and queues an end-flagged chunk. After that, setAudioData calls are
 * dropped until resetData clears both the flag and the queue.
 */
package com.tt.miniapp.audio.base

import com.bytedance.bdp.appbase.base.log.BdpLogger

import java.util.concurrent.LinkedBlockingQueue

open class AudioDataContainer {
    private val TAG = "DataContainer"
    private val data = LinkedBlockingQueue<AudioData>()
    private var isEnd = false

    open fun resetData() {
        if (isEnd) {
            isEnd = false
        }

        data.clear()
    }

    open fun getAudioData(): AudioData? {
        try {
            // take blocks while the queue is empty; if the wait is interrupted, the exception is
            // logged and null is returned.
            return data.take()
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
            return null
        }
    }

    open fun setAudioData(audioData: AudioData) {
        if (isEnd) {
            return
        }
        try {
            this.data.put(audioData)
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
        }
    }

    open fun setEndData() {
        isEnd = true

        val data = AudioData(ByteArray(1), 1, true)
        try {
            this.data.put(data)
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
        }
    }
}
