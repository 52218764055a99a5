/*
 * Encodes PCM chunks taken from an AudioDataContainer into AAC with a MediaCodec, and appends each
 * encoded frame to the file at targetPath behind a 7-byte ADTS header. start opens the file and
 * the codec, then runs two IO tasks. dequeueData feeds the codec's input buffers from the
 * container, while drainData pulls the encoded output, writes it and regroups it into fixed-size
 * chunks for onFrameRecorded. State goes from IDLE to START, to PAUSE and back, and to STOP; a
 * pause lets both loops exit, and resume or stop launches them again. The end marker queued by
 * stop reaches the codec as its end-of-stream flag; when drainData sees that flag, onCompleted
 * reports the file and release returns the encoder to IDLE.
 */
package com.tt.miniapp.audio.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig
import com.tt.miniapp.audio.AudioUtils
import com.tt.miniapp.audio.RecordError
import com.tt.miniapp.audio.RecordErrorType
import com.tt.miniapp.audio.RecordState
import com.tt.miniapp.audio.base.AudioDataContainer
import com.tt.miniapp.audio.base.IEncoder
import com.tt.miniapp.audio.base.IEncoderListener

import org.json.JSONException

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.Arrays

class AACEncoder(val config: AudioRecorderConfig, private val dataContainer: AudioDataContainer, private val targetPath: String, private val listener: IEncoderListener) : IEncoder {
    private val TAG = "Recorder_AACEncoder"
    
    /**
     * The codec and its buffer arrays are set together by initAACMediaCoder and nulled by release;
     * both worker loops stop as soon as any of them is null.
     */
    private var mediaEncode: MediaCodec? = null
    private var encodeBufferInfo: MediaCodec.BufferInfo? = null
    private var encodeInputBuffers: Array<ByteBuffer>? = null
    private var encodeOutputBuffers: Array<ByteBuffer>? = null
    private var outPutFile: RandomAccessFile? = null
    /**
     * Read by both worker loops on IO threads; when true, each loop leaves after its current step.
     */
    @Volatile
    private var isPaused = false
    /**
     * Total PCM bytes queued into the codec, including the single byte of the end marker;
     * onCompleted turns this count into a duration.
     */
    private var recordSize = 0L
    /**
     * Written from caller threads and also by release, which may run on a worker thread.
     */
    @Volatile
    private var state = RecordState.IDLE
    /**
     * Whether a dequeueData loop runs, set under this object's lock. A loop paused while blocked in
     * take goes on once resumed, so the loop that resume or stop starts then returns at once.
     */
    @Volatile
    private var isDequeueRunning = false
    /**
     * Size of every full chunk handed to onFrameRecorded; for example, frameSize 2 gives 2048
     * bytes.
     */
    private val mBufferLength = config.frameSize * 1024
    private val mFrameBuffer = ByteArray(mBufferLength)
    /**
     * Ranges over 0..mBufferLength and is kept across drainData runs, so a partial chunk carries
     * over a pause.
     */
    private var mCurPosition = 0 //当前缓冲区的位置

    /**
     * Only flips flags: the loops notice isPaused at their next check, and dequeueData may stay
     * blocked in take until another chunk arrives.
     */
    override fun pause() {
        if (state != RecordState.START) {
            listener.onFail(RecordError(-1, "can't pause when state is ${state.name}", RecordErrorType.LOG))
            return
        }
        isPaused = true
        state = RecordState.PAUSE
    }

    /**
     * Puts every field back to its IDLE starting value, then stops and frees the codec and closes
     * the file. If any step throws, the exception is logged and the remaining steps in the try are
     * not run.
     */
    override fun release() {
        try {
            isPaused = false
            // Cleared so the next start can launch a new dequeueData past its running guard.
            isDequeueRunning = false
            recordSize = 0
            mCurPosition = 0
            state = RecordState.IDLE
            mediaEncode?.stop()
            mediaEncode?.release()
            encodeBufferInfo = null
            encodeInputBuffers = null
            encodeOutputBuffers = null
            mediaEncode = null
            outPutFile?.close()
            outPutFile = null
            // Zeroed so the first chunk of a later recording carries no bytes from this one.
            Arrays.fill(mFrameBuffer, 0)
        } catch (ex: Exception) {
            BdpLogger.i(TAG, ex)
        }
    }

