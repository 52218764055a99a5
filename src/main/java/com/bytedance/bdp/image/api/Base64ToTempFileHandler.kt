/*
 * Converts base64 image data into a temporary file path through the context's ImageService and
 * returns the outcome as the handler's direct result instead of through a later callback.
 * handleParsed passes the parsed data and file type to base64ToTempFilePath with an anonymous
 * callback that writes a success or error result into a one-slot array, which handleParsed then
 * reads and returns. ImageService error causes are turned into specific errors here.
 */
package com.bytedance.bdp.image.api

import com.bytedance.bdp.api.handler.Base64ImageApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.ImageService

class Base64ToTempFileHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : Base64ImageApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleParsed(paramParser: Base64Param, apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // A one-element array lets the anonymous callback store a result that the enclosing method
        // can read back after the service call.
        val callbackResult = arrayOfNulls<ApiCallbackData>(1)
        context.getService(ImageService::class.java).base64ToTempFilePath(
            paramParser.base64Data, paramParser.fileType,
            object : ImageService.ResultCallback<String?> {
                override fun onSucceed(data: String?) {
                    // A null path goes through onFailed with the internal-error cause, so it uses
                    // the same error mapping as a reported failure.
                    if (data == null) onFailed(ImageService.CAUSE_INTERNAL_ERROR, null) else onPathReady(data)
                }

                fun onPathReady(path: String) {
                    callbackResult[0] =
                        buildOkResult(TempFileResultBuilder.create().addTempFilePath(path).tempFilePath)
                }

                override fun onFailed(errno: Int, extraMsg: String?) {
                    callbackResult[0] = if (errno == ImageService.CAUSE_SAVE_FILE_FAIL) {
                        saveTempFileError()
                    } else if (errno == ImageService.CAUSE_DECODE_FAILED) {
                        decodeImageError()
                    } else if (errno == ImageService.CAUSE_NO_VALID_IMAGES) {
                        base64DataError()
                    } else {
                        buildUnknownError("base64ToTempFilePath")
                    }
                }
            }
        )
        // Only a result written before base64ToTempFilePath returns is seen here; if the callback
        // has not run by then, the caller gets the unknown error.
        return if (callbackResult[0] == null) buildUnknownError("base64ToTempFilePath") else callbackResult[0]!!
    }
}
