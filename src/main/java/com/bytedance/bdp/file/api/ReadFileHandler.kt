/*
 * Reads a file through the file service and returns its contents in the ok callback. String data
 * is put in directly. Byte data is encoded with ByteArrayJsonCodec as native buffers, and the
 * invocation's isUseArrayBuffer flag chooses that encoding form. Error types map as follows: not a
 * file gives operation-not-permitted, a missing path gives no-such-file-or-directory, and FAIL
 * gives an internal error with stack text. Read denial and unlisted types give permission denied.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.ReadFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.api.handler.FileTwinApiHandler
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter
import com.bytedance.bdp.api.helper.ByteArrayJsonCodec

internal class ReadFileHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    FileTwinApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Dispatches on the runtime type of result.data. A String is put in as data. A ByteArray is
     * converted with useArrayBuffer and put in as native buffers. Any other value, null included,
     * throws a RuntimeException out of this handler instead of building an error callback.
     */
    private fun buildReadResult(result: ReadFileEntity.Result, useArrayBuffer: Boolean): ApiCallbackData {
        val resultData = result.data
        return when (resultData) {
            is String -> {
                buildOkResult(
                    FileDataBuilder.create()
                        .putData(resultData)
                        .json
                )
            }
            is ByteArray -> {
                buildOkResult(
                    FileDataBuilder.create()
                        .putNativeBuffers(ByteArrayJsonCodec.toJsonArray(resultData, useArrayBuffer))
                        .json
                )
            }
            else -> throw RuntimeException("unsupported result data type")
        }
    }

    override fun handleFile(paramParser: FilePathParam, info: ApiInvokeInfo): ApiCallbackData {
        val filePath = paramParser.filePath
        // A missing encoding is sent as an empty string. The service's result then decides whether
        // the data arrives as a String or a ByteArray.
        val encoding = paramParser.encoding ?: ""
        val result = context.getService(FileService::class.java).readFile(
            ReadFileEntity.Request(filePath, encoding)
        )
        return when (result.type) {
            // This is the only branch that reads result.data. The array-buffer flag comes from the
            // invocation info, not from the parsed parameters.
            ResultType.SUCCESS -> buildReadResult(result, info.isUseArrayBuffer)
            ResultType.READ_PERMISSION_DENIED -> permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.filePath))
            ResultType.NO_SUCH_FILE -> noSuchFileOrDirectory(apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.filePath))
            // A path that exists but is not a regular file is reported as operation-not-permitted.
            ResultType.NOT_FILE -> operationNotPermitted(apiName,  ErrorMessageFormatter.formatErrorDetail(paramParser.filePath))
            ResultType.FAIL -> {
                result.throwable?.let {
                    // The stack text of the service's throwable, from StackUtil with the arguments
                    // 1 and 5, becomes the error. Otherwise "operation fail" is used.
                    buildInternalError(StackUtil.getStackInfoFromThrowable(it, 1, 5))
                } ?: buildInternalError("operation fail")
            }
            else -> permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.filePath))
        }
    }

    companion object
}
