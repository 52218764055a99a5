/*
 * Checks through the file service whether a path can be accessed, and turns the service's result
 * type into the API callback. Success gives a plain ok result. A missing file gives a
 * no-such-file-or-directory error. Every other type, read denial included, gives a
 * permission-denied error whose detail is the formatted path.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.AccessFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.api.handler.FilePathApiHandler
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter

internal class AccessFileHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity)
    : FilePathApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * The path comes already parsed from PathParams. It is sent unchanged in the request, and the
     * same value is reused as the error detail.
     */
    override fun handlePath(paramParser: PathParams, info: ApiInvokeInfo): ApiCallbackData {
        val path = paramParser.path
        val result = context.getService(FileService::class.java).accessFile(
            AccessFileEntity.Request(path)
        )
        return when (result.type) {
            ResultType.SUCCESS -> buildOkResult()
            ResultType.READ_PERMISSION_DENIED -> permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(path))
            ResultType.NO_SUCH_FILE -> noSuchFileOrDirectory(apiName, ErrorMessageFormatter.formatErrorDetail(path))
            else -> permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(path))
        }
    }
}
