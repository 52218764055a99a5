/*
 * Deletes a file through a synchronous FileService call and maps the returned ResultType to one
 * callback: success, or one of four failure kinds, each with the requested path appended as
 * detail.
 */
package com.bytedance.bdp.appbase.file

import com.bytedance.bdp.api.handler.FilePathAsyncApiHandler2
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter.formatErrorDetail
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.DeleteFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType

/**
 * API：删除本地已存在的文件
 *
 */
class DeleteFileApi(
        sandboxAppApiRuntime: IApiRuntime,
        apiInfoEntity: ApiInfoEntity
) : FilePathAsyncApiHandler2(sandboxAppApiRuntime, apiInfoEntity) {


    override fun execute(paramParser: FilePathParam, info: ApiInvokeInfo) {
        // A null path is sent to the service as an empty string, while the error details below use
        // the raw value, which formatErrorDetail turns into an empty suffix.
        val filePath = paramParser.filePath ?: ""
        val result = context.getService(FileService::class.java)
            .deleteFile(DeleteFileEntity.Request(filePath))
        when(result.type) {
            ResultType.SUCCESS -> {
                callbackOk()
            }
            ResultType.WRITE_PERMISSION_DENIED -> {
                failPermissionDenied(apiName, formatErrorDetail(paramParser.filePath))
            }
            ResultType.NO_SUCH_FILE -> {
                failNoSuchFileOrDirectory(apiName, formatErrorDetail(paramParser.filePath))
            }
            ResultType.NOT_FILE -> {
                // NOT_FILE is reported as operation not permitted rather than as no such file.
                failOperationNotPermitted(apiName, formatErrorDetail(paramParser.filePath))
            }
            else -> {
                // Every other ResultType falls back to access denied.
                failAccessDenied(apiName, formatErrorDetail(paramParser.filePath))
            }
        }
    }

}
