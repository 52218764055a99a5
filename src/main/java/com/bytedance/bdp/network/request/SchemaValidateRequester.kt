/*
 * Sends JSON POST requests to a configurable host, one to the schema check path and one to its
 * online variant, and returns each as a Chain whose map step yields a NetResult. Both methods
 * record stages on a ReqInfoCollect in create, start-up, request, response, finish order. Every
 * outcome becomes a result rather than an exception: success, server error, network error or
 * caught throwable. Subclasses can reject a request or a parsed result by throwing from the open
 * check hooks.
 */
package com.bytedance.bdp.network.request

import android.net.Uri
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.netapi.base.AbsNetRequester
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqInfoCollect
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import org.json.JSONObject

open class SchemaValidateRequester() : AbsNetRequester() {

    /**
     * stageCreate is recorded when this method is called, while the host lookup, sending and
     * parsing happen inside the map step; data is a SimpleResult only when the HTTP call succeeds
     * and err_no is 0.
     */
    fun requestRemoteValidate(params: AppInfoPostValidator): Chain<NetResult<SimpleResult>> {
        val collect = ReqInfoCollect("remoteValidate")
        stageCreate(collect)
        // When buildTask returns null, runOnTask is never called and the chain keeps just its
        // runOnIO step.
        return Chain.create<Any>()
            .runOnIO()
            .apply { buildTask("remoteValidate")?.also { runOnTask(it) } }
            .map {
                // Each branch below or the catch assigns this, so the assertion in finally holds
                // unless the catch block itself throws.
                var result: NetResult<SimpleResult>? = null
                try {
                    val urlBase = getHostUrl("remoteValidate")
                    stageStartUp(collect, urlBase, "/api/apps/valid_schema")
                    // A non-null message aborts before any request is built; the ReqParamError is
                    // caught below and returned as an error result instead of reaching the caller.
                    params.checkPostData()?.also { throw ReqParamError("API : remoteValidate request param $it") }
                    // Nothing is put into this map, so the loop appends no query parameters, yet
                    // the same empty map still goes to the check hook and stageRequest.
                    val pathParams = HashMap<String, String>()
                    val u = Uri.parse(urlBase).buildUpon()
                    u.path("/api/apps/valid_schema")
                    pathParams.forEach { (name, value) -> u.appendQueryParameter(name, value) }
                    val request = BdpRequest().setUrl(u.build().toString())
                    request.setMethod("POST")
                    request.addHeader("Content-Type", "application/json")
                    val postData = params.postData
                    request.setData(postJsonToBytes(postData.toJson(), request))
                    // Runs after the body is set; a throw here stops the send and becomes an error
                    // result through the catch.
                    check_RemoteValidate_RequestValidOrThrow(pathParams, request.headers, postData)
                    stageRequest(collect, pathParams, request)
                    val response = doRequest("remoteValidate", request)
                    stageResponse(collect, response)
                    // Only a successful HTTP response is parsed; a non-JSON body or a missing or
                    // non-integer err_no throws JSONException, which the catch turns into an error
                    // result.
                    if (response.isSuccessful) {
                        val json = JSONObject(response.stringBody)
                        val errno = json.getInt("err_no")
                        // Any nonzero err_no keeps the JSON but no data, and is mapped through
                        // CommonErrorCodes with err_tips as the message, an empty string when
                        // absent.
                        if (errno == 0) {
                            val data = SimpleResult.parse(json)
                            // Runs after parsing, so a throw discards the parsed data and yields
                            // an exception result instead of success.
                            check_RemoteValidate_ResultValidOrThrow(data, response.headers, pathParams, request.headers, postData)
                            val info = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                            result = NetResult(data, json, response.headers, info)
                        } else {
                            val errtips = json.optString("err_tips")
                            val info = createErrorInfo(errno, errtips, CommonErrorCodes.errorCodes, null)
                            result = NetResult(null, json, response.headers, info)
                        }
                    } else {
                        val info = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                        result = NetResult(null, null, response.headers, info)
                    }
                } catch (e: Throwable) {
                    // Covers anything thrown in the try, leaving no JSON and empty headers.
                    val info = createErrorInfo(null, null, null, e)
                    result = NetResult(null, null, HashMap(), info)
                } finally {
                    stageFinish(collect, result!!)
                }
                result
            }
    }

    /**
     * Same flow as requestRemoteValidate against the online path, parsing a TraceResult and
     * mapping nonzero err_no through LegacyErrorCodes instead.
     */
    fun requestRemoteValidateOnline(params: AppInfoPostLegacyValidator): Chain<NetResult<TraceResult>> {
        val collect = ReqInfoCollect("remoteValidateOnline")
        stageCreate(collect)
        return Chain.create<Any>()
            .runOnIO()
            .apply { buildTask("remoteValidateOnline")?.also { runOnTask(it) } }
            .map {
                var result: NetResult<TraceResult>? = null
                try {
                    val urlBase = getHostUrl("remoteValidateOnline")
                    stageStartUp(collect, urlBase, "/api/apps/valid_schema/online")
                    params.checkPostData()?.also { throw ReqParamError("API : remoteValidateOnline request param $it") }
                    val pathParams = HashMap<String, String>()
                    val u = Uri.parse(urlBase).buildUpon()
                    u.path("/api/apps/valid_schema/online")
                    pathParams.forEach { (name, value) -> u.appendQueryParameter(name, value) }
                    val request = BdpRequest().setUrl(u.build().toString())
                    request.setMethod("POST")
                    request.addHeader("Content-Type", "application/json")
                    val postData = params.postData
                    request.setData(postJsonToBytes(postData.toJson(), request))
                    check_RemoteValidateOnline_RequestValidOrThrow(pathParams, request.headers, postData)
                    stageRequest(collect, pathParams, request)
                    val response = doRequest("remoteValidateOnline", request)
                    stageResponse(collect, response)
                    if (response.isSuccessful) {
                        val json = JSONObject(response.stringBody)
                        val errno = json.getInt("err_no")
                        if (errno == 0) {
                            val data = TraceResult.parse(json)
                            check_RemoteValidateOnline_ResultValidOrThrow(data, response.headers, pathParams, request.headers, postData)
                            val info = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                            result = NetResult(data, json, response.headers, info)
                        } else {
                            val errtips = json.optString("err_tips")
                            val info = createErrorInfo(errno, errtips, LegacyErrorCodes.errorCodes, null)
                            result = NetResult(null, json, response.headers, info)
                        }
                    } else {
                        val info = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                        result = NetResult(null, null, response.headers, info)
                    }
                } catch (e: Throwable) {
                    val info = createErrorInfo(null, null, null, e)
                    result = NetResult(null, null, HashMap(), info)
                } finally {
                    stageFinish(collect, result!!)
                }
                result
            }
    }

    // Validation hook for subclasses; accepts everything by default.
    @Throws(Exception::class)
    open fun check_RemoteValidateOnline_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: AppInfoPostLegacy) {
    }

    // Validation hook for subclasses; accepts everything by default.
    @Throws(Exception::class)
    open fun check_RemoteValidateOnline_ResultValidOrThrow(data: TraceResult, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: AppInfoPostLegacy) {
    }

    // Validation hook for subclasses; accepts everything by default.
    @Throws(Exception::class)
    open fun check_RemoteValidate_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: AppInfoPost) {
    }

    // Validation hook for subclasses; accepts everything by default.
    @Throws(Exception::class)
    open fun check_RemoteValidate_ResultValidOrThrow(data: SimpleResult, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: AppInfoPost) {
    }
}
