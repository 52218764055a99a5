/*
 * Reads the status of a path for a sandboxed app API call by sending it to the context's
 * FileService as a StatFileEntity.Request. The returned ResultType is then mapped to an
 * ApiCallbackData. On success, the stat JSON is wrapped by buildStatResult through StatBuilder
 * into the callback params. handleParsed and buildStatResult each offer their call to PatchProxy
 * with the companion's quickRedirect first, and each returns that result when it is supported.
 */
package com.bytedance.bdp.file.api

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.file.entity.StatFileEntity
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.api.handler.PathTwinApiHandler
import com.bytedance.bdp.appbase.file.ErrorMessageFormatter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class StatFileApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : PathTwinApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    companion object {
        /**
         * Shared by all instances through the companion, and read by both methods on every call.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Adds the given JSONObject to a fresh StatBuilder with addStat and returns the builder's
     * stat.
     */
    private fun buildStatResult(json: JSONObject): SandboxJsonObject {
        // A supported result is cast to SandboxJsonObject, so any redirect must produce that type.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(json), this, quickRedirect, false, 16771)
        if (proxyResult.isSupported) {
            return proxyResult.result as SandboxJsonObject
        } else {
            return StatBuilder.create()
                .addStat(json).stat
        }
    }

    override fun handleParsed(
        paramParser: PathParam,
        apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        // The arguments go in parameter order. A supported result is cast to ApiCallbackData and
        // the service is not called.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(paramParser, apiInvokeInfo), this, quickRedirect, false, 16772)
        if (proxyResult.isSupported) {
            return proxyResult.result as ApiCallbackData
        } else {
            val path = paramParser.path
            val repResult = context.getService(FileService::class.java).statFile(StatFileEntity.Request(
                path
            ))
            return when (repResult.type) {
                ResultType.SUCCESS -> {
                    // A null stat on success is replaced by an empty JSONObject, so
                    // buildStatResult never receives null.
                    buildOkResult(buildStatResult(repResult.stat ?: JSONObject()))
                }
                ResultType.NO_SUCH_FILE -> {
                    noSuchFile(apiName, ErrorMessageFormatter.formatErrorDetail(path))
                }
                ResultType.READ_PERMISSION_DENIED -> {
                    // Read denial is reported as permission denied for the requested path.
                    permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(path))
                }
                // A throwable becomes stack text through StackUtil.getStackInfoFromThrowable(e, 1,
                // 5). Without one, "operation fail" is reported.
                ResultType.FAIL -> {
                    repResult.throwable
                        ?.let { e -> buildInternalError(StackUtil.getStackInfoFromThrowable(e, 1, 5)) }
                            ?: buildInternalError("operation fail")
                }
                else -> {
                    // Any other ResultType, including write denial, falls back to permission
                    // denied for the same path.
                    permissionDenied(apiName, ErrorMessageFormatter.formatErrorDetail(path))
                }
            }
        }
    }
}
