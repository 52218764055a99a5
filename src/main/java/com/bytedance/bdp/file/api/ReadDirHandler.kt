/*
 * Lists the entries of dirPath through the file service. On success it returns them as a "files"
 * JSON array, and otherwise it maps the result type to an error callback. A path that is not a
 * directory gives operation-not-permitted. A missing path gives no-such-file-or-directory. FAIL
 * gives an internal error with stack text. Read denial and any unlisted type give permission
 * denied.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.ReadDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.api.handler.DirTwinApiHandler
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter
import org.json.JSONArray

internal class ReadDirHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    DirTwinApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Always produces an object with a "files" key. A null list becomes an empty array, so callers
     * never see the key missing or null.
     */
    private fun buildFileList(list: List<String>?): SandboxJsonObject {
        if (null == list) {
            return SandboxJsonObject().put("files", JSONArray())
        } else {
            val jsonArray = JSONArray()
            // Names are copied one by one in the service's order, with no sorting or filtering.
            // For example, ["a.txt", "b"] becomes files: ["a.txt", "b"].
            for (item in list) {
                jsonArray.put(item)
            }
            return SandboxJsonObject().put("files", jsonArray)
        }
    }

    override fun handleDir(paramParser: DirPathParam, info: ApiInvokeInfo): ApiCallbackData {
        val dirPath = paramParser.dirPath
        val result = context.getService(FileService::class.java).readDir(
            ReadDirEntity.Request(dirPath)
        )
        return when (result.type) {
            // SUCCESS goes through buildFileList even when fileList is null, which yields files:
            // [].
            ResultType.SUCCESS -> buildOkResult(buildFileList(result.fileList))
            ResultType.READ_PERMISSION_DENIED -> permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(dirPath))
            // A regular file passed as dirPath comes back as NOT_DIRECTORY. It is reported as
            // operation-not-permitted, not as a missing directory.
            ResultType.NOT_DIRECTORY -> operationNotPermitted(apiName, ErrorMessageFormatter.formatErrorDetail(dirPath))
            ResultType.NO_SUCH_FILE -> noSuchFileOrDirectory(apiName, ErrorMessageFormatter.formatErrorDetail(dirPath))
            ResultType.FAIL -> {
                // The throwable's stack text, built by StackUtil with 1 and 5, is preferred.
                // Without one, "operation fail" is used.
                result.throwable?.let {
                    buildInternalError(StackUtil.getStackInfoFromThrowable(it, 1, 5))
                } ?: buildInternalError("operation fail")
            }
            else -> permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(dirPath))
        }
    }

    companion object
}
