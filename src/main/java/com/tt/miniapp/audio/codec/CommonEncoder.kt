/*
 * Drains AudioData from the shared container on an IO task and appends the samples to a temporary
 * file beside targetPath; for PCM output with a frameSize, it also hands fixed-size frames to the
 * listener. start empties both files and posts toPcmFileRunnable. pause sets isPaused, so the loop
 * exits after its current getAudioData call; resume posts the runnable again, and it appends to
 * the same temp file. On stop, an end marker makes the loop convert the file, or a paused encoder
 * converts at once. Conversion writes WAV through PcmToWav or renames the temp file to targetPath,
 * reports onSuccess or onFail, then release returns to IDLE.
 */
package com.tt.miniapp.audio.codec

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig
import com.tt.miniapp.audio.AudioUtils
import com.tt.miniapp.audio.RecordError
import com.tt.miniapp.audio.RecordErrorType
import com.tt.miniapp.audio.RecordFormat
import com.tt.miniapp.audio.RecordState
import com.tt.miniapp.audio.base.AudioData
import com.tt.miniapp.audio.base.AudioDataContainer
import com.tt.miniapp.audio.base.IEncoder
import com.tt.miniapp.audio.base.IEncoderListener

import java.io.File
import java.io.RandomAccessFile

class CommonEncoder(val config: AudioRecorderConfig, private val dataContainer: AudioDataContainer, private val targetPath: String, private val listener: IEncoderListener) : IEncoder {

    companion object {
        private val TAG = "Recorder_CommonEncoder"
        /**
         * With any config.format other than WAV or PCM, every public method except release reports
         * a LOG failure and does nothing else.
         */
        private val SUPPORT_FORMAT = listOf(RecordFormat.WAV.getFormat(), RecordFormat.PCM.getFormat())
    }

    private val isSupportFormat: Boolean = SUPPORT_FORMAT.contains(config.format)
    /**
     * Raw samples collect here first. For PCM output this file is renamed to targetPath; for WAV
     * it is the conversion source.
     */
    private var pcmPath = "$targetPath.temp"
    private var pcmRandomAccessFile: RandomAccessFile? = null
    @Volatile
    private var state: RecordState = RecordState.IDLE
    /**
     * The loop on the IO thread reads this at every check; pause sets it, and start and resume
     * clear it.
     */
    @Volatile
    private var isPaused: Boolean = true
    /**
     * Whether toPcmFileRunnable's loop runs, set under this object's lock. A loop paused while
     * blocked in take goes on once resumed, so the runnable that resume posts then returns at once.
     */
    @Volatile
    private var isLoopRunning = false
    /**
     * Counts only the PCM bytes written to the temp file, so the duration ignores any WAV header.
     */
    private var recordSize = 0L


    override fun release() {
        // Resets the frame and byte counters, so the next start begins a fresh frame and a new
        // duration.
        recordSize = 0
        mCurPosition = 0
        isPaused = true
        isLoopRunning = false
        try {
            pcmRandomAccessFile?.close()
        } catch (ex: Exception) {
            BdpLogger.e(TAG, ex)
        }
        state = RecordState.IDLE
    }

    override fun stop() {
        if (!isSupportFormat) {
            listener.onFail(RecordError(-1, "format is error", RecordErrorType.LOG))
            return
        }
        when (state) {
            RecordState.START -> {
                // With the loop running, the end marker makes it leave and call processPcmFile on
                // its own IO thread.
                dataContainer.setEndData()
            }
            RecordState.PAUSE -> {
                // While paused, the loop has exited or exits at its next check, so conversion runs
                // here on the caller's thread instead of through an end marker.
                processPcmFile()
            }
            else -> {
                return
            }
        }

    }

    override fun pause() {
        if (!isSupportFormat) {
            listener.onFail(RecordError(-1, "format is error", RecordErrorType.LOG))
            return
        }
        if (state != RecordState.START) {
            listener.onFail(RecordError(-1, "can't pause when state is ${state.name}", RecordErrorType.LOG))
            return
        }
        isPaused = true
        state = RecordState.PAUSE
    }

