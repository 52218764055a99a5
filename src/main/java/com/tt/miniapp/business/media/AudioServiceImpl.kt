/*
 * Adapts the AudioService protocol onto a single TTVideoAudio manager, and adds an editing path
 * that mixes audio tracks into a video. Each player call passes a TaskListener that turns manager
 * failure codes into service codes: 1001 becomes 3, 1002 becomes 4, 1003 becomes 5, and anything
 * else becomes the internal error. Each method maps only the codes it lists. Lifecycle events go
 * through stateChanged into the manager's background and foreground hooks, and onDestroy releases
 * every player. addAudioTrack validates and trims JSON track entries, renames the source video if
 * it already has the default output name, picks an output path in the same folder, and starts
 * MediaEditUtil, reporting through the caller's listener.
 */
package com.tt.miniapp.business.media

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.media.AudioService
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpAudioResult
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpInnerAudioState
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.tt.frontendapiinterface.ApiCallResultHelper
import com.tt.miniapp.audio.AudioManager
import com.tt.miniapp.audio.AudioStateModule
import com.tt.miniapp.audio.TTVideoAudio
import com.tt.miniapp.base.path.PathUtil
import com.tt.miniapp.media.base.MediaEditParams
import com.tt.miniapp.media.utils.MediaEditUtil
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray

class AudioServiceImpl(context: BdpAppContext) : AudioService(context) {

    companion object {
        private const val TAG = "AudioServiceImpl"

        /**
         * 默认输出文件名称
         */
        private var DEFAULT_OUTPUT_NAME = "audio_mix.mp4"


        /**
         * The counter lives in the companion object, so every instance of this class shares it and
         * the ids start at 0 in each process.
         */
        private val AUDIO_ID = AtomicInteger(0)
    }

    /**
     * Every player operation and lifecycle hook is forwarded to this one manager.
     */
    private val mAudioManager = TTVideoAudio(context)

    override fun onDestroy() {
        releaseAllPlayers()
    }

    override fun onEnterBackground() {
        mAudioManager.onEnterBackground()
    }

    override fun onEnterForeground() {
        mAudioManager.onEnterForeground()
    }

    override fun releaseAllPlayers() {
        mAudioManager.releaseAllPlayers()
    }

    /**
     * Rounds to two decimals and scales by 100, for example 0.456f formats to "0.46" and returns
     * 46.
     */
    private fun transformFloat2Int(fValue: Float): Int {
        val df = DecimalFormat()//格式化小数
        // US symbols make the decimal separator a dot, so toFloat can parse the string back
        // whatever the device locale is.
        df.decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
        df.maximumFractionDigits = 2//小数位
        val setValue = df.format(fValue) //返回的是String类型,此时转化为float再放大100倍，就可以直接截取到小数点后两位
        // toInt truncates, so any float error left after the multiply is dropped rather than
        // rounded.
        return (setValue.toFloat() * 100).toInt()
    }

    override fun createAudioInstance(callback: ResultCallback<Int>) {
        // getAndIncrement returns the value before the increment, so the calls hand out 0, 1, 2
        // and so on.
        callback.onSucceed(AUDIO_ID.getAndIncrement())
    }

    override fun getAudioState(audioId: Int): BdpAudioResult {
        // These defaults are reported only if state is null and onFail has not run before
        // getAudioState returns.
        var errCode = AudioService.CAUSE_INTERNAL_ERROR
        var errMsg: String? = null
        val state = mAudioManager.getAudioState(audioId, object : AudioManager.TaskListener {
            override fun onSuccess() {}
            override fun onFail(code: Int, msg: String?, throwable: Throwable?) {
                errMsg = msg
                errCode = when (code) {
                    1001 -> {
                        3
                    }
                    else -> {
                        AudioService.CAUSE_INTERNAL_ERROR
                    }
                }
            }
        })
        // A non-null state means success, whatever the listener did.
        return state?.let {
            BdpAudioResult(
                true,
                0,
                null,
                BdpInnerAudioState(it.paused, it.currentTime, it.duration, it.buffered)
            )
        } ?: BdpAudioResult(
            false,
            errCode,
            errMsg,
            null
        )
    }

    override fun destroyAudioInstance(audioId: Int, resultLessCallback: ResultLessCallback) {
        mAudioManager.releaseAudio(audioId, object : AudioManager.TaskListener {
            override fun onSuccess() {
                resultLessCallback.onSucceed()
            }

            override fun onFail(code: Int, msg: String?, throwable: Throwable?) {
                when (code) {
                    1001 -> {
                        resultLessCallback.onFailed(3, msg ?: "")
                    }
                    else -> {
                        // Unlike the 1001 case, other codes drop the manager's message and use
                        // fixed text.
                        resultLessCallback.onFailed(
                            AudioService.CAUSE_INTERNAL_ERROR,
                            "Failed to destroy audio instance"
                        )
                    }
                }
            }
        })
    }

