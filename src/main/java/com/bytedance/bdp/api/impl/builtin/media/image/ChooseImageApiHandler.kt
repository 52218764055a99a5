/*
 * Runs chooseImage in three hops: the permission request for the chosen sources, the picker on the
 * UI thread, then copying the picked files on an IO thread before answering. Each hop ends the
 * call on its own failure: auth denial, missing activity, cancel or picker error, or an exception
 * while copying. sourceType, the clamped count and the original flag are computed once in
 * handleChooseImage and passed along.
 */
package com.bytedance.bdp.api.impl.builtin.media.image

import com.bytedance.bdp.api.handler.ChooseImageApiHandler as AbsChooseImageApiHandler
import com.bytedance.bdp.api.helper.MediaApiHelper
import com.bytedance.bdp.appbase.auth.contextservice.AppPermissionSerialRequester
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.ImageService
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpMediaEntity
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.serviceapi.defaults.image.BdpAlbumConfig
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * chooseImage: after the camera/album permission, the host's picker chooses up to count images
 * (at most 20); each is copied (compressed unless only "original" is asked) into the temp dir and
 * answered as tempFilePaths and tempFiles.
 */
class ChooseImageApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbsChooseImageApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleChooseImage(params: ChooseImageParams, apiInvokeInfo: ApiInvokeInfo) {
        // A missing sourceType is handed to the parser as an empty array rather than null.
        val sourceType = MediaApiHelper.parseSourceType(params.sourceType ?: JSONArray())
        // The original flag is set only when sizeType has exactly one entry, "original". Both
        // ["original", "compressed"] and a missing sizeType give false, so the copies are
        // compressed.
        val isOriginal = params.sizeType?.let { it.length() == 1 && it.optString(0) == "original" } == true
        MediaApiHelper.requestMediaPermission(sourceType, apiName, context, object : AppPermissionSerialRequester.SerialAuthCallback() {
            override fun onGranted(result: AppPermissionResult) {
                // The picker is started on the UI thread. count defaults to 9 when absent, and
                // MediaApiHelper then clamps it.
                BdpThreadUtil.runOnUIThread(Runnable { choose(sourceType, MediaApiHelper.clampCount(params.count ?: 9), isOriginal) })
            }

            override fun onDenied(result: AppPermissionResult) {
                // If there is no last auth step, or its app-level result is not granted, the
                // answer is the app auth denial. A granted app-level result followed by a denial
                // is answered as a system auth denial.
                val last = result.authResult.lastOrNull()
                if (last == null || !last.appAuthResult.isGranted) callbackAuthDeny() else callbackSystemAuthDeny()
            }

            override fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                callbackInternalError(result.errMsg ?: "internal auth error")
            }
        })
    }

    private fun choose(sourceType: Int, count: Int, isOriginal: Boolean) {
        val activity = context.currentActivity
        if (activity == null) {
            callbackInternalError("activity is null")
            return
        }
        // The album's select limit is the clamped count.
        val config = BdpAlbumConfig.Builder().setPickMediaType(100).setSelectMaxCount(count).build()
        context.getService(ImageService::class.java).chooseImages(activity, sourceType, config,
            object : ImageService.ResultCallback<List<BdpMediaEntity>?> {
                override fun onSucceed(data: List<BdpMediaEntity>?) {
                    // A null or empty selection counts as a cancel, not an error.
                    if (data.isNullOrEmpty()) {
                        callbackCancel()
                        return
                    }
                    // Copying and compressing the files runs on an IO thread rather than in this
                    // UI-thread callback.
                    BdpThreadUtil.runOnWorkIO(Runnable { answer(data, isOriginal) })
                }

                override fun onFailed(errNo: Int, errMsg: String?) {
                    // Only ImageService.CAUSE_CANCEL becomes a cancel. Every other error number
                    // becomes an internal error carrying the picker's message, or a fixed text
                    // when there is none.
                    if (errNo == ImageService.CAUSE_CANCEL) callbackCancel() else callbackInternalError(errMsg ?: "choose image fail")
                }
            })
    }

    private fun answer(images: List<BdpMediaEntity>, isOriginal: Boolean) {
        try {
            val pathService = context.getService(PathService::class.java)
            val paths = JSONArray()
            val files = JSONArray()
            for (image in images) {
                val source = File(image.path)
                // Picked paths that no longer exist are skipped instead of failing the call; if
                // every path is skipped, the answer is a cancel.
                if (!source.exists()) continue
                // Each image is copied into the current context's temp dir. The answer points at
                // the copy through its scheme path, not at the picker's file.
                val copy = MediaApiHelper.compressImageFile(source, pathService.currentContextTempDir, isOriginal)
                val schemePath = pathService.toSchemePath(copy.path)
                paths.put(schemePath)
                // size is measured on the copy, not on the source file.
                files.put(JSONObject().put("path", schemePath).put("size", copy.length()))
            }
            if (paths.length() == 0) {
                callbackCancel()
            } else {
                callbackOk(ChooseImageResultBuilder.create().setTempFilePaths(paths).setTempFiles(files).params)
            }
        } catch (e: Exception) {
            // Any exception from the path service or from compression ends the call with a native
            // exception, and images already copied are not listed.
            callbackNativeException(e)
        }
    }
}