    override fun resume() {
        if (!isSupportFormat) {
            listener.onFail(RecordError(-1, "format is error", RecordErrorType.LOG))
            return
        }
        if (state != RecordState.PAUSE) {
            listener.onFail(RecordError(-1, "can't resume when state is ${state.name}", RecordErrorType.LOG))
            return
        }
        // Asks BdpPool to drop a copy still waiting to run; a copy already running is kept from
        // doubling by the isLoopRunning check.
        BdpPool.cancelRunnable(toPcmFileRunnable)
        isPaused = false
        state = RecordState.START
        BdpPool.execute(BdpTask.TaskType.IO, toPcmFileRunnable)
    }

    override fun start() {
        if (!isSupportFormat) {
            listener.onFail(RecordError(-1, "format is error", RecordErrorType.LOG))
            return
        }
        // STOP lasts while the last recording is converted, until its release sets IDLE.
        if (state == RecordState.START || state == RecordState.PAUSE || state == RecordState.STOP) {
            listener.onFail(RecordError(-1, "already start", RecordErrorType.LOG))
            return
        }
        try {
            // Earlier output is removed and the temp file is recreated empty, so the loop's seek
            // to the end starts writing at zero.
            File(targetPath).apply {
                if (this.exists()) {
                    this.delete()
                }
            }
            File(pcmPath).apply {
                if (this.exists()) {
                    this.delete()
                }
                this.createNewFile()
            }
        } catch (ex: Exception) {
            listener.onFail(RecordError(-1, "file not exist", RecordErrorType.LOG))
            return
        }
        state = RecordState.START
        isPaused = false
        BdpPool.execute(BdpTask.TaskType.IO, toPcmFileRunnable)
    }

    private fun processPcmFile() {
        state = RecordState.STOP
        when (config.format) {
            RecordFormat.WAV.getFormat() -> {
                pcmFile2WavFile()
            }
            RecordFormat.PCM.getFormat() -> {
                pcmFile2PCM()
            }
            else -> {
                listener.onFail(RecordError(-1, "format is error", RecordErrorType.LOG))
                release()
            }
        }
    }

    private val toPcmFileRunnable = Runnable {
        synchronized(this) {
            if (isLoopRunning) return@Runnable
            isLoopRunning = true
        }
        var isFinished = false
        try {
            File(pcmPath).apply {
                if (!this.exists()) {
                    this.createNewFile()
                }
            }
            // Any handle left from an earlier loop is closed before the file is reopened at its
            // current end.
            pcmRandomAccessFile?.close()
            pcmRandomAccessFile = RandomAccessFile(pcmPath, "rw").apply {
                // continue after the data written before a pause
                seek(length())
            }
        } catch (ex: Exception) {
            BdpLogger.e(TAG, ex)
            try {
                pcmRandomAccessFile?.close()
            } catch (ex: Exception) {
                BdpLogger.e(TAG, ex)
            }
            isLoopRunning = false
            listener.onFail(RecordError(-1, "file not exist", RecordErrorType.THROWOUT))
            return@Runnable
        }
        // The loop stops under the same lock, so a resume meanwhile either finds it going on or
        // starts a new one.
        while (synchronized(this) { (!isFinished && !isPaused).also { isLoopRunning = it } }) {
            // A null item goes straight back to the loop condition, so a pause still takes effect
            // when no data arrives.
            val data = dataContainer.getAudioData() ?: continue
            if (!data.isEnd) {
                pcmRandomAccessFile?.write(data.buffer, 0, data.readSize)
                recordSize += data.readSize
            }
            // The end marker carries no samples but still reaches processFrameCallback, which
            // flushes the partial frame.
            if (config.frameSize > 0) {
                processFrameCallback(data)
            }
            isFinished = data.isEnd
        }
        // A loop that leaves because of a pause skips conversion; conversion happens later through
        // a resumed loop reaching the end, or in stop.
        if (isFinished) {
            processPcmFile()
        }
    }

