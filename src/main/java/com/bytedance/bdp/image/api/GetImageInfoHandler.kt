/*
 * Reads an image's width, height, path, type and orientation through the context's ImageService
 * and returns them to the caller. handleImage passes the src parameter to getImageInfo with an
 * anonymous callback. That callback either builds the success result from the ImageInfo fields or
 * maps each error cause to a failure that names src where relevant.
 */
package com.bytedance.bdp.image.api

import com.bytedance.bdp.api.handler.ImageInfoApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.ImageService
import com.bytedance.bdp.appbase.service.protocol.media.entity.ImageInfo

class GetImageInfoHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ImageInfoApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleImage(paramParser: ImageParams, apiInvokeInfo: ApiInvokeInfo) {
        context.getService(ImageService::class.java).getImageInfo(
            paramParser.src,
            object : ImageService.ResultCallback<ImageInfo?> {
                override fun onSucceed(info: ImageInfo?) {
                    // A null ImageInfo goes through onFailed with CAUSE_INTERNAL_ERROR, which
                    // matches the first branch there and reports an internal error with a null
                    // message.
                    if (info == null) onFailed(ImageService.CAUSE_INTERNAL_ERROR, null) else onImageInfo(info)
                }

                fun onImageInfo(info: ImageInfo) {
                    callbackOk(
                        ImageInfoBuilder.create()
                            .setWidth(info.width)
                            .setHeight(info.height)
                            .setPath(info.path)
                            .setType(info.type)
                            .setOrientation(info.orientation)
                            .params
                    )
                }

                override fun onFailed(errno: Int, extraMsg: String?) {
                    if (errno == ImageService.CAUSE_INTERNAL_ERROR) {
                        callbackInternalError(extraMsg)
                    } else if (errno == ImageService.CAUSE_NO_SUCH_FILE) {
                        // The missing-file and permission errors name the src the caller passed,
                        // not a path returned by the service.
                        failNoSuchFile(paramParser.src)
                    } else if (errno == ImageService.CAUSE_FILE_PERMISSION_DENIED) {
                        failPermissionDenied("read", paramParser.src)
                    } else if (errno == ImageService.CAUSE_DECODE_FAILED) {
                        failDecodeImage()
                    } else {
                        callbackUnknownError("getImageInfo")
                    }
                }
            }
        )
    }
}
