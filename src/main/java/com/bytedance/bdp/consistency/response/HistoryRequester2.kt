/*
 * Sends three history calls (list, add, remove), each built as a Chain that runs on IO and, when
 * buildTask returns a builder, also on that task. Every request follows the same steps: resolve
 * host and path, gather query values, build the request with a session header, run an overridable
 * request check, send, then turn the response into a NetResult. One ReqInfoCollect per call
 * receives the stage callbacks in a fixed order: create, startUp, request, response, finish.
 * Subclasses supply the abstract query values and may override the check hooks to reject a request
 * or result by throwing.
 */
package com.bytedance.bdp.consistency.response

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

/**
 * Subclasses must provide the five abstract query values used by requestQueryHistory; every other
 * hook has a default.
 */
abstract class HistoryRequester2 : AbsNetRequester() {

    /**
     * query history
     */
    fun requestQueryHistory(): Chain<NetResult<CheckPolicyResponse>> {
        // stageCreate runs at once on the calling thread, while the later stages run inside the
        // map block when the chain executes.
        val c = ReqInfoCollect("QueryHistory")
        stageCreate(c)
        // The builder from buildTask, if any, is attached before the map step is added, so the
        // request body runs under it.
        val chain = Chain.create<Any>()
            .runOnIO()
        val taskBuilder = buildTask("QueryHistory")
        if (taskBuilder != null) {
            chain.runOnTask(taskBuilder)
        }
        return chain
            .map<NetResult<CheckPolicyResponse>> { _ ->
                var _r: NetResult<CheckPolicyResponse>? = null
                // _r starts null, and each branch below (success, server error, transport failure,
                // thrown exception) assigns it before the finally block reads it.
                try {
                    val hostUrl = getNewHostUrl("QueryHistory")
                    val path = "/api/apps/v2/history/list"
                    stageStartUp(c, hostUrl, path)


                    // HashMap has no fixed iteration order, so the query parameters may appear in
                    // the URL in any order.
                    val queries = HashMap<String, String>()
                    queries["device_id"] = getDeviceIdParam()
                    // Each required query value that is empty aborts with ReqParamError, and the
                    // catch below turns that into a failed NetResult instead of letting it escape
                    // the chain.
                    val tmaJssdkVersion = query_QueryHistory_Tmajssdkversion

                    if (tmaJssdkVersion.isEmpty()) {
                        throw ReqParamError("tma_jssdk_version is empty!")
                    }

                    queries["tma_jssdk_version"] = tmaJssdkVersion

                    val deviceType = query_QueryHistory_Devicetype

                    if (deviceType.isEmpty()) {
                        throw ReqParamError("device_type is empty!")
                    }

                    queries["device_type"] = deviceType
                    queries["aid"] = getAidParam()
                    val hostVersionName = query_QueryHistory_Hostversionname

                    if (hostVersionName.isEmpty()) {
                        throw ReqParamError("host_version_name is empty!")
                    }

                    queries["host_version_name"] = hostVersionName
                    val channel = query_QueryHistory_Channel

                    if (channel.isEmpty()) {
                        throw ReqParamError("channel is empty!")
                    }

                    queries["channel"] = channel
                    val osVersion = query_QueryHistory_Osversion

                    if (osVersion.isEmpty()) {
                        throw ReqParamError("os_version is empty!")
                    }

                    queries["os_version"] = osVersion
                    val devicePlatform = query_QueryHistory_Deviceplatform

                    if (devicePlatform.isEmpty()) {
                        throw ReqParamError("device_platform is empty!")
                    }

                    queries["device_platform"] = devicePlatform

                    // path() replaces any path already in hostUrl with the API path; Uri.Builder
                    // encodes each appended query parameter.
                    val url = Uri.parse(hostUrl).buildUpon()
                        .path(path)
                    for (q in queries) {
                        url.appendQueryParameter(q.key, q.value)
                    }
                    val req = BdpRequest()

                            .setUrl(url.build().toString())
                    req.setMethod("GET")

                    // The session header is added before the headers are read, so the request
                    // check below sees it.
                    req.addHeader("X-Tma-Host-Sessionid", getHostSessionParam())



                    val reqHeader = req.getHeaders()




                    // The request hook runs before stageRequest and the network call; if it
                    // throws, nothing is sent and the catch produces the result.
                    check_QueryHistory_RequestValidOrThrow(queries, reqHeader)
                    stageRequest(c, queries, req)

                    val result = doRequest("QueryHistory", req)
                    stageResponse(c, result)

                    val respHeader: Map<String, String>
                    // Two failure levels: a non-successful transport result goes to
                    // createNetErrorInfo, while a successful one is parsed as JSON and err_no
                    // decides the outcome.
                    if (result.isSuccessful()) {
                        val rspObj = JSONObject(result.getStringBody())

                        // getInt throws when err_no is missing or not numeric, and a non-JSON body
                        // makes the JSONObject constructor throw; both end in the catch with empty
                        // headers.
                        val errNo = rspObj.getInt("err_no")

                        // Only err_no 0 counts as success; for example err_no 1 keeps rspObj and
                        // the headers but sets data to null and passes err_tips to
                        // createErrorInfo.
                        if (errNo == 0) {
                            val data = CheckPolicyResponse.parse(rspObj)
                            respHeader = result.getHeaders()

                            // The result hook sees the parsed data plus request and response
                            // headers; throwing here replaces the parsed data with an error
                            // result.
                            check_QueryHistory_ResultValidOrThrow(data, respHeader, queries, req.getHeaders())
                            _r = NetResult(
                                data,
                                rspObj,
                                result.getHeaders(),
                                ErrorInfo(
                                            DefLocalErrorCode.success.code,
                                            DefLocalErrorCode.success.msg
                                    )

                            )
                        } else {
                            // optString does not throw when err_tips is absent, unlike getInt
                            // above.
                            val errTips = rspObj.optString("err_tips")
                            val errorInfo = createErrorInfo(
                                    errNo,
                                    errTips,
                                    null,
                                    null
                            )
                            _r = NetResult(null, rspObj, result.getHeaders(), errorInfo)
                        }

                    } else {

                        // A null transport message is passed on as an empty string; the code and
                        // throwable are forwarded as they are.
                        val errorInfo = createNetErrorInfo(
                            result.getCode(),
                            result.getMessage() ?: "",
                            result.getThrowable()
                        )
                        _r = NetResult(null, null, result.getHeaders(), errorInfo)
                    }
                } catch (e: Throwable) {

                    val errorInfo = createErrorInfo(
                        null,
                        null,
                        null,
                        e
                    )
                    // No response headers are known when an exception is caught, so an empty map
                    // is used.
                    _r = NetResult(null, null, HashMap<String, String>(), errorInfo)

                } finally {

                    // stageFinish gets the final result on every path, inside the map step, so it
                    // runs on the chain's thread rather than the caller's.
                    stageFinish(c, _r!!)

                }
                // Failures are reported through the NetResult value, not by throwing out of the
                // chain.
                _r
            }
    }