    override fun setAudioState(jsonParams: String, callback: ResultLessCallback) {
        val audioStateParams = AudioStateModule.parse(appContext, jsonParams)
        mAudioManager.setAudioState(audioStateParams, object : AudioManager.TaskListener {
            override fun onSuccess() {
                callback.onSucceed()
            }

            override fun onFail(code: Int, msg: String?, throwable: Throwable?) {
                when (code) {
                    1001 -> {
                        callback.onFailed(3, msg ?: "")
                    }
                    1003 -> {
                        callback.onFailed(5, msg ?: "")
                    }
                    else -> {
                        callback.onFailed(AudioService.CAUSE_INTERNAL_ERROR, msg ?: "")
                    }
                }
            }
        })
    }

    override fun operateAudio(
        audioId: Int,
        command: Int,
        callback: ResultLessCallback,
        vararg args: Any?
    ) {
        // One listener serves every command, so play, pause, stop and seek report errors the same
        // way.
        val listener = object : AudioManager.TaskListener {
            override fun onSuccess() {
                callback.onSucceed()
            }

            override fun onFail(code: Int, msg: String?, throwable: Throwable?) {
                when (code) {
                    1001 -> {
                        callback.onFailed(3, msg ?: "")
                    }
                    1002 -> {
                        callback.onFailed(4, msg ?: "")
                    }
                    else -> {
                        callback.onFailed(AudioService.CAUSE_INTERNAL_ERROR, msg ?: "")
                    }
                }
            }
        }
        when (command) {
            AudioService.COMMAND_PLAY -> {
                mAudioManager.play(audioId, listener)
            }
            AudioService.COMMAND_PAUSE -> {
                mAudioManager.pause(audioId, listener)
            }
            AudioService.COMMAND_STOP -> {
                mAudioManager.stop(audioId, listener)
            }
            AudioService.COMMAND_SEEK -> {
                // An empty args array, a non-Int first argument, or an exception thrown by seek
                // all end up as an internal error here.
                try {
                    mAudioManager.seek(audioId, args[0] as Int, listener)
                } catch (e: Exception) {
                    callback.onFailed(
                        AudioService.CAUSE_INTERNAL_ERROR,
                        "Can't seek audio, with args: $args"
                    )
                }
            }
            else -> {
                // The listener is never used for an unknown command, so the callback gets exactly
                // this one failure.
                callback.onFailed(AudioService.CAUSE_UNKNOWN_COMMAND, "Unknown command")
            }
        }
    }

