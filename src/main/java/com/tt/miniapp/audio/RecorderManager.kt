/*
 * Runs one audio recording at a time. start completes and checks an AudioRecorderConfig, then
 * builds a recorder and an encoder through AudioFactory; both get the same AudioDataContainer, and
 * the encoder writes to a timestamped file in the context's temp directory. The synchronized
 * start, pause, resume and stop move mState through IDLE, START, PAUSE and STOP, while mIsRecord
 * says whether capture is live. A CountDownHelper calls stop when the configured duration runs
 * out, and moving to the background pauses a live recording. State changes and errors go to the
 * registered IRecorderCallback as state strings, and the secrecy service is told when microphone
 * use starts and stops.
 */
package com.tt.miniapp.audio

import android.text.TextUtils
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.bdp.appbase.service.protocol.media.BackgroundAudioService
import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.audio.base.AudioDataContainer
import com.tt.miniapp.audio.base.IEncoder
import com.tt.miniapp.audio.base.IEncoderListener
import com.tt.miniapp.audio.base.IRecorder
import com.tt.miniapp.audio.base.IRecorderListener
import com.tt.miniapp.secrecy.MiniAppSecrecyService
import com.tt.miniapp.util.CountDownHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class RecorderManager(val bdpAppContext: BdpAppContext) {

    private val TAG = "Recorder_RecorderManager"

    /**
     * Config of the running recording; set only after start succeeds and cleared by stop, so
     * stop's auth-deny check runs only when start got that far.
     */
    private var mCurrentConfig: AudioRecorderConfig? = null

    private val mAppSecrecyService by lazy {
        bdpAppContext.getService(MiniAppSecrecyService::class.java)
    }

    /**
     * Lazy, so the background listener is registered only on the first call to start, pause,
     * resume or stop.
     */
    private val mForeBackgroundService: ForeBackgroundService by lazy {
        val foreBackgroundService =
            bdpAppContext.getService(ForeBackgroundService::class.java)

        foreBackgroundService.registerForeBackgroundListener(object : ForeBackgroundService.DefaultForeBackgroundListener() {
            override fun onBackground() {
                // When the proxy call reports isSupported, the method returns without running its
                // body; methods that return a value hand back the proxy's result instead. Most
                // methods and listeners here open with this guard.
                if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 69546).isSupported) {
                    return
                }
                // Locks the same monitor as the @Synchronized methods, so the check of mIsRecord
                // and the pause run as one step with no start or stop in between; pause re-enters
                // the lock it already holds.
                synchronized(this@RecorderManager) {
                    if (mIsRecord) {
                        pause()
                    }
                }
            }
        })

        foreBackgroundService
    }

    /**
     * Volatile because the background listener and the countdown callback may read it outside the
     * caller's thread; it is true only while mState is START.
     */
    @Volatile
    var mIsRecord = false

    private var mState = RecordState.IDLE

    private var mRecorder: IRecorder? = null
    private var mEncoder: IEncoder? = null
    private val mCountDownHelper: CountDownHelper = CountDownHelper()
    /**
     * Output file path made by createTmpFile and passed to the encoder; stop clears it.
     */
    private var mTargetPath: String? = null
    /**
     * Receives every state string; encoder success sets it back to null, so the next recording
     * needs a fresh registerRecorderCallback to get events.
     */
    private var mRecorderCallback: IRecorderCallback? = null

    init {
        mCountDownHelper.setListener(object : CountDownHelper.ICountDownListener {
            // Fires when the countdown started with the configured duration ends, so a recording
            // stops itself at the length limit.
            override fun onFinish() {
                if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 69544).isSupported) {
                    return
                }
                stop()
            }

            override fun onTick(l: Long) {

            }
        })
    }

    /**
     * Pauses capture, encoding and the countdown together, so the time left on the countdown is
     * kept for resume.
     */
    @Synchronized
    fun pause() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 69556).isSupported) {
            return
        }
        if (!mIsRecord) {
            // A pause while in the background that finds nothing recording is only logged. The
            // onBackground listener calls pause only when mIsRecord is true, so that path never
            // gets here; from the foreground, the same case is an error.
            if (mForeBackgroundService.isBackground()) {
                BdpLogger.d(TAG, "PauseRecordWhenBackground")
            } else {
                onError("can't pause when state is pause/stop")
            }
            return
        }
        mState = RecordState.PAUSE;
        mIsRecord = false
        mRecorder?.pause()
        mEncoder?.pause()
        mCountDownHelper.pause()
        onStateChange("pause", null)
        // Tells the secrecy service that microphone use has ended; resume reports it as started
        // again.
        mAppSecrecyService.notifyStateStop(BdpPermission.RECORD_AUDIO.permissionId)
    }

    @Synchronized
    fun resume() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 69560).isSupported) {
            return
        }
        // Checks run in this order: background, then already recording, then not paused, so an
        // idle or stopped recorder gives the same message as a running one.
        if (mForeBackgroundService.isBackground()) {
            onError("app in background")
            return
        }
        if (mIsRecord) {
            onError("can't resume when state is start/stop")
            return
        }

        if (mState != RecordState.PAUSE) {
            onError("can't resume when state is start/stop")
            return
        }

        // Recorder and encoder resume before the "resume" event is sent, and the countdown picks
        // up after that.
        mState = RecordState.START
        mIsRecord = true
        mRecorder?.resume()
        mEncoder?.resume()
        onStateChange("resume", null)
        mCountDownHelper.resume()
        mAppSecrecyService.notifyStateStart(BdpPermission.RECORD_AUDIO.permissionId)
    }

    /**
     * Ends the recording from START or PAUSE. Both the countdown and the caller can get here, and
     * the lock keeps them from running the body at once.
     */
    @Synchronized
    fun stop() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 69562).isSupported) {
            return
        }
        if (mForeBackgroundService.isBackground()) {
            onError("app in background")
            return
        }
        // Cleared before the state check, so even a rejected stop leaves mIsRecord false.
        mIsRecord = false;
        if (mState == RecordState.STOP || mState == RecordState.IDLE) {
            onError("can't stop when state is stop")
            return
        }
        // A failure while stopping is only logged, so the fields below are still reset and the
        // manager can start again.
        try {
            mRecorder?.stop()
            mEncoder?.stop()
        } catch (e: Exception) {
            BdpLogger.e(TAG, "stop audio record", e)
        }
        mState = RecordState.STOP
        mRecorder = null
        mEncoder = null
        mCountDownHelper.stop()

        // Sent after stopping when a recording was configured and the secrecy service reports the
        // audio permission as denied.
        if (mCurrentConfig != null && mAppSecrecyService.isSecrecyDenied(BdpPermission.RECORD_AUDIO.permissionId)) {
            onError("operateRecorder:fail auth deny")
        }

        mTargetPath = null
        mCurrentConfig = null
        mAppSecrecyService.notifyStateStop(BdpPermission.RECORD_AUDIO.permissionId)
        // STOP is set first and then IDLE, so once stop returns the manager is ready for another
        // start.
        mState = RecordState.IDLE

    }

    /**
     * A null argument keeps the current callback instead of clearing it.
     */
    fun registerRecorderCallback(callback: IRecorderCallback?) {
        callback?.let { this.mRecorderCallback = it }
    }

    /**
     * Errors are reported as the state "error", with the message as payload.
     */
    private fun onError(errmsg: String?) {

        if (PatchProxy.proxy(arrayOf(errmsg), this, changeQuickRedirect, false, 69557).isSupported) {
            return
        }

        BdpLogger.e(TAG, "onError:", errmsg)
        mRecorderCallback?.onRecorderStateChange("error", errmsg)
    }

    private fun createTmpFile(suffix: String): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(suffix), this, changeQuickRedirect, false, 69563)
        if (result.isSupported) {
            return result.result as String
        } else {

            // The name has the form yyyyMMdd_HHmmss, then a dot and the suffix. Two starts in the
            // same second therefore get the same path, and start deletes any file already there.
            var destFileName = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "." + suffix
            val currentContextTempDir = bdpAppContext.getService(PathService::class.java).currentContextTempDir
            val destFile = File(currentContextTempDir, destFileName)
            BdpLogger.d(TAG, "destFile.getAbsolutePath() ", destFile.absolutePath)

            return destFile.absolutePath
        }
    }

    /**
     * Fills each unset or non-positive field from RecorderConstant.DEFAULT_CONFIG and changes the
     * given object in place. For example, duration 0 with sampleRate 16000 keeps 16000 and takes
     * the default duration. A null config returns DEFAULT_CONFIG itself.
     */
    private fun fillConfig(config: AudioRecorderConfig?): AudioRecorderConfig {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(config), this, changeQuickRedirect, false, 69561)
        if (result.isSupported) {
            return result.result as AudioRecorderConfig
        } else {

            if (config == null) {
                return RecorderConstant.DEFAULT_CONFIG
            }
            config.duration =
                if (config.duration > 0) config.duration else RecorderConstant.DEFAULT_CONFIG.duration
            config.sampleRate =
                if (config.sampleRate > 0) config.sampleRate else RecorderConstant.DEFAULT_CONFIG.sampleRate
            config.encodeBitRate =
                if (config.encodeBitRate > 0) config.encodeBitRate else RecorderConstant.DEFAULT_CONFIG.encodeBitRate
            config.numberOfChannels =
                if (config.numberOfChannels > 0) config.numberOfChannels else RecorderConstant.DEFAULT_CONFIG.numberOfChannels
            // An empty or null format counts as unset, like the non-positive numbers above.
            config.format =
                if (!TextUtils.isEmpty(config.format)) config.format else RecorderConstant.DEFAULT_CONFIG.format
            config.frameSize =
                if (config.frameSize > 0) config.frameSize else RecorderConstant.DEFAULT_CONFIG.frameSize
            return config
        }

    }

    @Synchronized
    fun start(config: AudioRecorderConfig) {
        if (PatchProxy.proxy(arrayOf(config), this, changeQuickRedirect, false, 69559).isSupported) {
            return
        } else {

            if (mForeBackgroundService.isBackground()) {
                onError("app in background")
                return
            }
            // Start is allowed only from IDLE or STOP; a paused recording must be resumed or
            // stopped first.
            if (mIsRecord || mState == RecordState.PAUSE) {
                onError("can't start when state is start/pause")
                return
            }

            val filledConfig = fillConfig(config)
            // Format and sample rate are checked after defaults are filled, so only a value the
            // caller set on purpose can fail here.
            if (!RecordFormat.getValidFormat().contains(filledConfig.format)) {
                onError("format is error")
                return
            }

            if (!RecorderConstant.ValidSampleRateList.contains(filledConfig.sampleRate)) {
                onError("sampleRate not match rule")
                return
            }

            val recordFormat = RecordFormat.create(filledConfig.format)
            var suffix: String?
            suffix = if (recordFormat != null) {
                recordFormat.getSuffix()
            } else {
                null
            }
            // With no suffix, mTargetPath keeps whatever it held before. After a stop that is
            // null, so the empty check below reports "init error".
            suffix?.let {
                mTargetPath = createTmpFile(it)
            }

            if (TextUtils.isEmpty(mTargetPath)) {
                BdpLogger.e(TAG, "mTargetPath is empty")
                onError("init error")
                return
            }
            // Releases any earlier recorder and encoder, and removes a leftover file at the target
            // path, before new ones are created.
            try {
                mRecorder?.release()
                mEncoder?.release()
                mRecorder = null
                mEncoder = null
                mCountDownHelper.stop()
                val file = File(mTargetPath)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                BdpLogger.e(TAG, e)
            }

            // One container goes to both the recorder and the encoder, and it is the only object
            // linking them here.
            val container = AudioDataContainer()

            mRecorder = AudioFactory.createRecorder(filledConfig,
                container,
                object : IRecorderListener {
                    override fun onError(err: RecordError) {
                        if (PatchProxy.proxy(arrayOf(err), this, changeQuickRedirect, false, 69548).isSupported) {
                            return
                        }
                        // Only THROWOUT errors reach the caller's callback; every other type is
                        // just logged. onFail below splits errors the same way.
                        when (err.errType) {
                            RecordErrorType.THROWOUT ->
                                this@RecorderManager.onError(err.errMsg)
                            else -> BdpLogger.e(TAG, err.errMsg)
                        }
                    }
                })
            mEncoder = AudioFactory.createEncoder(
                filledConfig,
                container,
                mTargetPath!!,
                object : IEncoderListener {
                    // Called with the finished file. The "stop" event carries JSON with
                    // successFile, duration and fileSize, so the caller learns the result here and
                    // not from stop.
                    override fun onSuccess(successFile: String, fileSize: Long, duration: Long) {
                        if (PatchProxy.proxy(
                                arrayOf(successFile, fileSize, duration),
                                this,
                                changeQuickRedirect,
                                false,
                                69551
                            ).isSupported
                        ) {
                            return
                        }
                        val result = JSONObject()
                        result.put("successFile", successFile)
                        result.put("duration", duration)
                        result.put("fileSize", fileSize)
                        onStateChange("stop", result.toString())
                        mRecorderCallback = null
                    }

                    // Hands each frame the encoder reports straight to the caller, with a flag
                    // marking the last one.
                    override fun onFrameRecorded(frameBuffer: ByteArray, isLastFrame: Boolean) {
                        if (PatchProxy.proxy(
                                arrayOf(frameBuffer, if (isLastFrame) 1.toByte() else 0.toByte()),
                                this,
                                changeQuickRedirect,
                                false,
                                69549
                            ).isSupported
                        ) {
                            return
                        }

                        BdpLogger.d(TAG, "frame callback, isLastFrame:$isLastFrame")
                        mRecorderCallback?.onFrameRecorded(frameBuffer, isLastFrame)
                    }

                    override fun onFail(err: RecordError) {
                        if (PatchProxy.proxy(arrayOf(err), this, changeQuickRedirect, false, 69550).isSupported) {
                            return
                        }
                        when (err.errType) {
                            RecordErrorType.THROWOUT ->
                                this@RecorderManager.onError(err.errMsg)
                            else -> BdpLogger.e(TAG, err.errMsg)
                        }
                    }
                })

            // If the factory could not build either part, start fails and the state stays as it
            // was.
            if (mRecorder == null || mEncoder == null) {
                onError("init error")
                return
            }

            // State is set before the parts start, so the background listener and the countdown
            // already see an active recording.
            mState = RecordState.START
            mIsRecord = true
            mCurrentConfig = filledConfig
            // Other background audio is paused before capture begins.
            bdpAppContext.getService(BackgroundAudioService::class.java).pauseBgAudio()
            mCountDownHelper.start(filledConfig.duration)
            // The countdown starts before the recorder, and the recorder starts before the
            // encoder; the "start" event is sent only after all three are running.
            mRecorder!!.start()
            mEncoder!!.start()
            onStateChange("start", null)
            mAppSecrecyService.notifyStateStart(BdpPermission.RECORD_AUDIO.permissionId)

        }
    }


    /**
     * Every event is logged at info level before it is sent to the callback; with no callback
     * registered it is only logged.
     */
    private fun onStateChange(state: String?, msg: String?) {
        if (PatchProxy.proxy(arrayOf(state, msg), this, changeQuickRedirect, false, 69553).isSupported) {
            return
        }
        BdpLogger.i(TAG, "State:".plus(state).plus(" msg:").plus(msg))
        mRecorderCallback?.onRecorderStateChange(state, msg)
    }

    /**
     * Shared by every instance and read by each guard above; while it is null, the guards pass the
     * call through to the method body.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
