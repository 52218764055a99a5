/*
 * Sends a report request through the request service after adding the open id and current route id
 * to its JSON body. process builds the HTTP task from the parsed url, method and headers plus the
 * enriched data, marks its source as sentry and sends it asynchronously. A finished request and an
 * aborted one both answer the caller with success, so network results are never passed back.
 */
package com.bytedance.bdp.b.b.b.apphistory

import android.text.TextUtils
import com.bytedance.bdp.api.handler.RequestHandler
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.request.contextservice.CpRequestService
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestData
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestHeaders
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestCallback
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import org.json.JSONObject

internal class SentryReportApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    RequestHandler(sandboxAppApiRuntime, apiInfoEntity) {
    private val logTag = "SentryReportApiHandler"
    /**
     * Key under which the open id is written at the top level of the report data.
     */
    private val openIdKey = "bdp_openId"

    /**
     * Changes the given object in place, or creates a new one when it is null and an open id
     * exists. Null input with an empty open id returns null.
     */
    private fun addReportContext(jsonObject: JSONObject?): JSONObject? {
        var reportExtraData = jsonObject
        val openId = context.getService(SandboxAppService::class.java).getOpenId()
        if (!TextUtils.isEmpty(openId)) {
            if (reportExtraData == null) {
                reportExtraData = JSONObject()
            }
            reportExtraData.put(openIdKey,openId)
        }

        // route_id is added only when the data already holds a sentry object with a tags object
        // inside. Missing levels are not created, so {"sentry":{}} gets no route id.
        reportExtraData?.let {
            val tags = it
                .optJSONObject("sentry")
                ?.optJSONObject("tags")
            tags?.put("route_id",context.getService(SandboxAppService::class.java).getCurRouteId())
        }

        return reportExtraData
    }

    override fun process(paramParser: RequestHandler.RequestParams, apiInvokeInfo: ApiInvokeInfo) {
        val httpRequestTask = HttpRequestTask.Builder.create(
            paramParser.url, paramParser.method
        )
            .data(RequestData(addReportContext(paramParser.data)))
            .headers(RequestHeaders(paramParser.header))
            .extraParam(
                HttpRequestTask.ExtraParam.Builder.create()
                    .fromSource(BdpRequest.FromSource.sentry)
                    .build()
            )
            .build()

        BdpLogger.d(logTag, "httpRequestTask:", httpRequestTask)



        val cpRequestService = context.getService(CpRequestService::class.java)
        cpRequestService.asyncRequest(
            httpRequestTask,
            object : HttpRequestCallback {
                override fun onRequestFinish(result: HttpRequestResult) {
                    callbackOk()
                }

                override fun onRequestAbort(task: HttpRequestTask) {
                   callbackOk()
                }
            })
    }
}
