/*
 * Reports the size and creation time of one file by asking FileService for FILE info with no
 * digest algorithm, then turning the synchronous ResultType into a success payload from
 * buildFileStatResult or a failure with the path appended as detail. Its failure helpers are
 * permissionDenied, fileNotFound and operationNotPermitted from FilePathAsyncApiHandler, not the
 * fail-prefixed ones the digest API uses.
 */
package com.bytedance.bdp.appbase.file

import com.bytedance.bdp.api.handler.FilePathAsyncApiHandler
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter.formatErrorDetail
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.GetFileInfoEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType

/**
 * API：获取某个文件状态（包括大小和创建时间）
 *
 */
class GetFileStatApi(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : FilePathAsyncApiHandler(sandboxAppApiRuntime, apiInfoEntity) {


    override fun handleFilePath(paramParser: FilePathParam, info: ApiInvokeInfo) {
        // A null path is sent as an empty string; the detail suffix uses the raw value and so
        // comes out empty.
        val filePath = paramParser.filePath ?: ""
        val result = context.getService(FileService::class.java).getFileInfo(
            GetFileInfoEntity.Request(
                filePath,
                GetFileInfoEntity.FileType.FILE,
                null
            )
        )
        when (result.type) {
            ResultType.SUCCESS -> {
                callbackOk(buildFileStatResult(result))
            }
            // PARAM_ERROR, READ_PERMISSION_DENIED and any unlisted type all end as permission
            // denied.
            ResultType.PARAM_ERROR -> {
                permissionDenied(apiName, formatErrorDetail(paramParser.filePath))
            }
            ResultType.READ_PERMISSION_DENIED -> {
                permissionDenied(apiName, formatErrorDetail(paramParser.filePath))
            }
            ResultType.NO_SUCH_FILE -> {
                fileNotFound(apiName, formatErrorDetail(paramParser.filePath))
            }
            ResultType.NOT_FILE -> {
                operationNotPermitted(apiName,formatErrorDetail(paramParser.filePath))
            }
            else -> {
                permissionDenied(apiName, formatErrorDetail(paramParser.filePath))
            }
        }
    }
    /**
     * Only the first fileInfoList entry is read; missing values become 0 for both size and
     * createTime.
     */
    private fun buildFileStatResult(
        result: GetFileInfoEntity.Result
    ): SandboxJsonObject {
        return FileStatBuilder.create()
            .setSize(result.fileInfoList?.get(0)?.size ?: 0)
            .setCreateTime(result.fileInfoList?.get(0)?.createTime ?: 0)
            .jsonParams
    }
}
