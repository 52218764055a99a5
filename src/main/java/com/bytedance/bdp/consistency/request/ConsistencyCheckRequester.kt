/*
 * Sends the consistency check as a JSON POST on an IO task and hands a NetResult to the callback.
 * request2 records the create stage on the calling thread. The task then validates params, builds
 * the URL from the configured host, sends the body and parses a successful reply into
 * ConsistencyCheckResponse. Any thrown error, including a validation failure, becomes an error
 * result instead of escaping. Subclasses can override the two hooks to see queries, headers and
 * post data.
 */
package com.bytedance.bdp.consistency.request

import android.net.Uri
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.netapi.base.AbsNetRequester
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqInfoCollect
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.appbase.netapi.base.RequestCallback
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import org.json.JSONObject

open class ConsistencyCheckRequester : AbsNetRequester() {

    fun request2(params: ConsistencyCheckParams, callback: RequestCallback<ConsistencyCheckResponse>) {
        val reqInfo = ReqInfoCollect("consistencyCheckPolicy")
        stageCreate(reqInfo)
        val task = Runnable {
            var netResult: NetResult<ConsistencyCheckResponse>? = null
            try {
                val host: String = getHostUrl("consistencyCheckPolicy")
                val url =   "/microapp/security/content_review"
                stageStartUp(reqInfo, host, url)
                // Validation runs inside the try, so a failure thrown as ReqParamError ends up as
                // an error NetResult through the catch, not a crash.
                val paramError = params.validate()
                if (paramError != null) {
                    throw ReqParamError("API : consistencyCheckPolicy request param $paramError")
                }
                // Left empty here, so the loop below appends no query parameters to the URL.
                val httpQueries = HashMap<String, String>()


                val uri = Uri.parse(host)
                val uriBuilder = uri.buildUpon().path(url)
                for (httpQueryPair in httpQueries) {
                    uriBuilder.appendQueryParameter(httpQueryPair.key, httpQueryPair.value)
                }

                val bdpRequest = BdpRequest()
                        .setUrl(uriBuilder.build().toString())
                bdpRequest.setMethod("POST")
                bdpRequest.setNeedAddCommonParam(true)
                bdpRequest.addHeader("Content-Type", "application/json")

                val postData = params.postData
                val postRawData = postData.toJson()
                val postBytes = postJsonToBytes(postRawData, bdpRequest)
                bdpRequest.setData(postBytes)
                val reqHeaders = bdpRequest.headers
                // handleRequest runs after the body and headers are set, but before stageRequest
                // logs the request and before it is sent.
                handleRequest(httpQueries, reqHeaders, postData)
                stageRequest(reqInfo, httpQueries, bdpRequest)
                val bdpResponse = doRequest("consistencyCheckPolicy", bdpRequest)
                stageResponse(reqInfo, bdpResponse)
                if (bdpResponse.isSuccessful) {
                    // A body that is not JSON, or that lacks a "data" object, throws here and is
                    // reported through the catch with empty headers rather than the response
                    // headers.
                    val responseJson = JSONObject(bdpResponse.stringBody)
                    val data = ConsistencyCheckResponse.parse(responseJson)
                    val respHeaders = bdpResponse.headers
                    handleResponse(data, respHeaders, httpQueries, bdpRequest.headers, postData)

                    val errorInfo = ErrorInfo(DefLocalErrorCode.success.code,
                            DefLocalErrorCode.success.msg)
                    netResult = NetResult(data,
                            responseJson,
                            bdpResponse.headers,
                            errorInfo)
                } else {
                    // A failed HTTP response becomes an error result with no data, carrying its
                    // code, its message (empty if null) and its throwable.
                    val bizCode = bdpResponse.code
                    val bizMsg = bdpResponse.message ?: ""
                    val errorInfo = createNetErrorInfo(bizCode, bizMsg, bdpResponse.throwable)
                    netResult = NetResult(null,
                            null,
                            bdpResponse.headers,
                            errorInfo)
                }
            } catch (throwable: Throwable) {

                val errorInfo = createErrorInfo(
                        null,
                        null,
                        null,
                        throwable)
                netResult = NetResult(null,
                        null,
                        HashMap<String, String>(),
                        errorInfo)
            } finally {

                // stageFinish runs before the callback, and netResult is set on each path through
                // the try and catch above.
                stageFinish(reqInfo, netResult!!)
            }
            // The callback is invoked on the IO task thread, not the thread that called request2.
            callback.onResult(netResult)
        }
        (buildTask("consistencyCheckPolicy") ?: BdpTask.Builder()).onIO().runnable(task).start()

    }

    // Hook for subclasses before the request is sent; does nothing by default.
    open fun handleRequest(queries: Map<String, String>, reqHeader: Map<String, String>, postData: ConsistencyCheckPostData) {
    }

    // Hook for subclasses after a successful response; does nothing by default.
    open fun handleResponse(data: ConsistencyCheckResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: ConsistencyCheckPostData) {

    }
}