    /**
     * Frame length in bytes. With frameSize 0 the buffer is empty and processFrameCallback is
     * never called.
     */
    private val mBufferLength: Int = config.frameSize * 1024
    private val mFrameBuffer: ByteArray = ByteArray(mBufferLength)
    private var mCurPosition: Int = 0

    private fun processFrameCallback(data: AudioData) {
        // Only PCM output gets frame callbacks; WAV recordings are still written to the file.
        if (config.format != RecordFormat.PCM.getFormat()) {
            return
        }
        if (data.isEnd) {
            // The final frame copies just the filled part, which is empty when the data ended
            // exactly on a frame boundary.
            val result = mFrameBuffer.copyOfRange(0, mCurPosition)
            listener.onFrameRecorded(result, true)
            return
        }
        // Example: with mBufferLength 4096, mCurPosition 3000 and readSize 2000, the else branch
        // copies 1096 bytes from offset 0 and emits a frame, leaving 904. The next pass copies
        // those 904 bytes from offset 1096 and leaves mCurPosition at 904.
        var remainSize = data.readSize
        while (remainSize > 0) {
            if (mCurPosition + remainSize <= mBufferLength) {
                //如果容量够,直接拷贝
                System.arraycopy(
                    data.buffer,
                    data.readSize - remainSize,
                    mFrameBuffer,
                    mCurPosition,
                    remainSize
                )
                mCurPosition += remainSize
                remainSize = 0
                if (mCurPosition == mBufferLength) {
                    mCurPosition = 0
                    // The listener receives mFrameBuffer itself, and it is zeroed as soon as the
                    // call returns, so its contents hold only during the call.
                    listener.onFrameRecorded(mFrameBuffer, false)
                    mFrameBuffer.fill(0)
                }
            } else {
                //先拷贝剩余容量
                System.arraycopy(
                    data.buffer,
                    data.readSize - remainSize,
                    mFrameBuffer,
                    mCurPosition,
                    mBufferLength - mCurPosition
                )
                listener.onFrameRecorded(mFrameBuffer, false)
                mFrameBuffer.fill(0)
                remainSize -= (mBufferLength - mCurPosition)
                mCurPosition = 0
                continue
            }
        }

    }

    private fun pcmFile2WavFile() {
        try {
            PcmToWav.makePCMFileToWAVFile(pcmPath, targetPath, true, config)
            onCompletion()
        } catch (ex: Exception) {
            listener.onFail(RecordError(-1, "file not exist", RecordErrorType.THROWOUT))
            release()
        }

    }

    private fun pcmFile2PCM() {
        try {
            File(targetPath).apply {
                if (this.exists()) {
                    this.delete()
                }
            }
            val file = File(pcmPath)
            // Whether the move worked shows in onCompletion, which reports a failure when
            // targetPath does not exist.
            file.renameTo(File(targetPath))
            onCompletion()
        } catch (ex: Exception) {
            listener.onFail(RecordError(-1, "file not exist", RecordErrorType.THROWOUT))
            release()
        }
    }

    private fun onCompletion() {
        // The 16 matches the 16-bit PCM encoding that AudioRecorder captures.
        val duration = AudioUtils.calculatePCMDuration(
            recordSize,
            config.sampleRate,
            config.numberOfChannels,
            16
        )
        val resultFile = File(targetPath)
        if (!resultFile.exists()) {
            listener.onFail(RecordError(-1, "file not exist", RecordErrorType.THROWOUT))
            release()
            return
        }
        // Success is reported before release. release then closes the file and sets IDLE, so a new
        // start is accepted.
        listener.onSuccess(targetPath, resultFile.length(), duration)
        BdpLogger.i(
            TAG,
            "$targetPath, fileSize:${resultFile.length()} byte, duration:$duration ms"
        )
        release()
    }


}
