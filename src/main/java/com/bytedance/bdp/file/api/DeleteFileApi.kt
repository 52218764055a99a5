/*
 * Deletes one file for a sandboxed app API call by sending the parsed path to the context's
 * FileService as a DeleteFileEntity.Request. The returned ResultType is then mapped to an
 * ApiCallbackData. handleParsed first hands its arguments to PatchProxy together with the
 * companion's quickRedirect, and it runs its own body only when that proxy result is not
 * supported. Every error branch except FAIL names the requested path through
 * ErrorMessageFormatter.formatErrorDetail.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.DeleteFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.api.handler.FilePathApiHandler2
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DeleteFileApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : FilePathApiHandler2(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
        /**
         * Shared by all instances through the companion, and passed to PatchProxy on every
         * handleParsed call.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleParsed(
        paramParser: FilePathParam,
        apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        // The arguments go in parameter order. A supported result is cast straight to
        // ApiCallbackData, so it must be one, or the cast throws.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16773)
        if (proxyResult.isSupported) {
            return proxyResult.result as ApiCallbackData
        } else {
            val filePath = paramParser.filePath
            val repResult = context.getService(FileService::class.java).deleteFile(
                DeleteFileEntity.Request(filePath)
            )
            return when (repResult.type) {
                ResultType.SUCCESS -> {
                    buildOkResult()
                }
                ResultType.NO_SUCH_FILE -> {
                    noSuchFile(apiName, ErrorMessageFormatter.formatErrorDetail(filePath))
                }
                ResultType.WRITE_PERMISSION_DENIED -> {
                    permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(filePath))
                }
                // A path the service reports as not a file is answered as operation not permitted,
                // not as a missing file.
                ResultType.NOT_FILE -> {
                    operationNotPermitted(apiName, ErrorMessageFormatter.formatErrorDetail(filePath))
                }
                // With a throwable, the error text is StackUtil.getStackInfoFromThrowable(e, 1,
                // 5). Without one, the fixed text "operation fail" is used.
                ResultType.FAIL -> {
                    repResult.throwable
                        ?.let { e -> buildInternalError(StackUtil.getStackInfoFromThrowable(e, 1, 5)) }
                            ?: buildInternalError("operation fail")
                }
                else -> {
                    // Any other ResultType falls back to permission denied for the same path.
                    permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(filePath))
                }
            }
        }
    }
}
