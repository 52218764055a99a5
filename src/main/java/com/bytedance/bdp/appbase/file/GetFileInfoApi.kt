/*
 * Reports the size and digest of one file: the parsed path and algorithm go into a
 * GetFileInfoEntity request of type FILE, FileService answers synchronously, and the ResultType
 * picks either a success payload built by buildFileInfoResult or a failure callback with the path
 * appended as detail.
 */
package com.bytedance.bdp.appbase.file

import com.bytedance.bdp.api.handler.FileDigestHandler
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter.formatErrorDetail
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.GetFileInfoEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType

/**
 * API：查询文件的md5值以及文件的size
 *
 */
class GetFileInfoApi(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : FileDigestHandler(sandboxAppApiRuntime, apiInfoEntity) {


    override fun handleDigest(paramParser: FileDigestRequest, info: ApiInvokeInfo) {
        val filePath = paramParser.filePath ?: ""
        // With no algorithm given, md5 is requested.
        val digestAlgorithm = paramParser.digestAlgorithm ?: "md5"
        val result = context.getService(FileService::class.java).getFileInfo(
            GetFileInfoEntity.Request(
                filePath,
                GetFileInfoEntity.FileType.FILE,
                digestAlgorithm
            )
        )
        when (result.type) {
            ResultType.SUCCESS -> {
                callbackOk(buildFileInfoResult(result))
            }
            // A parameter error is reported as permission denied, the same as a read denial and
            // any unlisted ResultType.
            ResultType.PARAM_ERROR -> {
                failPermissionDenied(apiName, formatErrorDetail(paramParser.filePath))
            }
            ResultType.READ_PERMISSION_DENIED -> {
                failPermissionDenied(apiName, formatErrorDetail(paramParser.filePath))
            }
            ResultType.NO_SUCH_FILE -> {
                // Only a missing file gets its own not-found failure; NOT_FILE becomes operation
                // not permitted.
                failNoSuchFile(apiName, formatErrorDetail(paramParser.filePath))
            }
            ResultType.NOT_FILE -> {
                failOperationNotPermitted(apiName,formatErrorDetail(paramParser.filePath))
            }
            else -> {
                failPermissionDenied(apiName, formatErrorDetail(paramParser.filePath))
            }
        }
    }
    /**
     * Reads only the first entry of fileInfoList; a null list, entry or field gives size 0 and an
     * empty digest instead of failing.
     */
    private fun buildFileInfoResult(
        result: GetFileInfoEntity.Result
    ): SandboxJsonObject {
        val resultBuilder = Params.create()
        resultBuilder.setSize(result.fileInfoList?.get(0)?.size ?: 0)
        return resultBuilder
            .setDigest(result.fileInfoList?.get(0)?.digest ?: "")
            .params
    }

}
