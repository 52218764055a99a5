/*
 * Lets the user pick a video once media permissions for the requested source types are granted,
 * then returns its scheme path, size, frame dimensions and duration. Control runs from the
 * permission request to the UI thread, where the duration limit is stored and the video service's
 * chooser opens. It then moves to an IO thread, where the first chosen file goes through frame
 * extraction. The duration field is state shared between these steps: it is written before
 * choosing and read in the extraction callback to decide whether the clip is too long.
 */
package com.bytedance.bdp.video.handler

import android.graphics.Bitmap
import android.text.TextUtils
import com.bytedance.bdp.appbase.auth.contextservice.AppPermissionSerialRequester
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.VideoService
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.api.handler.CompressVideoApiHandler
import com.bytedance.bdp.api.helper.MediaApiHelper
import org.json.JSONArray
import java.io.File

class ChooseVideoApiHandler(
        sandboxAppApiRuntime: IApiRuntime,
        apiInfoEntity: ApiInfoEntity
) : CompressVideoApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    private val logTag = "ChooseVideoApiHandler"
    /**
     * Maximum allowed clip duration for the current call, set from maxDuration before the chooser
     * opens.
     */
    private var duration = 0
    fun getDuration(): Int {
        return duration
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    /**
     * Runs on an IO thread. An empty path or a file that no longer exists is reported as a cancel,
     * not as an error.
     */
    private fun processVideoPath(videoFilePath: String) {
        if (TextUtils.isEmpty(videoFilePath) || !File(videoFilePath).exists()) {
            callbackCancel()
            return
        }

        val pathService: PathService = context.getService(PathService::class.java)
        val resultBuilder: CompressVideoResultBuilder = CompressVideoResultBuilder.create()
        // This flag is read as soon as extractVideoFrame returns, so it affects which callback is
        // sent only if the callback has run by then.
        var isExceedMaxDuration = false
        MediaApiHelper.extractVideoFrame(
                videoFilePath,
                pathService.currentContextTempDir,
                { file: File, bitmap: Bitmap?, duration: Int ->
                    val videoTempFilePath: String = file.canonicalPath
                    // The canonical on-disk path is turned into the app's scheme path, and that
                    // scheme path is what the caller receives.
                    val scheme: String = pathService.toSchemePath(videoTempFilePath)
                    resultBuilder.setTempFilePath(scheme).setSize(file.length())
                    // Width and height are set only when a frame bitmap was produced; without one
                    // the result carries no dimensions.
                    bitmap?.let { resultBuilder.setWidth(it.width).setHeight(it.height) }
                    resultBuilder.setDuration(duration)
                    // Example: with a limit of 60, a clip of duration 61 sets the flag and yields
                    // the max-duration callback, while exactly 60 still succeeds.
                    if (duration > getDuration()) {
                        isExceedMaxDuration = true
                    }
                }
        )

        if (!isExceedMaxDuration) {
            callbackOk(resultBuilder.params)
        } else {
            callbackMaxDurationExceeded()
        }
    }

    override fun handleCompressVideo(paramParser: CompressVideoParams, apiInvokeInfo: ApiInvokeInfo) {
        val sourceTypeList = MediaApiHelper.parseSourceType(paramParser.sourceType ?: JSONArray())
        MediaApiHelper.requestMediaPermission(sourceTypeList, apiName, context, object : AppPermissionSerialRequester.SerialAuthCallback() {
            override fun onGranted(appPermissionResult: AppPermissionResult) {
                BdpThreadUtil.runOnUIThread(Runnable {
                    // Example: a null maxDuration becomes 60, 0 or -5 is replaced by 60 in the
                    // next check, and 30 stays 30.
                    setDuration(paramParser.maxDuration?.toInt() ?: 60)
                    if (getDuration() <= 0) {
                        setDuration(60)
                    }
                    context.getService(VideoService::class.java).chooseVideo(sourceTypeList, getDuration(), object : VideoService.ResultCallback<List<String>> {
                        override fun onFailed(errCode: Int, errMsg: String) {
                            // Service failure codes map to internal error, user cancel, or an
                            // unknown error tagged "chooseVideo".
                            if (errCode == VideoService.CAUSE_INTERNAL_ERROR) {
                                callbackInternalError(errMsg)
                            } else if (errCode == VideoService.CAUSE_CANCEL) {
                                callbackFailCancel()
                            } else {
                                callbackUnknownError("chooseVideo")
                            }
                        }

                        override fun onSucceed(result: List<String>) {
                            if (result.isNotEmpty()) {
                                // Only the first chosen path is used, and the file work is moved
                                // off the UI thread.
                                BdpThreadUtil.runOnWorkIO(Runnable { processVideoPath(result[0]) })
                            } else {
                                // An empty selection goes through the same onFailed path as an
                                // internal error.
                                onFailed(VideoService.CAUSE_INTERNAL_ERROR, "No valid result")
                            }
                        }
                    })
                })
            }

            override fun onDenied(appPermissionResult: AppPermissionResult) {
                // Only the first auth result is checked: if the app-level permission was refused,
                // this is an auth deny; otherwise the denial is treated as system-level.
                if (!appPermissionResult.authResult[0].appAuthResult.isGranted) {
                    callbackAuthDeny()
                } else {
                    callbackSystemAuthDeny()
                }
            }

            override fun onFail(appPermissionResultExtendDataFetchResult: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                // A missing error message from the permission layer falls back to "internal auth
                // error".
                callbackInternalError(if (appPermissionResultExtendDataFetchResult.errMsg != null) appPermissionResultExtendDataFetchResult.errMsg else "internal auth error")
            }
        })
    }
}
