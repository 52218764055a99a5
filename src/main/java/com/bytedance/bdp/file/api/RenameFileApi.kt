/*
 * Renames a path for a sandboxed app API call by sending oldPath and newPath to the context's
 * FileService as a RenameFileEntity.Request. The returned ResultType is then mapped to an
 * ApiCallbackData. execute first offers its arguments to PatchProxy with the companion's
 * quickRedirect, and it runs its own body only when that result is unsupported. Detailed errors
 * either pass both paths, with the old one as is and the new one through
 * ErrorMessageFormatter.formatErrorDetail, or pass only the new path.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.RenameFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.api.handler.RenameFileApiHandler
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RenameFileApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : RenameFileApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
        /**
         * Shared by all instances through the companion, and handed to PatchProxy on each execute
         * call.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    override fun execute(
        paramParser: RenamePathParam,
        apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        // The arguments go in parameter order. A supported result must be an ApiCallbackData,
        // because it is cast without a check.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16767)
        if (proxyResult.isSupported) {
            return proxyResult.result as ApiCallbackData
        } else {
            val path = paramParser.oldPath
            val repResult = context.getService(FileService::class.java).renameFile(
                RenameFileEntity.Request(
                    path,
                    paramParser.newPath
                )
            )
            return when (repResult.type) {
                ResultType.SUCCESS -> {
                    buildOkResult()
                }
                // OVER_SIZE is answered with buildSavedFileSizeExceeded, which takes no path.
                ResultType.OVER_SIZE -> {
                    buildSavedFileSizeExceeded()
                }
                // Read and write denial map to the same call with the same arguments: the raw old
                // path plus the formatted new path.
                ResultType.READ_PERMISSION_DENIED -> {
                    buildPermissionDenied2(apiName, path, ErrorMessageFormatter.formatErrorDetail(paramParser.newPath))
                }
                ResultType.WRITE_PERMISSION_DENIED -> {
                    buildPermissionDenied2(apiName, path, ErrorMessageFormatter.formatErrorDetail(paramParser.newPath))
                }
                // As with the permission cases, both paths are passed: the old one unformatted and
                // the new one formatted.
                ResultType.NO_SUCH_FILE -> {
                    buildNoSuchFileOrDirectory(
                        apiName, path, ErrorMessageFormatter.formatErrorDetail(paramParser.newPath)
                    )
                }
                // NOT_FILE and NOT_DIRECTORY both become operation not permitted, and they name
                // only the new path, not the old one.
                ResultType.NOT_FILE -> {
                    buildOperationNotPermitted(
                        apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.newPath)
                    )
                }
                ResultType.NOT_DIRECTORY -> {
                    buildOperationNotPermitted(
                        apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.newPath)
                    )
                }
                // This branch reads nothing else from the result. FAIL always reports the fixed
                // text "operation fail".
                ResultType.FAIL -> {
                    buildInternalError("operation fail")
                }
                else -> {
                    // Any other ResultType falls back to the same permission-denied result used
                    // for read and write denial.
                    buildPermissionDenied2(apiName, path, ErrorMessageFormatter.formatErrorDetail(paramParser.newPath))
                }
            }
        }
    }
}
