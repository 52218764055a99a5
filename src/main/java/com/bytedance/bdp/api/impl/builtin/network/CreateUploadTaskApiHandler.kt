/*
 * Validates the url, filePath and name parameters and checks the url against the upload domain
 * permission. It then hands an upload task to the upload service and returns at once with the task
 * id. Later, the service's progress and finish callbacks run the two lambdas. Each lambda turns
 * the service's state into an onUploadTaskStateChange event, sent through the runtime captured
 * when the call was made.
 */
package com.bytedance.bdp.api.impl.builtin.network

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.request.contextservice.CpUploadService
import org.json.JSONObject

/**
 * createUploadTask (and the inner form): uploads a file as multipart form data through
 * CpUploadService and answers with its uploadTaskId; progress and the end come as
 * onUploadTaskStateChange.
 */
class CreateUploadTaskApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbsSyncApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // Each getParam result is cast with as?, so a missing parameter or one of another type
        // becomes null. The TextUtils.isEmpty checks below treat null and "" alike as absent.
        val url = apiInvokeInfo.getParam("url", String::class.java) as? String
        val filePath = apiInvokeInfo.getParam("filePath", String::class.java) as? String
        val name = apiInvokeInfo.getParam("name", String::class.java) as? String
        if (TextUtils.isEmpty(url)) return buildParamsIsRequired(apiName, "url")
        if (TextUtils.isEmpty(filePath)) return buildParamsIsRequired(apiName, "filePath")
        if (TextUtils.isEmpty(name)) return buildParamsIsRequired(apiName, "name")
        // Checks run in the order url, filePath, name, domain, and the first failure returns its
        // error before any task is created. The !! on url cannot throw because of the isEmpty
        // check above. invalidDomainResult lets any api name containing Inner through without a
        // permission check.
        invalidDomainResult("upload", url!!)?.let { return it }
        val runtime = apiInvokeInfo.apiRuntime
        // Any Number is accepted and truncated by toLong, so 30000.5 becomes 30000. A missing or
        // non-numeric timeout gives 60000.
        val timeout = (apiInvokeInfo.getParam("timeout", Number::class.java) as? Number)?.toLong() ?: 60000L
        val taskId = context.getService(CpUploadService::class.java).uploadFile(CpUploadService.UploadTask(
            url, headerParam(apiInvokeInfo), apiInvokeInfo.getParam("formData", JSONObject::class.java) as? JSONObject,
            name!!, filePath!!, CpUploadService.UploadTask.ExtraParams(false, false, true, timeout),
            onFinish = { result ->
                val event = SandboxJsonObject().put("uploadTaskId", result.taskId)
                if (result.isSuccess) {
                    // A success event carries the service's statusCode and its body as data. A
                    // failure carries errMsg and errNo instead, both under the same uploadTaskId.
                    event.put("state", "success").put("statusCode", result.statusCode).put("data", result.body)
                } else {
                    event.put("state", "fail").put("errMsg", result.errMsg).put("errNo", result.errNo)
                }
                sendTaskEvent(runtime, "onUploadTaskStateChange", event)
            },
            onProgress = { state ->
                sendTaskEvent(runtime, "onUploadTaskStateChange", SandboxJsonObject()
                    .put("uploadTaskId", state.taskId).put("state", "progressUpdate")
                    .put("progress", state.progress).put("totalBytesSent", state.totalBytesSent)
                    .put("totalBytesExpectedToSend", state.totalBytesExpectedToSend))
            }))
        // The ok result only says the task was handed to the service; its outcome arrives later as
        // events.
        return makeOkResult(SandboxJsonObject().put("uploadTaskId", taskId))
    }
}
