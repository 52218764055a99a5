/*
 * Copies srcPath to destPath through the file service and maps each result type to a callback.
 * Every error built here passes srcPath together with the formatted destPath, except NOT_FILE,
 * whose detail is the formatted srcPath alone. A size overrun reports the saved-file size limit.
 * FAIL reports the service's throwable or a fixed text. Unlisted types fall back to
 * copy-permission-denied.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.CopyFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.api.handler.FileCopyApiHandler
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter

internal class CopyFileHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    FileCopyApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleParsedApi(
        paramParser: FileCopyParams,
        info: ApiInvokeInfo
    ): ApiCallbackData {
        val srcPath = paramParser.srcPath
        val destPath = paramParser.destPath
        val result = context.getService(FileService::class.java).copyFile(
            CopyFileEntity.Request(srcPath, destPath)
        )
        return when (result.type) {
            ResultType.SUCCESS -> buildOkResult()
            // Read and write denial build the same callback, so the caller cannot tell which side
            // of the copy was refused.
            ResultType.READ_PERMISSION_DENIED -> failCopyPermissionDenied(apiName, srcPath, ErrorMessageFormatter.formatErrorDetail(destPath))
            ResultType.WRITE_PERMISSION_DENIED -> failCopyPermissionDenied(apiName, srcPath, ErrorMessageFormatter.formatErrorDetail(destPath))
            // NO_SUCH_FILE and PARENT_FILE_NOT_EXIST also share one callback. A missing source and
            // a missing destination parent both read as file-not-found.
            ResultType.NO_SUCH_FILE -> failFileNotFoundOnCopy(apiName, srcPath, ErrorMessageFormatter.formatErrorDetail(destPath))
            ResultType.PARENT_FILE_NOT_EXIST -> failFileNotFoundOnCopy(apiName, srcPath, ErrorMessageFormatter.formatErrorDetail(destPath))
            ResultType.OVER_SIZE -> failSavedFileSizeLimit()
            ResultType.FAIL -> {
                // When the service attached a throwable, StackUtil's output for it (called with
                // the arguments 1 and 5) becomes the error text. Otherwise the elvis operator
                // supplies "operation fail".
                result.throwable?.let {
                    buildInternalError(StackUtil.getStackInfoFromThrowable(it, 1, 5))
                } ?: buildInternalError("operation fail")
            }
            ResultType.NOT_FILE -> {
                // This is the only branch whose detail is built from srcPath rather than destPath.
                failOperationNotPermitted(
                    apiName,
                    ErrorMessageFormatter.formatErrorDetail(srcPath)
                )
            }
            else -> failCopyPermissionDenied(apiName, srcPath, ErrorMessageFormatter.formatErrorDetail(destPath))
        }
    }

    companion object
}
