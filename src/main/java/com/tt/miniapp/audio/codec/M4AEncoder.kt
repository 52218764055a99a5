/*
 * Encodes PCM frames from an AudioDataContainer into AAC with a MediaCodec, and muxes the result
 * into an MPEG-4 file at targetPath. start sets up the file, codec and muxer, then runs two IO
 * tasks. dequeueData feeds container frames into codec input buffers. drainData polls codec
 * output, starts the muxer on the first format change and writes samples with timestamps that
 * leave out paused spans. pause ends both loops, while resume and stop launch them again; stop
 * also marks the end of the data so the end-of-stream flag flows through the codec. When drainData
 * sees that flag it stops the muxer, and onCompleted reports the file and PCM duration and then
 * releases the encoder for another start.
 */
package com.tt.miniapp.audio.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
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

class M4AEncoder(
  private val config: AudioRecorderConfig, private val dataContainer: AudioDataContainer, private val targetPath: String,
  private val listener: IEncoderListener
) : IEncoder {

  private val TAG = "Recorder_M4AEncoder"
  private var mediaEncode: MediaCodec? = null
  private var mediaMuxer: MediaMuxer? = null
  private var encodeInputBuffers: Array<ByteBuffer?>? = null
  private var encodeOutputBuffers: Array<ByteBuffer?>? = null
  private var encodeBufferInfo: MediaCodec.BufferInfo? = null
  private var isMuxerStart = false
  private val mBufferLength = config.frameSize * 1024
  private val mFrameBuffer = ByteArray(mBufferLength)
  private var mAudioTrack = -1
  @Volatile
  private var isPaused = false
  @Volatile
  private var state = RecordState.IDLE
  /**
   * Whether a dequeueData loop runs, set under this object's lock. A loop paused while blocked in
   * take goes on once resumed, so the loop that resume or stop starts then returns at once.
   */
  @Volatile
  private var isDequeueRunning = false
  private var outPutFile: RandomAccessFile? = null
  /**
   * Bytes of PCM queued into the codec; onCompleted turns this count into the reported duration.
   */
  private var recordSize = 0L
  private var mCurPosition = 0 // 当前位置


  //无阻塞的采集音频数据的方式，所以要计算出时差
  //由于pause/resume的需要，暂停的时长不能加入到时间轴中
  private var mPauseTime: Long = 0//暂停的总时长
  private var mStartTimeStamp: Long = 0//开始录制的时间戳
  /**
   * Set when drainData's loop exits; the next drainData run adds the gap since then to mPauseTime.
   */
  private var mPauseTimeStamp: Long = 0//暂停录制的时间戳
  /**
   * Timestamp of the last sample written to the muxer, which getPTSUs uses as a floor for the
   * clock reading.
   */
  private var prevPresentationTimes: Long = 0
  /**
   * If the clock reads below prevPresentationTimes, the first step lifts it to that value: prev
   * 5000 and clock 4800 give (5000 - 4800) + 4800 = 5000. The total paused time is then
   * subtracted, so with mPauseTime 3000000 a clock of 13000000 yields 10000000.
   */
  private fun getPTSUs(): Long {
    var result = System.nanoTime() / 1000
    if (result < prevPresentationTimes) {
      result = (prevPresentationTimes - result) + result
    }
    //需要把暂停的时长去掉
    return result - mPauseTime
  }

  /**
   * Only sets the flag; the worker loops check isPaused and return on their own, so output still
   * inside the codec waits for the next drain run.
   */
  override fun pause() {
    if (state != RecordState.START) {
      listener.onFail(
        RecordError(
          -1,
          "can't pause when state is ${state.name}", RecordErrorType.LOG
        )
      )
      return
    }
    isPaused = true
    state = RecordState.PAUSE
  }

  /**
   * Returns the encoder to IDLE so start may run again, stopping and releasing the codec, closing
   * the file and releasing the muxer; an exception from any call is logged and the steps after it
   * are skipped.
   */
  override fun release() {
    try {
      isPaused = false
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
      isMuxerStart = false
      mPauseTime = 0
      mStartTimeStamp = 0
      mPauseTimeStamp = 0
      prevPresentationTimes = 0
      mediaMuxer?.release()
      mFrameBuffer.fill(0)
    } catch (e: Exception) {
      BdpLogger.i(TAG, e)
    }
  }

  /**
   * Valid only from PAUSE; the flag is cleared before both worker tasks launch, so the new loops
   * do not exit at once.
   */
  override fun resume() {
    if (state != RecordState.PAUSE) {
      listener.onFail(
        RecordError(
          -1,
          "can't resume when state is ${state.name}", RecordErrorType.LOG
        )
      )
      return
    }
    isPaused = false
    state = RecordState.START
    BdpPool.execute(BdpTask.TaskType.IO, Runnable {
      dequeueData()
    })
    BdpPool.execute(BdpTask.TaskType.IO, Runnable {
      drainData()
    })
  }

  @Throws(JSONException::class)
  override fun stop() {
    when (state) {
      RecordState.IDLE -> {

      }
      RecordState.STOP -> {
        BdpLogger.i(TAG, "stoped")
      }
      RecordState.START -> {
        // Only marks the end of input. The drain task finishes the file and calls onCompleted once
        // the end-of-stream buffer comes out; its release sets IDLE.
        state = RecordState.STOP
        dataContainer.setEndData()
      }
      // When paused, both tasks have exited (or dequeueData still waits in take), so they are started again to drain and finish the file.
      RecordState.PAUSE -> {
        state = RecordState.STOP
        isPaused = false
        dataContainer.setEndData()
        BdpPool.execute(BdpTask.TaskType.IO, Runnable {
          dequeueData()
        })
        BdpPool.execute(BdpTask.TaskType.IO, Runnable {
          drainData()
        })
      }
      else -> {
        // Any other state calls onCompleted directly, which checks the target file and releases.
        onCompleted()
      }
    }
  }

  /**
   * Feeds container frames to the codec until an end frame is queued or a pause is seen; the check
   * at entry lets only one such loop run at a time.
   */
  private fun dequeueData() {
    synchronized(this) {
      if (isDequeueRunning) return
      isDequeueRunning = true
    }
    var encodeEnd = false
    // Both loops exit when paused (this one once its take returns), so resume starts fresh worker
    // tasks. This loop stops under the same lock, so a resume meanwhile either finds it going on or
    // starts a new one.
    while (synchronized(this) { (!encodeEnd && !isPaused).also { isDequeueRunning = it } }) {
      // May block waiting for a frame; a null result is skipped and the loop condition is checked
      // again.
      val queueData = dataContainer.getAudioData()
      // release nulls these fields, so a loop woken after release ends here instead of using a
      // released codec.
      mediaEncode ?: break
      encodeBufferInfo ?: break
      encodeInputBuffers ?: break
      encodeOutputBuffers ?: break
      try {
        if (null != queueData) {
          // A timeout of -1 waits until the codec frees an input buffer.
          val dequeueInputBufferIndex = mediaEncode!!.dequeueInputBuffer(-1)
          if (dequeueInputBufferIndex > -1) {
            val byteBuffer = encodeInputBuffers!![dequeueInputBufferIndex]
            byteBuffer!!.clear()
            byteBuffer.put(queueData.buffer)
            byteBuffer.limit(queueData.readSize)
            // The end frame carries BUFFER_FLAG_END_OF_STREAM, which the codec passes on to the
            // output that drainData reads.
            mediaEncode!!.queueInputBuffer(
              dequeueInputBufferIndex,
              0,
              queueData.readSize,
              getPTSUs(),
              if (queueData.isEnd) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
            )
            recordSize += queueData.readSize
          }
          if (queueData.isEnd) {
            encodeEnd = true
          }
        }
      } catch (e: Exception) {
        // A failed frame is logged and dropped, and the loop goes on with the next one.
        BdpLogger.e(TAG, e)
      }
    }
  }

  /**
   * Creates an AAC-LC encoder at constant bit rate from config, plus an MPEG-4 muxer at
   * targetPath. On success the codec is started and its buffer arrays and a BufferInfo are cached;
   * on failure those stay null, which start checks.
   */
  private fun initAACMediaCoder() {
    try {
      val audioFormat = MediaFormat.createAudioFormat(
        MediaFormat.MIMETYPE_AUDIO_AAC, config.sampleRate,
        config.numberOfChannels
      ).apply {
        setInteger(MediaFormat.KEY_BIT_RATE, config.encodeBitRate)
        setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)
        setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        // Requests input buffers of up to 10240 bytes for the PCM frames that dequeueData puts
        // into them.
        setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 10)
        setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.numberOfChannels)
      }

      mediaEncode = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
      mediaEncode?.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
      mediaMuxer = MediaMuxer(targetPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    } catch (e: Exception) {
      BdpLogger.e(TAG, e)
      // Setup failed, so start() fails; a codec left unconfigured cannot start, so it is released.
      mediaEncode?.release()
      mediaEncode = null
    }
    if (null == mediaEncode) {
      BdpLogger.e(TAG, "create mediaEncode failed")
      return
    }
    mediaEncode?.start()
    // These arrays are indexed by the buffer indices that dequeueInputBuffer returns.
    encodeInputBuffers = mediaEncode!!.inputBuffers
    encodeOutputBuffers = mediaEncode!!.outputBuffers
    encodeBufferInfo = MediaCodec.BufferInfo()
  }

  @Throws(JSONException::class)
  private fun onCompleted() {
    val audioDurationMs = AudioUtils.calculatePCMDuration(
      recordSize, config.sampleRate,
      config.numberOfChannels, 16
    )
    val targetFile = File(targetPath)
    if (!targetFile.exists()) {
      onFail(RecordError(-1, "file not exist", RecordErrorType.THROWOUT))
      return
    }
    listener.onSuccess(targetPath, targetFile.length(), audioDurationMs)
    BdpLogger.i(
            TAG,
            " fileSize:" + targetFile.length() + " byte, duration:" + audioDurationMs + " ms, " + targetPath
    )
    release()
  }

  override fun start() {
    // A stopping recording stays STOP until its tasks finish and release it; till then a start is refused.
    if (state != RecordState.IDLE) {
      listener.onFail(RecordError(-1, "already start", RecordErrorType.LOG))
      return;
    }
    // getSampleRateType returns -1 for a rate it does not accept, and such a rate is refused
    // before any file is touched.
    if (AudioUtils.getSampleRateType(config.sampleRate) == -1) {
      BdpLogger.i(TAG, "sampleRate not match rule")
      listener.onFail(
              RecordError(
                      -1,
                      "sampleRate not match rule",
                      RecordErrorType.THROWOUT
              )
      )
      return
    }
    try {
      // Any old file at targetPath is deleted and a new empty one created; an exception while
      // creating or opening it fails the start.
      val waveArgFile = File(targetPath)
      if (waveArgFile.exists()) {
        waveArgFile.delete()
      }
      waveArgFile.createNewFile()
      outPutFile = RandomAccessFile(waveArgFile, "rw")
    } catch (e: Exception) {
      onFail(RecordError(-1, "src file not exist", RecordErrorType.LOG))
      return
    }
    //初始化 AAC 编码器
    initAACMediaCoder()

    // Any piece that initAACMediaCoder could not set up fails the start, and onFail releases
    // whatever was made.
    if (mediaEncode == null || encodeBufferInfo == null || encodeInputBuffers == null || encodeOutputBuffers == null || mediaMuxer == null) {
      onFail(
              RecordError(
                      -1,
                      "init error",
                      RecordErrorType.THROWOUT
              )
      )
      return
    }
    state = RecordState.START
    BdpPool.execute(BdpTask.TaskType.IO, Runnable {
      dequeueData()
    })
    BdpPool.execute(BdpTask.TaskType.IO, Runnable {
      drainData()
    })
  }

  /**
   * Polls encoded output and writes it to the muxer until the end-of-stream buffer arrives or a
   * pause is seen; on end it stops the muxer and completes.
   */
  private fun drainData() {
    try {
      //记录首次开始录制的时间戳
      mStartTimeStamp = System.nanoTime() / 1000
      //由于pause的需要，停顿的时间不能算进入时间轴中
      if (mPauseTimeStamp > 0) {
        // Example: a loop that ended at 10000000 µs and restarts at 13000000 µs adds 3000000 to
        // mPauseTime.
        mPauseTime += mStartTimeStamp - mPauseTimeStamp
      }
      var encodeEnd = false
      while (!encodeEnd && !isPaused) {
        mediaEncode ?: return
        encodeBufferInfo ?: return
        encodeInputBuffers ?: return
        encodeOutputBuffers ?: return
        mediaMuxer ?: return
        // A timeout of 0 returns at once, and INFO_TRY_AGAIN_LATER then sleeps 10 ms before the
        // next poll.
        val outputBufIndex = mediaEncode!!.dequeueOutputBuffer(encodeBufferInfo!!, 0)
        when {
          outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> Thread.sleep(10)
          outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
            // The muxer gets its single track and starts only once, on the first format change.
            if (!isMuxerStart) {
              synchronized(this@M4AEncoder) {
                isMuxerStart = true
                mediaMuxer?.let {
                  mAudioTrack = it.addTrack(mediaEncode!!.outputFormat)
                  it.start()
                }
              }
              BdpLogger.i(TAG, "INFO_OUTPUT_FORMAT_CHANGED:", mediaEncode!!.outputFormat)
            }
          }
        }

        if (outputBufIndex > -1) {
          // The end buffer is still written below before the loop exits.
          if (encodeBufferInfo!!.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            BdpLogger.i(TAG, "BUFFER_FLAG_END_OF_STREAM")
            encodeEnd = true
          }

          val outputBuffer: ByteBuffer? = mediaEncode!!.getOutputBuffer(outputBufIndex)
          // Position and limit bound the buffer to the encoded bytes the codec reported.
          outputBuffer?.position(encodeBufferInfo!!.offset)
          outputBuffer?.limit(encodeBufferInfo!!.offset + encodeBufferInfo!!.size)
          try {
            // The codec's own timestamp is replaced with one from getPTSUs, which leaves out
            // paused time.
            encodeBufferInfo!!.presentationTimeUs = getPTSUs()
            mediaMuxer?.writeSampleData(mAudioTrack, outputBuffer!!, encodeBufferInfo!!)
            prevPresentationTimes = encodeBufferInfo!!.presentationTimeUs
          } catch (e: java.lang.Exception) {
            BdpLogger.e(TAG, e)
          }
          // The output buffer goes back to the codec whether or not the write succeeded.
          mediaEncode!!.releaseOutputBuffer(outputBufIndex, false)
        }
      }
      // Marks when this run stopped, so the next run can add the pause gap.
      mPauseTimeStamp = System.nanoTime() / 1000
      if (encodeEnd) {
        mediaMuxer?.stop()
        onCompleted()
      }
    } catch (e: java.lang.Exception) {
      BdpLogger.e(TAG, e)
      // Any error in the loop fails the recording and, through onFail, releases the encoder.
      onFail(RecordError(-1, e.message ?: "", RecordErrorType.LOG))
    }
  }

  /**
   * Each failure reported through here also resets the encoder via release.
   */
  private fun onFail(error: RecordError) {
    listener.onFail(error)
    release()
  }
}
