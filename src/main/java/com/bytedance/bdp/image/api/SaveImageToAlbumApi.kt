/*
 * Saves the image at the request's filePath to the album through ImageService, after rejecting
 * HTTP URLs as an invalid filePath. The service reports back through a ResultLessCallback with no
 * result data. Success answers with callbackOk. Failure codes are translated into missing-file,
 * read-permission, unsupported-format or unknown-error replies.
 */
package com.bytedance.bdp.image.api

import com.bytedance.bdp.api.handler.CompressImageHandler
import com.bytedance.bdp.api.helper.AppInfoHelper
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.ImageService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 保存图片api handler
 */
class SaveImageToAlbumApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : CompressImageHandler(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
    /**
     * Starts as null and is the redirect object handed to PatchProxy.proxy at the top of process.
     */
    @kotlin.jvm.JvmField
    var quickRedirect12: com.bytedance.hotfix.base.ChangeQuickRedirect?
    init{
        quickRedirect12 = null
    }
}
    override fun process(paramParser: CompressImageHandler.CompressImageParams, apiInvokeInfo: ApiInvokeInfo) {
        // Returns early, skipping both the URL check and the save, when PatchProxy.proxy reports
        // isSupported.
        if (PatchProxy.proxy(arrayOf<Any>(paramParser, apiInvokeInfo), this, quickRedirect12, false, 16945).isSupported) {
            return
        }
        if (AppInfoHelper.isHttpUrl(paramParser.filePath)) {
            // 当仅传入 filePath 属性时，不支持传入网络图片路径，否则回调 fail: invalid filePath。
            val errMsg = AbsApiHandler.buildParamInvalid(apiName, "filePath")
            // The invalid-parameter message from buildParamInvalid is sent through callbackData,
            // and the return keeps the service from being called for a network path.
            callbackData(errMsg)
            return
        }
        val imageService: ImageService = context.getService(ImageService::class.java)
        //callback without params
        imageService.saveImageToAlbum(paramParser.filePath, object : ImageService.ResultLessCallback {
            // Passed to PatchProxy.proxy by both callback methods; it starts as null.
            var quickRedirect: ChangeQuickRedirect? = null

            override fun onSucceed() {
                if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 16943).isSupported) {
                    return
                }
                callbackOk()
            }

            override fun onFailed(code: Int, msg: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(code, msg), this, quickRedirect, false, 16944).isSupported) {
                    return
                }
                // A missing file and a denied read each report filePath, an unsupported format
                // reports no path, and any other code becomes an unknown error tagged
                // saveImageToAlbum.
                if (code == ImageService.CAUSE_NO_SUCH_FILE) {
                    rejectMissingFile(paramParser.filePath)
                } else if (code == ImageService.CAUSE_FILE_PERMISSION_DENIED) {
                    rejectPermissionDenied("read", paramParser.filePath)
                } else if (code == ImageService.CAUSE_FORMAT_NOT_SUPPORT) {
                    rejectUnsupportedImageFormat()
                } else {
                    callbackUnknownError("saveImageToAlbum")
                }
            }

        })
    }
}
