/*
 * Compresses one or more local images through the context's ImageService at the requested quality
 * and reports the compressed file paths as a JSON array. handleParsedApi first checks the src
 * array, copies it into a string list, then hands that list to compressImage. The anonymous
 * callback either sends the compressed paths back as the success result or turns the service's
 * error code into a specific failure.
 */
package com.bytedance.bdp.image.api

import com.bytedance.bdp.api.handler.ImageBatchApiHandler
import com.bytedance.bdp.api.helper.AppInfoHelper
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.ImageService
import org.json.JSONArray

/***
 * 批量压缩时如果一项失败则会全部失败
 */
class CompressImageHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ImageBatchApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleParsedApi(paramParser: CompressParams, apiInvokeInfo: ApiInvokeInfo) {
        val jsonArraySrc = paramParser.src
        // An empty src array is rejected as an invalid parameter before the service is called.
        if (jsonArraySrc.length() == 0) {
            callbackData(buildParamInvalid(apiName, "src"))
            return
        }
        // The HTTP URL check runs only when src holds exactly one entry; entries in longer arrays
        // are not checked here.
        if (jsonArraySrc.length() == 1) {
            val src = jsonArraySrc[0] as String
            if (AppInfoHelper.isHttpUrl(src)) {
                callbackData(buildParamInvalid(apiName, "src"))
                return
            }
        }
        val src = ArrayList<String>()
        var i = 0
        val n = jsonArraySrc.length()
        while (i < n) {
            // Each entry is cast to String, so a non-string element in src throws here instead of
            // producing a parameter error.
            src.add(jsonArraySrc[i] as String)
            i++
        }
        context.getService(ImageService::class.java).compressImage(
            src,
            paramParser.quality,
            object : ImageService.ResultCallback<List<String>?> {
                override fun onSucceed(dest: List<String>?) {
                    // A null result from the service is treated as an empty list, so the caller
                    // gets an empty tempFilePath array rather than an error.
                    onCompressed(dest ?: emptyList())
                }

                fun onCompressed(compressed: List<String>) {
                    callbackOk(
                        TempFilePathResult.create()
                            .setTempFilePath(JSONArray(compressed))
                            .data
                    )
                }

                override fun onFailed(errno: Int, extraMsg: String?) {
                    if (errno == ImageService.CAUSE_DECODE_FAILED) {
                        failDecodeImage()
                    } else if (errno == ImageService.CAUSE_NO_SUCH_FILE) {
                        // The missing-file error always names the first source path, whichever
                        // file in the batch caused the failure.
                        failFileNotFound(src[0])
                    } else if (errno == ImageService.CAUSE_FILE_PERMISSION_DENIED) {
                        failPermissionDenied("read", extraMsg)
                    } else if (errno == 9) {
                        failBatchCompressImages()
                    } else {
                        callbackUnknownError("compressImage")
                    }
                }
            }
        )
    }
}
