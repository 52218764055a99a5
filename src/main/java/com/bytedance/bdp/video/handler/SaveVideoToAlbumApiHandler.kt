/*
 * Saves the video at a given file path to the device album through the video service. An HTTP URL
 * is rejected at the start as an invalid filePath. Otherwise the service callback leads to
 * success, or to a specific rejection for a missing file, denied read permission or an unsupported
 * format, and any other code gives an unknown error tagged "saveVideoToAlbum".
 */
package com.bytedance.bdp.video.handler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.VideoService
import com.bytedance.bdp.api.handler.CompressVideoHandler
import com.bytedance.bdp.api.helper.AppInfoHelper

class SaveVideoToAlbumApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : CompressVideoHandler(sandboxAppApiRuntime, apiInfoEntity) {
    private val logTag: String = "SaveVideoToAlbumApiHandler"
    override fun process(paramParser: CompressVideoParams, info: ApiInvokeInfo) {
        // The URL check runs before the service is fetched, so an HTTP path never reaches
        // saveVideoToAlbum.
        if (AppInfoHelper.isHttpUrl(paramParser.filePath)) {
            callbackData(AbsApiHandler.buildParamInvalid(apiName, "filePath"))
            return
        }

        val videoService: VideoService = context.getService(VideoService::class.java)
        videoService.saveVideoToAlbum(paramParser.filePath, object : VideoService.ResultLessCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errCode: Int, errMsg: String) {
                // Both the missing-file and the permission rejections quote the caller's filePath,
                // and the permission case names the "read" access.
                if (errCode == VideoService.CAUSE_NO_SUCH_FILE) {
                    rejectMissingFile(paramParser.filePath)
                } else if (errCode == VideoService.CAUSE_FILE_PERMISSION_DENIED) {
                    rejectPermissionDenied("read", paramParser.filePath)
                } else if (errCode == VideoService.CAUSE_FORMAT_NOT_SUPPORT) {
                    rejectUnsupportedVideoFormat()
                } else {
                    callbackUnknownError("saveVideoToAlbum")
                }
            }
        })
    }
}
