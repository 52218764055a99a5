/*
 * Writes string or binary data into a sandbox file through `FileService.writeFile`. The outcome is
 * returned as `ApiCallbackData` rather than sent through callbacks. `doWriteFile` gets its payload
 * from `resolveWriteData` and uses "utf-8" when no encoding is given. It maps each `ResultType` to
 * a built result, and unlisted types fall back to permission denied on `filePath`.
 * `resolveWriteData` chooses non-empty string data first. Otherwise it decodes `nativeBuffers`
 * with the invocation's array-buffer flag, and as a last resort it returns the raw data or null.
 */
package com.bytedance.bdp.file.api

import android.text.TextUtils
import com.bytedance.bdp.api.handler.WriteFileApiHandler
import com.bytedance.bdp.api.helper.ByteArrayJsonCodec
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.file.entity.WriteFileEntity
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class WriteFileHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : WriteFileApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun doWriteFile(paramParser: WriteFileApiHandler.WriteFileParams, apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // Unlike the callback handlers, this method must return a value. A supported proxy result
        // is therefore cast to `ApiCallbackData` and returned.
        val proxyResult = PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16775)
        if (proxyResult.isSupported) {
            return proxyResult.result as ApiCallbackData
        }
        val filePath = paramParser.filePath
        // A null encoding falls back to "utf-8". The data argument may be a `String`, a decoded
        // buffer object, or null, depending on `resolveWriteData`.
        val writeFile = context.getService<FileService>(FileService::class.java).writeFile(WriteFileEntity.Request(filePath, resolveWriteData(paramParser, apiInvokeInfo.isUseArrayBuffer()), paramParser.encoding ?: "utf-8"))
        return when (writeFile.type) {
            ResultType.FAIL -> {
                // With a throwable, the error carries stack info built from it. Otherwise it
                // carries the fixed text "operation fail".
                writeFile.throwable?.let {
                    buildInternalError(StackUtil.getStackInfoFromThrowable(it, 1, 5))
                } ?: buildInternalError("operation fail")
            }
            ResultType.SUCCESS -> buildOkResult()
            // `PARAM_ERROR` is always blamed on the "data" parameter. The file path is not named
            // in this case.
            ResultType.PARAM_ERROR -> buildInvalidError("data")
            ResultType.WRITE_PERMISSION_DENIED -> buildPermissionDeniedError(getApiName(), ErrorMessageFormatter.formatErrorDetail(filePath))
            ResultType.NO_SUCH_FILE -> buildNoSuchFileError(getApiName(), ErrorMessageFormatter.formatErrorDetail(filePath))
            ResultType.OVER_SIZE -> buildFileSizeLimitError()
            else -> buildPermissionDeniedError(getApiName(), ErrorMessageFormatter.formatErrorDetail(filePath))
        }
    }

    // Prefers the string data; otherwise decodes the buffers from the JSON array.
    private fun resolveWriteData(params: WriteFileApiHandler.WriteFileParams, useArrayBuffer: Boolean): Any? {
        // The Boolean flag is packed into the proxy argument array as a `Byte`: 1 for true, 0 for
        // false.
        val proxyResult = PatchProxy.proxy(arrayOf(params, (if (useArrayBuffer) 1 else 0).toByte()), this, quickRedirect, false, 16776)
        if (proxyResult.isSupported) {
            return proxyResult.result
        }
        val data = params.data
        // `TextUtils.isEmpty` is true for both null and "". In either case, control falls through
        // to the buffers.
        if (!TextUtils.isEmpty(data)) {
            return params.data
        }
        // Buffers are used only when the string data is null or empty. For example, data ""
        // together with non-null `nativeBuffers` returns the decoded buffers.
        params.nativeBuffers?.let {
            return ByteArrayJsonCodec.fromJsonArray(it, useArrayBuffer)
        }
        // This is reached only when there are no buffers. An empty string is returned as "" here,
        // so null comes back only when both data and `nativeBuffers` are null.
        data?.let {
            return it
        }
        return null
    }

    companion object {
        /**
         * Static and shared by every instance. Both methods pass it to `PatchProxy`.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
