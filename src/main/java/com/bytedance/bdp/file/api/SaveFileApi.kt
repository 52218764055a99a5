/*
 * Saves a temporary file for a sandboxed app API call by sending tempFilePath and the optional
 * target filePath to the context's FileService as a SaveFileEntity.Request. The ResultType that
 * comes back is mapped to an ApiCallbackData, and on success the service's savedFilePath is
 * wrapped by buildSaveResult into the callback params. Both process and buildSaveResult first
 * offer their call to PatchProxy with the companion's quickRedirect, and each returns that result
 * when it is supported. Read-side failures name the temp path, while write and missing-parent
 * failures name the target path.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.file.entity.SaveFileEntity
import com.bytedance.bdp.api.handler.SaveFileHandler
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SaveFileApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : SaveFileHandler(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
        /**
         * Shared by all instances through the companion, and passed to PatchProxy by both methods.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Builds the success params with SaveFileResultBuilder. A null savedFilePath is handed to
     * withSavedFilePath unchanged.
     */
    private fun buildSaveResult(savedFilePath: String?): SandboxJsonObject {
        // arrayOf<Any?> is needed because savedFilePath may be null. A supported result is cast to
        // SandboxJsonObject.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(savedFilePath), this, quickRedirect, false, 16770)
        if (proxyResult.isSupported) {
            return proxyResult.result as SandboxJsonObject
        } else {
            return SaveFileResultBuilder.create()
                .withSavedFilePath(savedFilePath).params
        }
    }

    override fun process(
        paramParser: TempFileParams,
        apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        // The arguments go in parameter order. A supported result is cast to ApiCallbackData and
        // skips the file service entirely.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16769)
        if (proxyResult.isSupported) {
            return proxyResult.result as ApiCallbackData
        } else {
            val tmp = paramParser.tempFilePath
            // A null filePath is sent as an empty string, so the request never holds null for the
            // target.
            val repResult = context.getService(FileService::class.java).saveFile(
                SaveFileEntity.Request(paramParser.filePath ?: "", tmp)
            )
            return when (repResult.type) {
                ResultType.SUCCESS -> {
                    buildOkResult(buildSaveResult(repResult.savedFilePath))
                }
                // A denied read concerns the temporary source, so tmp is the path reported.
                ResultType.READ_PERMISSION_DENIED -> {
                    buildPermissionDeniedResult(
                        apiName, ErrorMessageFormatter.formatErrorDetail(tmp)
                    )
                }
                // A denied write concerns the target, so paramParser.filePath is reported. Unlike
                // in the request, it is passed here even when null.
                ResultType.WRITE_PERMISSION_DENIED -> {
                    buildPermissionDeniedResult(
                        apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.filePath)
                    )
                }
                ResultType.NO_SUCH_FILE -> {
                    buildNoSuchFileResult(
                        apiName, ErrorMessageFormatter.formatErrorDetail(tmp)
                    )
                }
                ResultType.NOT_FILE -> {
                    buildOperationNotPermittedResult(apiName, ErrorMessageFormatter.formatErrorDetail(tmp))
                }
                // The errorPath from the service is preferred. For example, if errorPath is null,
                // the requested filePath is named instead.
                ResultType.PARENT_FILE_NOT_EXIST -> {
                    buildNoSuchFileResult(
                        apiName, ErrorMessageFormatter.formatErrorDetail(repResult.errorPath ?: paramParser.filePath)
                    )
                }
                // buildSizeExceededResult takes no path, so the size error carries no detail.
                ResultType.OVER_SIZE -> {
                    buildSizeExceededResult()
                }
                ResultType.FAIL -> {
                    // No throwable is read here, so FAIL always reports the fixed text "operation
                    // fail".
                    buildInternalError("operation fail")
                }
                else -> {
                    // Any other ResultType becomes permission denied, naming the temporary path.
                    buildPermissionDeniedResult(apiName, ErrorMessageFormatter.formatErrorDetail(tmp))
                }
            }
        }
    }
}
