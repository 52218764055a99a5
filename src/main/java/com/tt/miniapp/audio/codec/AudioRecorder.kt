/*
 * Captures 16-bit PCM from the microphone and passes each read buffer to the shared
 * AudioDataContainer from a loop posted to BdpPool. start builds a fresh AudioRecord, clears the
 * container and posts recordRunnable. pause only clears mIsRecord, so the loop ends after its
 * current read and stops capture; resume posts a new loop, which starts capture again. Each post
 * increments mSession, so a stale loop exits without touching its successor's recorder. stop and
 * any loop failure end in release, which stops and frees the recorder through BdpBpeaAudioService
 * and returns to IDLE.
 */
package com.tt.miniapp.audio.codec

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaAudioService
import com.tt.miniapp.audio.RecordError
import com.tt.miniapp.audio.RecordErrorType
import com.tt.miniapp.audio.RecordState
import com.tt.miniapp.audio.base.AudioData
import com.tt.miniapp.audio.base.AudioDataContainer
import com.tt.miniapp.audio.base.IRecorder
import com.tt.miniapp.audio.base.IRecorderListener

class AudioRecorder(val config: AudioRecorderConfig, private val dataContainer: AudioDataContainer, private val listener: IRecorderListener) :
    IRecorder {

    companion object {
        private val TAG = "Recorder_AudioRecorder"
    }

    /**
     * Each successful start creates it anew in initAudioRecord, and release sets it to null, which
     * ends the read loop.
     */
    private var mAudioRecord: AudioRecord? = null
    /**
     * Only stop and resume check it. start does not, so a second start builds a new recorder and
     * bumps mSession, which retires any running loop.
     */
    private var mState: RecordState = RecordState.IDLE
    private var mBufferSize: Int = 0
    /**
     * The loop reads this before every read, so clearing it ends the loop once the read in
     * progress returns.
     */
    @Volatile
    private var mIsRecord: Boolean = false
    /**
     * Incremented each time a read loop is posted, so an older loop still blocked in a read exits
     * without touching the recorder or the container.
     */
    @Volatile
    private var mSession: Int = 0

    override fun pause() {
        if (!mIsRecord) {
            return
        }
        mIsRecord = false
        // The AudioRecord is not stopped here; the loop stops it after it sees the cleared flag.
        mState = RecordState.PAUSE
    }

    override fun start() {
        if (!initAudioRecord(config)) {
            return
        }
        dataContainer.resetData()
        mIsRecord = true
        mState = RecordState.START
        mSession++
        BdpPool.execute(recordRunnable)
    }

    override fun stop() {
        // A second stop, or a stop before any start, returns without touching the recorder.
        if (mState == RecordState.STOP || mState == RecordState.IDLE) {
            return
        }
        mIsRecord = false
        mState = RecordState.STOP
        release()
    }

    override fun release() {
        mIsRecord = false
        try {
            val iBpeaService = BdpManager.getInst().getService(BdpBpeaAudioService::class.java)
            // Both calls run even when mAudioRecord is already null, and any exception is only
            // logged, so the state still reaches IDLE.
            iBpeaService.stopRecording(mAudioRecord,"bpea-miniapp_release_audio_recorder_stop")
            iBpeaService.releaseRecorder(mAudioRecord,"bpea-miniapp_release_audio_recorder")
        } catch (ex : Exception){
            BdpLogger.e(TAG, "release audio record", ex)
        }
        mAudioRecord = null
        mState = RecordState.IDLE
        BdpLogger.d(TAG, "release success")
    }

    override fun resume() {
        if (mIsRecord) {
            return
        }
        // Only PAUSE can resume; after stop or release the state is IDLE and start must be used.
        if (mState == RecordState.PAUSE) {
            mState = RecordState.START
            mIsRecord = true
            mSession++
            BdpPool.execute(recordRunnable)
        } else {
            BdpLogger.e(TAG, "can't from ${mState.name} to resume")
        }
    }


    private val recordRunnable = Runnable {
        //若采集器丢了，则直接返回
        if (mAudioRecord == null) {
            return@Runnable
        }
        // Captured once per loop; a later start or resume changes mSession, and this loop leaves
        // at its next check.
        val session = mSession
        try {
            val buffer = ByteArray(mBufferSize)
            val iBpeaService = BdpManager.getInst().getService(BdpBpeaAudioService::class.java)
            // Every loop calls this, so a resumed loop restarts the capture that the previous loop
            // stopped.
            iBpeaService.startRecording(mAudioRecord,"bpea-miniapp_audio_recorder_start")
            while (mIsRecord && session == mSession) {
                // A negative count is an AudioRecord error code, and a recorder nulled by release
                // reads as -1; either one ends the loop.
                val size = mAudioRecord?.read(buffer, 0, buffer.size) ?: -1
                if (size < 0 || session != mSession) {
                    break
                }
                // The same buffer array goes into every AudioData, and size says how many leading
                // bytes are valid.
                dataContainer.setAudioData(AudioData(buffer, size, false))
            }
            // A stale loop skips this step, so it does not stop the capture a newer loop has just
            // started.
            if (session == mSession) {
                iBpeaService.stopRecording(mAudioRecord,"bpea-miniapp_audio_recorder_stop")
            }
        } catch (ex: Exception) {
            BdpLogger.e(TAG, "stop audio record", ex)
            listener.onError(RecordError(-1, "record error", RecordErrorType.THROWOUT))
            release()
        }
    }


    private fun initAudioRecord(config: AudioRecorderConfig): Boolean {
        try {
            val minBufferSize = AudioRecord.getMinBufferSize(
                config.sampleRate,
                getChannelType(config.numberOfChannels), AudioFormat.ENCODING_PCM_16BIT
            )
            // frameSize is in KB, so frameSize 4 gives 4096 bytes, which must be at least the
            // platform minimum.
            if (config.frameSize != 0) {
                val frameSizeByte = config.frameSize * 1024
                if (frameSizeByte < minBufferSize) {
                    BdpLogger.e(TAG, "frame size is small than min buffer size")
                    listener.onError(RecordError(-1, "init error", RecordErrorType.THROWOUT))
                    return false
                }
                mBufferSize = getBufferSize(frameSizeByte, minBufferSize)
                BdpLogger.d(TAG, "frameSize_byte = ", frameSizeByte, "mBufferSize = ", mBufferSize)
            } else {
                mBufferSize = minBufferSize
            }
            mAudioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC, config.sampleRate,
                getChannelType(config.numberOfChannels),
                AudioFormat.ENCODING_PCM_16BIT,
                mBufferSize
            )
            return true
        } catch (ex: Exception) {
            BdpLogger.e(TAG, ex)
            listener.onError(RecordError(-1, "init error", RecordErrorType.THROWOUT))
            return false
        }
    }

    // smallest size not below minBufferSize that divides the frame size evenly
    private fun getBufferSize(frameSizeByte: Int, minBufferSize: Int): Int {
        // Example: frameSizeByte 8192 and minBufferSize 3000 try 3000, 3001 and so on up to 4096,
        // the first value that divides 8192. Because frameSizeByte is at least minBufferSize here,
        // the loop ends at frameSizeByte at the latest.
        var bufferSize = minBufferSize
        var isFind = false
        while (!isFind) {
            val d = frameSizeByte % bufferSize
            if (d == 0) {
                isFind = true
            } else {
                bufferSize += 1
            }
        }
        return bufferSize

    }

    private fun getChannelType(numberOfChanels: Int): Int {
        // Only a count of exactly one maps to mono; any other count, zero included, records
        // stereo.
        return if (numberOfChanels == 1)
            AudioFormat.CHANNEL_IN_MONO
        else
            AudioFormat.CHANNEL_IN_STEREO
    }


}
