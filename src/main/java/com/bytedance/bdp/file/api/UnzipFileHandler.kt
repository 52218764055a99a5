/*
 * Carries out the unzip step of the sandbox API once `UnzipParams` holds the parsed paths. It
 * calls `FileService.unzipFile` with the zip path and target path. It then maps the returned
 * `ResultType` to exactly one success or failure callback. Read-side failures name the zip path
 * and write-side failures name the target path, so the caller can tell which side failed.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.api.handler.UnzipFileApiHandler
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.file.entity.UnzipEntity
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UnzipFileHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : UnzipFileApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun doUnzip(paramParser: UnzipFileApiHandler.UnzipParams, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16774).isSupported) {
            return
        }
        val zipFilePath = paramParser.zipFilePath
        val targetPath = paramParser.targetPath
        val unzipFile = context.getService<FileService>(FileService::class.java).unzipFile(UnzipEntity.Request(zipFilePath, targetPath))
        val baseResult = unzipFile
        // Any type not listed here is reported as permission denied on the zip path, the same as a
        // read denial.
        when (unzipFile.type) {
            ResultType.SUCCESS -> callbackOk()
            ResultType.READ_PERMISSION_DENIED -> failPermissionDenied(getApiName(), ErrorMessageFormatter.formatErrorDetail(zipFilePath))
            // A write denial concerns the destination, so the detail names `targetPath` rather
            // than the archive.
            ResultType.WRITE_PERMISSION_DENIED -> failPermissionDenied(getApiName(), ErrorMessageFormatter.formatErrorDetail(targetPath))
            // The zip path goes in as its own argument, while the formatted detail names the
            // target path.
            ResultType.NO_SUCH_FILE -> failNoSuchFile(getApiName(), paramParser.zipFilePath, ErrorMessageFormatter.formatErrorDetail(targetPath))
            ResultType.OVER_SIZE -> failFileSizeLimit()
            // `NOT_FILE` means the zip path is not a regular file, and it is reported as an
            // operation that is not permitted.
            ResultType.NOT_FILE -> failOperationNotPermitted(getApiName(), ErrorMessageFormatter.formatErrorDetail(paramParser.zipFilePath))
            ResultType.FAIL -> {
                // When the service returns a throwable, the internal error carries stack info
                // built from it. Without one, it falls back to the fixed text "operation fail".
                baseResult.throwable?.let {
                    callbackInternalError(StackUtil.getStackInfoFromThrowable(it, 1, 5))
                } ?: callbackInternalError("operation fail")
            }
            else -> failPermissionDenied(getApiName(), ErrorMessageFormatter.formatErrorDetail(zipFilePath))
        }
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