    /**
     * Empty by default; an override that throws prevents the request from being sent and yields an
     * error NetResult.
     */
    @Throws(Exception::class)
    open fun check_QueryHistory_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String?>) {

    }

    /**
     * Empty by default; an override that throws turns an err_no 0 response into an error
     * NetResult.
     */
    @Throws(Exception::class)
    open fun check_QueryHistory_ResultValidOrThrow(
        data: CheckPolicyResponse,
        respHeader: Map<String, String>,
        queries: Map<String, String>,
        reqHeader: Map<String, String?>
    ) {

    }

    /**
     * Unlike the other query values this one is open with a default getter, so subclasses need not
     * override it; the empty check in requestQueryHistory still applies to any override.
     */
    open val query_QueryHistory_Tmajssdkversion: String
        @Throws(Exception::class)
        get() = "\"\""

    /**
     * Each abstract query value is read once per requestQueryHistory call inside the try, so a
     * getter that throws yields an error result instead of an exception.
     */
    @get:Throws(Exception::class)
    abstract val query_QueryHistory_Devicetype: String

    @get:Throws(Exception::class)
    abstract val query_QueryHistory_Hostversionname: String

    @get:Throws(Exception::class)
    abstract val query_QueryHistory_Channel: String

    @get:Throws(Exception::class)
    abstract val query_QueryHistory_Osversion: String

    @get:Throws(Exception::class)
    abstract val query_QueryHistory_Deviceplatform: String

    /**
     * add history
     */
    fun requestAddHistory(params: AppidParams): Chain<NetResult<JSONObject>> {
        // Same pipeline as requestQueryHistory, but sent as POST with appid in the query string
        // and the response JSON itself as data.
        val c = ReqInfoCollect("AddHistory")
        stageCreate(c)
        val chain = Chain.create<Any>()
            .runOnIO()
        val taskBuilder = buildTask("AddHistory")
        if (taskBuilder != null) {
            chain.runOnTask(taskBuilder)
        }
        return chain
            .map<NetResult<JSONObject>> { _ ->
                var _r: NetResult<JSONObject>? = null
                try {
                    val hostUrl = getNewHostUrl("AddHistory")
                    val path = "/api/apps/v2/history/add"
                    stageStartUp(c, hostUrl, path)
                    // Validation runs inside the map step, so an empty appId yields an error
                    // NetResult carrying "API : AddHistory request param queryAppid is empty!"
                    // rather than failing at call time.
                    val paramsErr = params.validate()

                    if (paramsErr != null) {
                        throw ReqParamError("API : AddHistory request param $paramsErr")
                    }

                    // Only device_id, aid and appid are sent; none of the abstract query values
                    // are read here.
                    val queries = HashMap<String, String>()
                    queries["device_id"] = getDeviceIdParam()
                    queries["aid"] = getAidParam()
                    queries["appid"] = params.appId

                    val url = Uri.parse(hostUrl).buildUpon()
                        .path(path)
                    for (q in queries) {
                        url.appendQueryParameter(q.key, q.value)
                    }
                    val req = BdpRequest()

                            .setUrl(url.build().toString())
                    // The POST parameters travel in the URL query; no body is set on the request
                    // here.
                    req.setMethod("POST")

                    req.addHeader("X-Tma-Host-Sessionid", getHostSessionParam())



                    val reqHeader = req.getHeaders()




                    check_AddHistory_RequestValidOrThrow(queries, reqHeader)
                    stageRequest(c, queries, req)

                    val result = doRequest("AddHistory", req)
                    stageResponse(c, result)

                    val respHeader: Map<String, String>
                    if (result.isSuccessful()) {
                        val rspObj = JSONObject(result.getStringBody())

                        val errNo = rspObj.getInt("err_no")

                        if (errNo == 0) {
                            // The whole response object serves as data, so data and the raw JSON
                            // in the NetResult are the same object.
                            val data = rspObj
                            respHeader = result.getHeaders()

                            check_AddHistory_ResultValidOrThrow(data, respHeader, queries, req.getHeaders())
                            _r = NetResult(
                                data,
                                rspObj,
                                result.getHeaders(),
                                ErrorInfo(
                                            DefLocalErrorCode.success.code,
                                            DefLocalErrorCode.success.msg
                                    )

                            )
                        } else {
                            val errTips = rspObj.optString("err_tips")
                            val errorInfo = createErrorInfo(
                                    errNo,
                                    errTips,
                                    null,
                                    null
                            )
                            _r = NetResult(null, rspObj, result.getHeaders(), errorInfo)
                        }

                    } else {

                        val errorInfo = createNetErrorInfo(
                            result.getCode(),
                            result.getMessage() ?: "",
                            result.getThrowable()
                        )
                        _r = NetResult(null, null, result.getHeaders(), errorInfo)
                    }
                } catch (e: Throwable) {

                    val errorInfo = createErrorInfo(
                        null,
                        null,
                        null,
                        e
                    )
                    _r = NetResult(null, null, HashMap<String, String>(), errorInfo)

                } finally {

                    stageFinish(c, _r!!)

                }
                _r
            }
    }

    /**
     * Empty by default; throwing here stops AddHistory before stageRequest and the network call.
     */
    @Throws(Exception::class)
    open fun check_AddHistory_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String?>) {

    }

    /**
     * Empty by default; throwing here turns a successful AddHistory response into an error result.
     */
    @Throws(Exception::class)
    open fun check_AddHistory_ResultValidOrThrow(
        data: JSONObject,
        respHeader: Map<String, String>,
        queries: Map<String, String>,
        reqHeader: Map<String, String?>
    ) {

    }

    /**
     * remove history
     */
    fun requestRemoveHistory(params: QueryAppidParams): Chain<NetResult<JSONObject>> {
        // Differs from requestAddHistory only in API name, path and input type, whose queryAppid
        // becomes the appid query value.
        val c = ReqInfoCollect("RemoveHistory")
        stageCreate(c)
        val chain = Chain.create<Any>()
            .runOnIO()
        val taskBuilder = buildTask("RemoveHistory")
        if (taskBuilder != null) {
            chain.runOnTask(taskBuilder)
        }
        return chain
            .map<NetResult<JSONObject>> { _ ->
                var _r: NetResult<JSONObject>? = null
                try {
                    val hostUrl = getNewHostUrl("RemoveHistory")
                    val path = "/api/apps/v2/history/remove"
                    stageStartUp(c, hostUrl, path)
                    // A non-null message from validate is wrapped in ReqParamError with the
                    // RemoveHistory prefix and reported through the catch block.
                    val paramsErr = params.validate()

                    if (paramsErr != null) {
                        throw ReqParamError("API : RemoveHistory request param $paramsErr")
                    }

                    val queries = HashMap<String, String>()
                    queries["device_id"] = getDeviceIdParam()
                    queries["aid"] = getAidParam()
                    queries["appid"] = params.queryAppid

                    val url = Uri.parse(hostUrl).buildUpon()
                        .path(path)
                    for (q in queries) {
                        url.appendQueryParameter(q.key, q.value)
                    }
                    val req = BdpRequest()

                            .setUrl(url.build().toString())
                    req.setMethod("POST")

                    req.addHeader("X-Tma-Host-Sessionid", getHostSessionParam())



                    val reqHeader = req.getHeaders()




                    check_RemoveHistory_RequestValidOrThrow(queries, reqHeader)
                    stageRequest(c, queries, req)

                    val result = doRequest("RemoveHistory", req)
                    stageResponse(c, result)

                    val respHeader: Map<String, String>
                    if (result.isSuccessful()) {
                        val rspObj = JSONObject(result.getStringBody())

                        val errNo = rspObj.getInt("err_no")

                        if (errNo == 0) {
                            // As in AddHistory, the raw response object is returned as data.
                            val data = rspObj
                            respHeader = result.getHeaders()

                            check_RemoveHistory_ResultValidOrThrow(data, respHeader, queries, req.getHeaders())
                            _r = NetResult(
                                data,
                                rspObj,
                                result.getHeaders(),
                                ErrorInfo(
                                            DefLocalErrorCode.success.code,
                                            DefLocalErrorCode.success.msg
                                    )

                            )
                        } else {
                            val errTips = rspObj.optString("err_tips")
                            val errorInfo = createErrorInfo(
                                    errNo,
                                    errTips,
                                    null,
                                    null
                            )
                            _r = NetResult(null, rspObj, result.getHeaders(), errorInfo)
                        }

                    } else {

                        val errorInfo = createNetErrorInfo(
                            result.getCode(),
                            result.getMessage() ?: "",
                            result.getThrowable()
                        )
                        _r = NetResult(null, null, result.getHeaders(), errorInfo)
                    }
                } catch (e: Throwable) {

                    val errorInfo = createErrorInfo(
                        null,
                        null,
                        null,
                        e
                    )
                    _r = NetResult(null, null, HashMap<String, String>(), errorInfo)

                } finally {

                    stageFinish(c, _r!!)

                }
                _r
            }
    }

    /**
     * Empty by default; throwing here stops RemoveHistory before anything is sent.
     */
    @Throws(Exception::class)
    open fun check_RemoveHistory_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String?>) {

    }

    /**
     * Empty by default; throwing here turns a successful RemoveHistory response into an error
     * result.
     */
    @Throws(Exception::class)
    open fun check_RemoveHistory_ResultValidOrThrow(
        data: JSONObject,
        respHeader: Map<String, String>,
        queries: Map<String, String>,
        reqHeader: Map<String, String?>
    ) {

    }
}
