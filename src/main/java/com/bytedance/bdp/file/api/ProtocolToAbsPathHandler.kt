/*
 * Synchronously converts a protocol path into an absolute path through the file service. The
 * result is returned as the absPath field of an ok callback. There is no branch on a result type,
 * so whatever absPath the service produces is passed straight through.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.ProtocolToAbsPathEntity
import com.bytedance.bdp.api.handler.FileInfoSyncHandler

internal class ProtocolToAbsPathHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    FileInfoSyncHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleSync(
        paramParser: ProtocolPathParams,
        info: ApiInvokeInfo
    ): ApiCallbackData {

        val result =
            context.getService(FileService::class.java).convertProtocolPathToAbsPath(
                ProtocolToAbsPathEntity.Request(paramParser.protocolPath ?: "")
            )
        // FileInfoResultBuilder wraps the single absPath value into the result data handed to
        // buildOkResult.
        return buildOkResult(
            FileInfoResultBuilder.create()
                .putAbsPath(result.absPath)
                .resultData
        )
    }
}