    override fun stateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_RESUME and ON_STOP are acted on, and every other event is ignored.
        if (event == Lifecycle.Event.ON_RESUME) {
            onEnterForeground()
        } else if (event == Lifecycle.Event.ON_STOP) {
            onEnterBackground()
        }
    }

    /**
     * If the file is named like the default output, it is moved to a "<millis>audio_mix.mp4" name
     * in the same folder so the new output can take the default name. This renames the caller's
     * video on disk.
     */
    private fun changeSrcPath(inputPath: String): String {
        var outputPath = inputPath
        val inputFile = File(inputPath)
        val inputFilName = inputFile.name
        if (TextUtils.equals(inputFilName, DEFAULT_OUTPUT_NAME)) {
            val parent = inputFile.parentFile
            val outputFile = File(parent, System.currentTimeMillis().toString() + inputFilName)
            if (outputFile.exists()) {
                // Clears any file at the target name first, because renameTo may fail if the
                // target exists.
                outputFile.delete()
            }
            // If the rename fails, the original path is returned unchanged.
            val isOk = inputFile.renameTo(outputFile)
            if (isOk) {
                outputPath = outputFile.absolutePath
            }
        }
        return outputPath
    }

    override fun addAudioTrack(
        videoPath: String,
        audioParams: JSONArray,
        listener: AudioService.MediaEditListener
    ): String? {
        // A non-null return describes a parameter error, and null means editing has started.
        if (TextUtils.isEmpty(videoPath)) {
            return ApiCallResultHelper.generateIllegalParamExtraInfo("videoPath")
        }
        if (audioParams.length() <= 0) {
            return ApiCallResultHelper.generateIllegalParamExtraInfo("audioParams")
        }

        val length = audioParams.length()
        // The array is sized to the input. Entries that are skipped stay null at their index, and
        // count tracks how many were filled.
        val audioElements = arrayOfNulls<MediaEditParams.AudioElement>(length)
        var count = 0
        val pathService = appContext.getService(PathService::class.java)

        for (index in 0 until length) {
            // Entries that are not JSON objects return null here and are skipped.
            val audioParam = audioParams.optJSONObject(index) ?: continue
            var audioPath = audioParam.optString("audioPath")

            val audioRange = audioParam.optJSONArray("audioRange")
            val mainRange = audioParam.optJSONArray("videoRange")

            if (TextUtils.isEmpty(audioPath) || audioRange == null || audioRange.length() < 2 || mainRange == null || mainRange.length() < 2) {
                continue
            }
            //url转换
            if (PathUtil.isLocalTTFileSchemePath(audioPath)) {
                audioPath = pathService.toRealPath(audioPath)
            } else {
                // Paths without the local file scheme are extracted from the package. If that
                // returns null, the original string is kept.
                val pkgSources = appContext.getService(PkgSources::class.java)
                val audioFilePath = pkgSources.syncExtractFile(audioPath)
                if (audioFilePath != null) {
                    audioPath = audioFilePath
                }
            }
            var audioStart = audioRange.optInt(0)
            var audioEnd = audioRange.optInt(1)

            var mediaStart = mainRange.optInt(0)
            var mediaEnd = mainRange.optInt(1)

            // A negative start is clamped to 0.
            if (audioStart < 0) {
                audioStart = 0
            }
            // An end of -1 means the whole length of the file, looked up from the media itself.
            if (audioEnd == -1) {
                audioEnd = MediaEditUtil.getMediaDuration(audioPath)
            }
            // A zero end, including a zero duration lookup, leaves no range to use.
            if (audioEnd == 0) {
                continue
            }
            if (audioStart >= audioEnd) {
                continue
            }

            if (mediaStart < 0) {
                mediaStart = 0
            }

            if (mediaEnd == -1) {
                // The video duration is looked up again for each track that asks for it.
                mediaEnd = MediaEditUtil.getMediaDuration(pathService.toRealPath(videoPath))
            }
            if (mediaEnd == 0) {
                continue
            }
            if (mediaStart >= mediaEnd) {
                continue
            }

            // Both spans are made equal. For example, audio [1000, 5000] gives 4000 and video [0,
            // 10000] gives 10000, so mediaEnd becomes 4000. Audio [0, 9000] with video [2000,
            // 5000] gives audioEnd 3000.
            val audioDuration = audioEnd - audioStart
            val mediaDuration = mediaEnd - mediaStart

            //取两者较短的值作为裁剪时间
            if (audioDuration < mediaDuration) {
                mediaEnd = mediaStart + audioDuration
            } else if (audioDuration > mediaDuration) {
                audioEnd = audioStart + mediaDuration
            }

            val audioElement = MediaEditParams.AudioElement(
                audioPath,
                audioStart,
                audioEnd,
                mediaStart,
                mediaEnd
            )
            // The element is stored at the input index, not at count, so skipped entries leave
            // gaps in the array.
            audioElements[index] = audioElement
            count++
        }
        // Returned when every entry was skipped. The source file has not been renamed yet at this
        // point.
        if (count == 0) {
            return "the count of audio track is 0"
        }

        val mediaPath = pathService.toRealPath(videoPath)
        // The rename must happen before the output path is chosen. If it succeeds, the output
        // becomes audio_mix.mp4. If it fails, createOutputPath switches to a "<millis>.mp4" name.
        val output = changeSrcPath(mediaPath)
        val outputPath = createOutputPath(output)

        MediaEditUtil.addAudioTrack(
            output,
            outputPath,
            audioElements,
            object : com.tt.miniapp.media.base.MediaEditListener {
                // Keeps the highest value already sent, so the caller only sees progress that
                // increases.
                private var oldProgress = 0
                override fun onProgress(progress: Float) {
                    val progressInt = transformFloat2Int(progress)
                    // Repeated or lower values, such as two readings that round to the same
                    // hundredth, are dropped.
                    if (progressInt > oldProgress) {
                        listener.onProgress(progressInt)
                        oldProgress = progressInt
                    }
                }

                override fun onFail(code: Int, msgRaw: String) {
                    BdpLogger.d(TAG, "onFail: $msgRaw")
                    // The raw message only goes to the log, and the caller gets one of three fixed
                    // texts.
                    val msg = when (code) {
                        -1000 -> "feature not support"
                        -1001 -> "invalid params"
                        else -> "editing fail"
                    }
                    listener.onFail(msg)
                }

                override fun onSuccess(finalOutputPath: String, costTime: Long) {
                    BdpLogger.d(TAG, "onSuccess,time cost:${costTime / 1000}s,output path=$finalOutputPath")
                    listener.onSuccess(finalOutputPath, costTime)
                }

            })
        // The result arrives later through the listener.
        return null
    }

    /**
     * Returns a sibling path for the output. It uses a "<millis>.mp4" name when the input already
     * has the default name, and the default name otherwise.
     */
    private fun createOutputPath(inputPath: String): String {
        val inputFile = File(inputPath)
        val inputParentFile = inputFile.parentFile
        val inputFileName = inputFile.name
        if (TextUtils.equals(inputFileName, DEFAULT_OUTPUT_NAME)) {
            return File(
                inputParentFile,
                "${System.currentTimeMillis()}.mp4"
            ).absolutePath
        } else {
            return File(inputParentFile, DEFAULT_OUTPUT_NAME).absolutePath
        }
    }
}
