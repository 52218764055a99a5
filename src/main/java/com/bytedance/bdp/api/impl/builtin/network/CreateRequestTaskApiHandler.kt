/*
 * Builds an HttpRequestTask from the invoke parameters, starts it through CpRequestService and
 * returns the id at once. The id comes from IdentifierService before the request starts, and both
 * the finish and abort callbacks tag their onRequestTaskStateChange event with that same id.
 * Binary bodies travel as __nativeBuffers__ in both directions, and text bodies as data.
 */
package com.bytedance.bdp.api.impl.builtin.network

import android.text.TextUtils
import com.bytedance.bdp.api.helper.ByteArrayJsonCodec
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.request.contextservice.CpRequestService
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestData
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestHeaders
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestCallback
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask
import com.bytedance.bdp.appbase.service.protocol.identifier.IdentifierService
import org.json.JSONArray
import org.json.JSONObject

/**
 * createRequestTask (and the inner form): starts the HTTP request through CpRequestService and
 * answers at once with its requestTaskId; the end of the request comes as onRequestTaskStateChange.
 */
class CreateRequestTaskApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbsSyncApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        val url = apiInvokeInfo.getParam("url", String::class.java) as? String
        // An empty url and a missing url are both treated as required.
        if (TextUtils.isEmpty(url)) {
            return buildParamsIsRequired(apiName, "url")
        }
        // The domain check runs against the request list, and a non-null result is returned as the
        // failure.
        invalidDomainResult("request", url!!)?.let { return it }
        // method defaults to GET and is upper-cased, so "post" is sent as POST.
        val method = (apiInvokeInfo.getParam("method", String::class.java) as? String)?.uppercase() ?: "GET"
        // A binary buffer takes precedence over data: when __nativeBuffers__ decodes to bytes, any
        // data string is ignored. With neither, the body is an empty string.
        val buffer = ByteArrayJsonCodec.fromJsonArray(
            apiInvokeInfo.getParam("__nativeBuffers__", JSONArray::class.java) as? JSONArray, false)
        val data = buffer?.let { RequestData(it) }
            ?: RequestData(apiInvokeInfo.getParam("data", String::class.java) as? String ?: "")
        // The id is taken before the task is built, so the same value goes into the task, both
        // events and the sync answer.
        val taskId = context.getService(IdentifierService::class.java).getRequestIdentifyId()
        // responseType defaults to text, and the task is flagged as a developer request.
        val task = HttpRequestTask.Builder.create(url, method)
            .taskId(taskId)
            .data(data)
            .headers(RequestHeaders(headerParam(apiInvokeInfo) ?: JSONObject()))
            .responseType(apiInvokeInfo.getParam("responseType", String::class.java) as? String ?: "text")
            .extraParam(HttpRequestTask.ExtraParam.Builder.create().isDeveloperRequest(true).build())
            .build()
        val runtime = apiInvokeInfo.apiRuntime
        context.getService(CpRequestService::class.java).asyncRequest(task, object : HttpRequestCallback {
            override fun onRequestFinish(result: HttpRequestResult) {
                val event = SandboxJsonObject().put("requestTaskId", taskId)
                // A successful byte body is sent as __nativeBuffers__. Otherwise the string body
                // is sent, or an empty string when the response has no body.
                if (result.success) {
                    event.put("state", "success").put("statusCode", result.statusCode)
                        .put("header", result.headers?.toJson())
                    val body = result.data
                    if (body?.bufferData != null) {
                        event.put("__nativeBuffers__", ByteArrayJsonCodec.toJsonArray(body.bufferData, false))
                    } else {
                        event.put("data", body?.stringData ?: "")
                    }
                } else {
                    // A failed request still reports the statusCode its result carries, next to
                    // the message.
                    event.put("state", "fail").put("statusCode", result.statusCode).put("errMsg", result.message)
                }
                sendTaskEvent(runtime, "onRequestTaskStateChange", event)
            }

            // An abort is sent as state fail with errMsg abort and carries no statusCode.
            override fun onRequestAbort(task: HttpRequestTask) {
                sendTaskEvent(runtime, "onRequestTaskStateChange",
                    SandboxJsonObject().put("requestTaskId", taskId).put("state", "fail").put("errMsg", "abort"))
            }
        })
        // Returned without waiting for the request; its outcome arrives only through the events
        // above.
        return makeOkResult(SandboxJsonObject().put("requestTaskId", taskId))
    }
}