    override fun resume() {
        if (state != RecordState.PAUSE) {
            listener.onFail(RecordError(-1, "can't resume when state is ${state.name}", RecordErrorType.LOG))
            return
        }
        // Cleared before the loops are launched, otherwise they would exit on their first check.
        isPaused = false
        state = RecordState.START

        // Pausing makes both worker loops exit (dequeueData once its take returns), so resume
        // starts them again.
        BdpPool.execute(BdpTask.TaskType.IO, Runnable {
            dequeueData()
        })
        BdpPool.execute(BdpTask.TaskType.IO, Runnable {
            drainData()
        })
    }

    override fun start() {
        // A stopping recording stays STOP until its loops finish and release it; till then a start is refused.
        if (state != RecordState.IDLE) {
            listener.onFail(RecordError(-1, "already start", RecordErrorType.LOG))
            return
        }

        // The same lookup supplies the freqIdx written into every ADTS header; -1 means the rate
        // has no such index.
        if (AudioUtils.getSampleRateType(config.sampleRate) == -1) {
            BdpLogger.i(TAG, "sampleRate not match rule")
            listener.onFail(RecordError(-1, "sampleRate not match rule", RecordErrorType.THROWOUT))
            return
        }

        try {
            // Any earlier file at targetPath is replaced, since drainData appends at the end of
            // the file.
            val file = File(targetPath)
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            outPutFile = RandomAccessFile(file, "rw")
        } catch (e: Exception) {
            onFail(RecordError(-1, "src file not exist", RecordErrorType.LOG))
            return
        }

        // On failure this leaves the codec fields null, which the next check catches.
        initAACMediaCoder()

        if (mediaEncode != null && encodeBufferInfo != null && encodeInputBuffers != null && encodeOutputBuffers != null) {
            // Set before the loops launch, so a pause or stop called right after start is
            // accepted.
            state = RecordState.START

            BdpPool.execute(BdpTask.TaskType.IO, Runnable {
                dequeueData()
            })

            BdpPool.execute(BdpTask.TaskType.IO, Runnable {
                drainData()
            })
        } else {
            // onFail runs release, which closes the file opened above.
            onFail(RecordError(-1, "init fail", RecordErrorType.THROWOUT))
        }
    }

    @Throws(JSONException::class)
    override fun stop() {
        // From START, this only queues the end marker. Completion comes when drainData sees the
        // end-of-stream flag. From PAUSE, the loops have exited (or dequeueData still waits in
        // take), so they are started again to drain and finish the file. Either way the state
        // stays STOP until onCompleted or onFail releases the encoder.
        when (state) {
            RecordState.STOP -> BdpLogger.i(TAG, "stoped")
            RecordState.IDLE -> {
                //不处理
            }
            RecordState.START -> {
                state = RecordState.STOP
                dataContainer.setEndData()
            }
            RecordState.PAUSE -> {
                state = RecordState.STOP
                // Cleared so the relaunched loops do not exit on their first check.
                isPaused = false
                dataContainer.setEndData()
                BdpPool.execute(BdpTask.TaskType.IO, Runnable {
                    dequeueData()
                })
                BdpPool.execute(BdpTask.TaskType.IO, Runnable {
                    drainData()
                })
            }
            else -> onCompleted()
        }
    }

