/*
 * Removes a directory for a sandboxed app API call by sending the parsed dirPath and a recursive
 * flag to the context's FileService as a DeleteDirEntity.Request. The returned ResultType is then
 * mapped to an ApiCallbackData. handleRequest first offers its arguments to PatchProxy with the
 * companion's quickRedirect, and it returns that result whenever it is supported. Most error
 * branches name the path through ErrorMessageFormatter.formatErrorDetail, but DIR_NOT_EMPTY and
 * FAIL do not.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.DeleteDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.api.handler.DirectoryApiHandler
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RemoveDirApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : DirectoryApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
        /**
         * Shared by all instances through the companion, and read by handleRequest on each call.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleRequest(
        paramParser: DirPathParams,
        apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        // The arguments go in parameter order. A supported result is cast to ApiCallbackData and
        // returned without touching the file service.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16768)
        if (proxyResult.isSupported) {
            return proxyResult.result as ApiCallbackData
        } else {
            val dirPath = paramParser.dirPath
            // A null recursive flag on the parsed params is sent as false, so the request always
            // carries a definite Boolean.
            val r = context.getService(FileService::class.java).deleteDir(
                DeleteDirEntity.Request(
                    dirPath,
                    paramParser.recursive ?: false
                )
            )
            return when (r.type) {
                ResultType.SUCCESS -> {
                    buildOkResult()
                }
                ResultType.NO_SUCH_FILE -> {
                    noSuchFileError(apiName, ErrorMessageFormatter.formatErrorDetail(dirPath))
                }
                // failDirectoryNotEmpty takes no arguments, so this result does not name the path.
                ResultType.DIR_NOT_EMPTY -> {
                    failDirectoryNotEmpty()
                }
                ResultType.WRITE_PERMISSION_DENIED -> {
                    permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(dirPath))
                }
                // A throwable on the result is turned into stack text with
                // StackUtil.getStackInfoFromThrowable(e, 1, 5). Otherwise the fixed text
                // "operation fail" is used.
                ResultType.FAIL -> {
                    r.throwable
                        ?.let { e -> buildInternalError(StackUtil.getStackInfoFromThrowable(e, 1, 5)) }
                            ?: buildInternalError("operation fail")
                }
                // A path the service reports as not a directory is answered as operation not
                // permitted.
                ResultType.NOT_DIRECTORY -> {
                    operationNotPermitted(apiName, ErrorMessageFormatter.formatErrorDetail(dirPath))
                }
                else -> {
                    // Any other ResultType becomes permission denied. paramParser.dirPath here is
                    // the same value as the dirPath local.
                    permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.dirPath))
                }
            }
        }
    }
}
