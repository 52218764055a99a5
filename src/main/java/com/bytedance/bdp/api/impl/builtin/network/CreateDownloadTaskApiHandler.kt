/*
 * Checks url, runs the download domain check, then queues a download through CpDownloadService and
 * returns its task id synchronously. Progress and the final result are pushed later as
 * onDownloadTaskStateChange events on the invoking runtime. Each event carries the task id from
 * the service's result or progress state.
 */
package com.bytedance.bdp.api.impl.builtin.network

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.request.contextservice.CpDownloadService
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestHeaders
import com.bytedance.bdp.cpapi.params.DownloadParamBuilder
import org.json.JSONObject

/**
 * createDownloadTask (and the inner form): starts the download through CpDownloadService and
 * answers with its downloadTaskId; progress and the end come as onDownloadTaskStateChange.
 */
class CreateDownloadTaskApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbsSyncApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        val url = apiInvokeInfo.getParam("url", String::class.java) as? String
        // A missing url and an empty string both fail as required.
        if (TextUtils.isEmpty(url)) {
            return buildParamsIsRequired(apiName, "url")
        }
        // A non-null result from the domain check is returned as the failure; a null result lets
        // the call go on.
        invalidDomainResult("download", url!!)?.let { return it }
        val runtime = apiInvokeInfo.apiRuntime
        // timeout accepts any number, truncated to Long, and defaults to 60000 when absent; for
        // example, 1500.7 becomes 1500.
        val timeout = (apiInvokeInfo.getParam("timeout", Number::class.java) as? Number)?.toLong() ?: 60000L
        // Headers default to an empty object, and filePath is passed as null when it is absent or
        // not a string.
        val taskId = context.getService(CpDownloadService::class.java).asyncDownload(CpDownloadService.DownloadTask(
            url, RequestHeaders(headerParam(apiInvokeInfo) ?: JSONObject()), true, false, false,
            apiInvokeInfo.getParam("filePath", String::class.java) as? String, timeout,
            onFinish = { result ->
                val builder = DownloadParamBuilder.create().setDownloadTaskId(result.taskId)
                if (result.isSuccess) {
                    // Success events carry both tempFilePath and filePath as the service reports
                    // them, plus the response header as JSON when there is one.
                    builder.setState("success").setStatusCode(result.statusCode)
                        .setTempFilePath(result.tempFilePath).setFilePath(result.filePath)
                        .setHeader(result.header?.toJson())
                } else {
                    // Failure events carry the service's errMsg and errNo with the state fail.
                    builder.setState("fail").setErrMsg(result.errMsg).setErrNo(result.errNo)
                }
                sendTaskEvent(runtime, "onDownloadTaskStateChange", builder.build().toJson())
            },
            onProgress = { state ->
                sendTaskEvent(runtime, "onDownloadTaskStateChange", DownloadParamBuilder.create()
                    .setDownloadTaskId(state.taskId).setState("progressUpdate")
                    .setProgress(state.progress.toInt())
                    .setTotalBytesWritten(state.totalBytesWritten)
                    .setTotalBytesExpectedToWrite(state.totalBytesExpectedToWrite)
                    .build().toJson())
            }))
        // Answers with the id that asyncDownload returned; the mini program matches the state
        // events to it.
        return makeOkResult(SandboxJsonObject().put("downloadTaskId", taskId))
    }
}