    /**
     * Builds a constant-bit-rate AAC LC format from config, then creates, configures and starts an
     * encoder and caches its buffer arrays. If creation or configuration throws, mediaEncode stays
     * null and the buffer fields stay unset, which start checks.
     */
    private fun initAACMediaCoder() {
        try {
            val mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.sampleRate, config.numberOfChannels.toInt())
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.encodeBitRate)
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)
            // AAC LC
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            // 最大输入大小
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 20 * 512)
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.numberOfChannels.toInt())
            mediaEncode = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            mediaEncode?.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
            // Setup failed, so start() fails; a codec left unconfigured cannot start, so it is released.
            mediaEncode?.release()
            mediaEncode = null
        }

        if (mediaEncode == null) {
            BdpLogger.e(TAG, "create mediaEncode failed")
            return
        }

        // The codec must be started before its buffer arrays are read; the indices returned by the
        // dequeue calls index into these arrays.
        mediaEncode!!.start()
        encodeInputBuffers = mediaEncode!!.inputBuffers
        encodeOutputBuffers = mediaEncode!!.outputBuffers
        encodeBufferInfo = MediaCodec.BufferInfo()
    }

    /** 处理数据容器中的原始PCM数据**/
    private fun dequeueData() {
        // The check and the set happen under one lock, so of two launches that race here only one
        // goes on.
        synchronized(this) {
            if (isDequeueRunning) return
            isDequeueRunning = true
        }
        var isEnd = false
        // The loop stops under the same lock, so a resume meanwhile either finds it going on or
        // starts a new one.
        while (synchronized(this) { (!isEnd && !isPaused).also { isDequeueRunning = it } }) {
            // Blocks until a chunk or the end marker arrives; a null from an interrupted wait just
            // loops back to the condition.
            val audioData = dataContainer.getAudioData()
            // release nulls these fields, so a loop that wakes after the encoder was released
            // stops here without touching the codec.
            if (mediaEncode == null || encodeBufferInfo == null || encodeInputBuffers == null || encodeOutputBuffers == null) {
                break
            }
            audioData?.let { data ->
                try {
                    // Timeout -1 waits without limit for a free input buffer.
                    val inputBufferIndex = mediaEncode!!.dequeueInputBuffer(-1)
                    if (inputBufferIndex > -1) {
                        val buffers = encodeInputBuffers!![inputBufferIndex]
                        buffers.clear()
                        // put copies the whole array, limit trims the buffer to the valid bytes,
                        // and readSize is also the size queued. For example, a 4096-byte array
                        // with readSize 3000 feeds 3000 bytes.
                        buffers.put(data.buffer)
                        buffers.limit(data.readSize)
                        // The presentation time is always 0; only the end marker's chunk carries
                        // the end-of-stream flag.
                        mediaEncode!!.queueInputBuffer(inputBufferIndex, 0, data.readSize, 0, if (data.isEnd) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                        recordSize += data.readSize
                    }
                    // Once the marker is queued, the loop condition turns false and
                    // isDequeueRunning is cleared under the lock.
                    if (data.isEnd) {
                        isEnd = true
                    }
                } catch (e: Exception) {
                    BdpLogger.e(TAG, e)
                }
            }
        }
    }

    /** 处理数据编码**/
    private fun drainData() {
        // Polls the codec without blocking until the end-of-stream output arrives or a pause is
        // seen; only the end path completes the recording.
        var isEnd = false
        try {
            while (!isEnd && !isPaused) {
                if (mediaEncode == null || encodeBufferInfo == null || encodeInputBuffers == null || encodeOutputBuffers == null) {
                    break
                }
                val outputBufferIndex = mediaEncode!!.dequeueOutputBuffer(encodeBufferInfo!!, 0)
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // No output is ready yet, so the loop sleeps 10 ms instead of spinning.
                    Thread.sleep(10)
                    continue
                }
                // Other negative codes, such as a format change, are skipped and polling goes on.
                if (outputBufferIndex > -1) {
                    // Bit test, so the end is seen even when other flags are set with it.
                    if (encodeBufferInfo!!.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        isEnd = true
                        BdpLogger.i(TAG, "BUFFER_FLAG_END_OF_STREAM")
                    }
                    val length = encodeBufferInfo!!.size
                    // 7 more bytes for an ADTS header without CRC; for example, a 371-byte AAC
                    // frame becomes a 378-byte packet.
                    val aacLength = length + 7
                    val out = mediaEncode!!.getOutputBuffer(outputBufferIndex)
                    // Narrows the buffer to the valid bytes the codec reported for this frame.
                    out?.position(encodeBufferInfo!!.offset)
                    out?.limit(encodeBufferInfo!!.offset + encodeBufferInfo!!.size)
                    val data = ByteArray(aacLength)
                    addADTStoPacket(data, aacLength)
                    // The payload goes after the header; if out is null, the header is still
                    // written but the payload bytes stay zero.
                    out?.get(data, 7, length)
                    out?.position(encodeBufferInfo!!.offset)
                    try {
                        outPutFile?.let { file ->
                            file.seek(file.length())
                            file.write(data, 0, aacLength)
                        }
                        //回调音频帧
                        processFrameCallback(isEnd, data)
                    } catch (e: Exception) {
                        BdpLogger.e(TAG, e)
                    }
                    // Still reached after a failed write, because that exception is caught just
                    // above.
                    mediaEncode!!.releaseOutputBuffer(outputBufferIndex, false)
                }
            }
            // A pause exits with isEnd false, leaving the file and codec open for resume or stop.
            if (isEnd) {
                onCompleted()
            }
        } catch (e: Exception) {
            // A codec error ends the recording: onFail reports it and releases everything.
            BdpLogger.e(TAG, e)
            onFail(RecordError(-1, e.message ?: "", RecordErrorType.LOG))
        }
    }

    @Throws(JSONException::class)
    private fun onCompleted() {
        // recordSize bytes of 16-bit PCM at the configured rate and channel count; for example,
        // 176400 bytes of 44100 Hz stereo hold 1 second.
        val duration = AudioUtils.calculatePCMDuration(recordSize, config.sampleRate, config.numberOfChannels.toInt(), 16)
        val file = File(targetPath)
        // If the file is gone, onFail reports THROWOUT and releases instead of reporting success.
        if (!file.exists()) {
            onFail(RecordError(-1, "file not exist", RecordErrorType.THROWOUT))
            return
        }
        // The length is read after the last append, so it counts every ADTS header too.
        listener.onSuccess(targetPath, file.length(), duration)
        BdpLogger.i(TAG, " fileSize:" + file.length() + " byte, duration:" + duration + " ms, " + targetPath)

        // Returns state to IDLE, so start can be called again.
        release()
    }

    private fun onFail(e: RecordError) {
        // Reports first, then releases; release resets state to IDLE, so a new start is accepted
        // afterwards.
        listener.onFail(e)
        release()
    }

    /**
     * 添加adts头数据
     */
    private fun addADTStoPacket(packet: ByteArray, packetLen: Int) {
        // Profile 2 is AAC LC, and the header stores profile - 1.
        val profile = 2
        val freqIdx = AudioUtils.getSampleRateType(config.sampleRate)
        val chanCfg = config.numberOfChannels.toInt()

        packet[0] = 0xFF.toByte()
        // 0xFF and 0xF9 hold the sync word, MPEG-2, layer 0, and the flag that no CRC follows.
        packet[1] = 0xF9.toByte()
        // With 2 channels, byte 2 gets (1 shl 6) + (freqIdx shl 2) + 0 and byte 3 gets (2 shl 6) =
        // 0x80 plus the length's top bits.
        packet[2] = ((profile - 1 shl 6) + (freqIdx shl 2) + (chanCfg shr 2)).toByte()
        packet[3] = ((chanCfg and 3 shl 6) + (packetLen shr 11)).toByte()
        // packetLen counts header plus payload and is spread over 13 bits. For 378: byte 3 gets
        // 378 shr 11 = 0, byte 4 gets 378 shr 3 = 47, and byte 5 gets (378 and 7) shl 5 = 0x40
        // plus 0x1F.
        packet[4] = (packetLen and 0x7FF shr 3).toByte()
        packet[5] = ((packetLen and 7 shl 5) + 0x1F).toByte()
        // Together with the 0x1F above, this sets buffer fullness to 0x7FF and marks one raw data
        // block in the frame.
        packet[6] = 0xFC.toByte()
    }

    /**
     * 处理帧回调数据
     *
     * 注意：每攒满 mBufferLength 长度的数据即回调一次，其中不足 mBufferLength 的尾帧数据，会在末尾包回调
     *
     * @param isLast 是否是音频数据的最后一帧
     */
    private fun processFrameCallback(isLast: Boolean, packet: ByteArray) {
        var bufferLength = packet.size
        // For example, with mBufferLength 2048, mCurPosition 1900 and a 378-byte packet: 148 bytes
        // fill the chunk, which is sent, and the other 230 bytes start the next chunk.
        while (bufferLength > 0) {
            if (mCurPosition + bufferLength <= mBufferLength) {
                // mFrameBuffer 放得下剩余的 bufferLength 长度的数据
                System.arraycopy(packet, packet.size - bufferLength, mFrameBuffer, mCurPosition, bufferLength)
                mCurPosition += bufferLength
                if (mCurPosition == mBufferLength) {
                    // 回调当前已经存储满的数据
                    mCurPosition = 0
                    // The same array is reused and zeroed right after this call, so a listener
                    // must copy it during the call to keep its bytes.
                    listener.onFrameRecorded(mFrameBuffer, false)
                    Arrays.fill(mFrameBuffer, 0.toByte())
                }
                bufferLength = 0
            } else {
                // mFrameBuffer 放不下，先填满 mFrameBuffer 并回调
                System.arraycopy(packet, packet.size - bufferLength, mFrameBuffer, mCurPosition, mBufferLength - mCurPosition)
                listener.onFrameRecorded(mFrameBuffer, false)
                Arrays.fill(mFrameBuffer, 0.toByte())
                bufferLength -= mBufferLength - mCurPosition
                mCurPosition = 0
            }
        }
        //尾帧：回调剩余不足一帧的数据
        if (isLast) {
            // Copied, so the last call gets only the filled bytes; the array is empty when the
            // data ended exactly on a chunk boundary.
            val lastBuffer = mFrameBuffer.copyOfRange(0, mCurPosition)
            listener.onFrameRecorded(lastBuffer, true)
        }
    }
}
