/*
 * Creates the directory at dirPath through the file service and maps the result type to a
 * callback. Write denial and every unlisted type give permission denied. An existing entry gives
 * file-exists, and a missing path gives no-such-file. FAIL carries the service's throwable stack
 * text, or "operation fail" when no throwable came back. This class is declared without internal,
 * unlike the other handlers shown.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.MkDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.api.handler.FileOperationApiHandler
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter

class MakeDirHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    FileOperationApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun process(paramParser: FileOperationParams, info: ApiInvokeInfo): ApiCallbackData {
        val dirPath = paramParser.dirPath
        val result = context.getService(FileService::class.java).makeDir(
            MkDirEntity.Request(dirPath, paramParser.recursive ?: false)
        )
        return when (result.type) {
            ResultType.SUCCESS -> buildOkResult()
            // The error details read paramParser.dirPath again. It is the same value as the local
            // dirPath sent in the request.
            ResultType.WRITE_PERMISSION_DENIED -> permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.dirPath))
            ResultType.ALREADY_EXIST -> fileExists(apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.dirPath))
            ResultType.NO_SUCH_FILE -> noSuchFile(apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.dirPath))
            ResultType.FAIL -> {
                // When a throwable is present, its StackUtil stack text (arguments 1 and 5) is
                // returned as the internal error. Without one, the fixed message is used.
                result.throwable?.let {
                    buildInternalError(StackUtil.getStackInfoFromThrowable(it, 1, 5))
                } ?: buildInternalError("operation fail")
            }
            else -> permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(paramParser.dirPath))
        }
    }

    companion object
}
