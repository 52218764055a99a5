/*
 * Builds four POST calls to the subscribe-notification endpoints (query, subscribe, show, update),
 * each returned as a Chain that runs on IO and yields a NetResult. Every entry method follows the
 * same order: stageCreate, a chain bound to a task, then a map body. That body runs getNewHostUrl,
 * stageStartUp, optional parameter validation, URL and JSON body building, a request check hook,
 * stageRequest, doRequest, stageResponse, err_no parsing, a result check hook and stageFinish.
 * Subclasses must supply getAidNumParam and may override the check hooks, which by default only
 * return. Each entry method and each map body first consults PatchProxy with its own numeric id.
 */
package com.bytedance.bdp.network.request

import android.net.Uri

import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.AbsNetRequester
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqInfoCollect
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

/**
 * Subclasses must implement getAidNumParam; the check_* hooks are open, so overriding one to throw
 * turns a request or response into an error NetResult.
 */
abstract class SubscribeRequester(@JvmField val appContext: BdpAppContext) : AbsNetRequester(appContext) {
    companion object {
        /**
         * The one static redirect passed to every PatchProxy.proxy call in this class; it starts
         * as null.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    // 入口-查询
    fun requestSubscribeQuery(): Chain<NetResult<SwitchConfigResponse>> {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17349)
        // When the proxy reports isSupported, its result is cast and returned as the whole Chain,
        // so no stages are recorded and no request is built.
        if (patchProxy.isSupported) {
            return patchProxy.result as Chain<NetResult<SwitchConfigResponse>>
        }
        // This key is passed to ReqInfoCollect, buildTask, getNewHostUrl and doRequest, so all
        // four calls see the same API name.
        val apiUnit = "SubscribeQuery"
        val reqInfoCollect = ReqInfoCollect(apiUnit)
        // stageCreate runs before the chain exists; the chain itself is made fresh inside let and
        // does not carry stageCreate's return value.
        val result = (stageCreate(reqInfoCollect).let {
            val scene = Chain.create<Unit>().runOnIO()
            // buildTask may return null; the fallback builder still runs on IO.
            val builder = buildTask(apiUnit) ?: BdpTask.Builder().onIO()
            // The task is tied to appContext through lifecycleOnlyDestroy before the map step is
            // attached.
            scene.runOnTask(builder.lifecycleOnlyDestroy(this.appContext))
            scene
        }).map { value ->
            val patchProxy2 = PatchProxy.proxy(arrayOf<Any?>(this, value), this@SubscribeRequester, changeQuickRedirect, false, 17341)
            // A second proxy check inside the map body; it sits before the try, so a proxied
            // result skips stageFinish as well as the network call.
            if (patchProxy2.isSupported) {
                return@map patchProxy2.result as NetResult<SwitchConfigResponse>
            }
            // The success, err_no, HTTP-failure and catch branches each assign this before the
            // finally reads it with !!.
            var netResult: NetResult<SwitchConfigResponse>? = null
            try {
                val newHostUrl = getNewHostUrl(apiUnit)
                // Host and path are recorded before validation or request building, so a later
                // failure is still reported against this endpoint.
                stageStartUp(reqInfoCollect, newHostUrl, "/api/apps/subscribe_notification/user/v2/query")
                // Nothing is added to this map, so the loop appends no parameters; the same empty
                // map is still handed to the check hooks and stageRequest.
                val queries = HashMap<String, String>()
                // Uri.Builder.path replaces any path the host URL had, while buildUpon keeps that
                // URL's scheme, authority and query.
                val builder = Uri.parse(newHostUrl).buildUpon()
                    .path("/api/apps/subscribe_notification/user/v2/query")
                for (entry in queries.entries) {
                    builder.appendQueryParameter(entry.key, entry.value)
                }
                val request = BdpRequest().setUrl(builder.build().toString())
                request.setMethod("POST")
                // Query sends the host session header; SubscribeShow is the one call that omits
                // it.
                request.addHeader("X-Tma-Host-Sessionid", getHostSessionParam())
                request.addHeader("Content-Type", "application/json")
                val json = JSONObject()
                // Query has no caller parameters, so aid and app_id are the whole body.
                json.put("aid", getAidNumParam())
                json.put("app_id", getAppIdParam())
                // The JSON is serialized only after every field is put; later changes to json
                // would not reach the request.
                val byteArr = postJsonToBytes(json, request)
                request.setData(byteArr)
                val checkHeader = request.headers
                // Runs after the body is set but before stageRequest; a throw here lands in the
                // catch, so no network call is made.
                check_SubscribeQuery_RequestValidOrThrow(queries, checkHeader)
                stageRequest(reqInfoCollect, queries, request)
                val response = doRequest(apiUnit, request)
                stageResponse(reqInfoCollect, response)
                // A non-successful response skips body parsing and builds the error from the HTTP
                // code, message and throwable.
                if (response.isSuccessful) {
                    // A body that is not JSON, or one missing err_no, throws here and is turned
                    // into an error result by the catch.
                    val data = JSONObject(response.stringBody)
                    val errNo = data.getInt("err_no")
                    // Only err_no 0 is parsed into a bean; e.g. {"err_no":0,...} yields a
                    // SwitchConfigResponse with success ErrorInfo, while
                    // {"err_no":5,"err_tips":"t"} yields createErrorInfo(5, "t").
                    if (errNo == 0) {
                        val dataBean = SwitchConfigResponse.parse(data)
                        var checkRespHeader = response.headers
                        // A throw from this hook discards the parsed bean and makes the call fail
                        // through the catch.
                        check_SubscribeQuery_ResultValidOrThrow(dataBean, checkRespHeader, queries, request.headers)
                        val errInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        netResult = NetResult(dataBean, data, response.headers, errInfo)
                    } else {
                        // optString yields an empty string when err_tips is absent, so the error
                        // is still built.
                        val errTips = data.optString("err_tips")
                        val errorInfo = createErrorInfo(errNo, errTips, null, null)
                        // The bean is null but the raw JSON and headers are kept for the caller.
                        netResult = NetResult(null, data, response.headers, errorInfo)
                    }
                } else {
                    // A null message becomes an empty string before createNetErrorInfo.
                    val errInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    netResult = NetResult(null, null, response.headers, errInfo)
                }
            } catch (e: Throwable) {
                // Catches every Throwable, including ReqParamError, JSON errors and check hook
                // throws; headers are replaced by an empty map even if a response had arrived.
                var errInfo = createErrorInfo(null,null,null,e)
                netResult = NetResult(null, null, HashMap(), errInfo)
            } finally {
                // stageFinish receives exactly the NetResult that the map step returns.
                stageFinish(reqInfoCollect, netResult!!)
            }
            netResult
        }
        
        return result
    }

    // 入口-订阅
    fun requestSubscribe(params: SubscriptionsPostValidator): Chain<NetResult<ParsedDataResponse>> {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(params), this, changeQuickRedirect, false, 17355)
        if (patchProxy.isSupported) {
            return patchProxy.result as Chain<NetResult<ParsedDataResponse>>
        }
        val apiUnit = "Subscribe"
        // Same flow as requestSubscribeQuery, with validation of params and a body taken from
        // params.request.
        val reqInfoCollect = ReqInfoCollect(apiUnit)
        val result = (stageCreate(reqInfoCollect).let {
            val scene = Chain.create<Unit>().runOnIO()
            val builder = buildTask(apiUnit) ?: BdpTask.Builder().onIO()
            scene.runOnTask(builder.lifecycleOnlyDestroy(this.appContext))
            scene
        }).map { value ->
            val patchProxy2 = PatchProxy.proxy(arrayOf<Any?>(this, value), this@SubscribeRequester, changeQuickRedirect, false, 17340)
            if (patchProxy2.isSupported) {
                return@map patchProxy2.result as NetResult<ParsedDataResponse>
            }
            var netResult: NetResult<ParsedDataResponse>? = null
            try {
                val newHostUrl = getNewHostUrl(apiUnit)
                stageStartUp(reqInfoCollect, newHostUrl, "/api/apps/subscribe_notification/user/v2/subscribe")
                // validate returns null when the parameters are acceptable; any other value
                // becomes the ReqParamError message.
                val validateResult = params.validate()
                if (validateResult != null) {
                    // This throw is caught below, so bad parameters give an error NetResult rather
                    // than a failed Chain, and doRequest is never reached.
                    throw ReqParamError("API : Subscribe request param $validateResult")
                }
                val queries = HashMap<String, String>()
                val builder = Uri.parse(newHostUrl).buildUpon()
                    .path("/api/apps/subscribe_notification/user/v2/subscribe")
                for (entry in queries.entries) {
                    builder.appendQueryParameter(entry.key, entry.value)
                }
                val request = BdpRequest().setUrl(builder.build().toString())
                request.setMethod("POST")
                request.addHeader("X-Tma-Host-Sessionid", getHostSessionParam())
                request.addHeader("Content-Type", "application/json")
                val param = params.request
                // aid and app_id are put after toJson, so JSONObject.put overwrites any same-named
                // keys the request produced.
                val json = param.toJson()
                json.put("aid", getAidNumParam())
                json.put("app_id", getAppIdParam())
                val byteArr = postJsonToBytes(json, request)
                request.setData(byteArr)
                val checkHeader = request.headers
                // The hook receives the typed request object as well as the headers, so it can
                // check fields before they are sent.
                check_Subscribe_RequestValidOrThrow(queries, checkHeader, param)
                stageRequest(reqInfoCollect, queries, request)
                val response = doRequest(apiUnit, request)
                stageResponse(reqInfoCollect, response)
                if (response.isSuccessful) {
                    val data = JSONObject(response.stringBody)
                    val errNo = data.getInt("err_no")
                    if (errNo == 0) {
                        val dataBean = ParsedDataResponse.parse(data)
                        var checkRespHeader = response.headers
                        // On err_no 0 the parsed ParsedDataResponse is checked against the request
                        // that produced it before success is reported.
                        check_Subscribe_ResultValidOrThrow(dataBean, checkRespHeader, queries, request.headers, param)
                        val errInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        netResult = NetResult(dataBean, data, response.headers, errInfo)
                    } else {
                        val errTips = data.optString("err_tips")
                        val errorInfo = createErrorInfo(errNo, errTips, null, null)
                        netResult = NetResult(null, data, response.headers, errorInfo)
                    }
                } else {
                    val errInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    netResult = NetResult(null, null, response.headers, errInfo)
                }
            } catch (e: Throwable) {
                var errInfo = createErrorInfo(null,null,null,e)
                netResult = NetResult(null, null, HashMap(), errInfo)
            } finally {
                stageFinish(reqInfoCollect, netResult!!)
            }
            netResult
        }
        
        return result
    }

    // 入口-展示
    fun requestSubscribeShow(params: PostDataDescriber): Chain<NetResult<LimitConfigResponse>> {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(params), this, changeQuickRedirect, false, 17351)
        if (patchProxy.isSupported) {
            return patchProxy.result as Chain<NetResult<LimitConfigResponse>>
        }
        val apiUnit = "SubscribeShow"
        // Same flow as requestSubscribe, except for the validator name, the body source and the
        // headers.
        val reqInfoCollect = ReqInfoCollect(apiUnit)
        val result = (stageCreate(reqInfoCollect).let {
            val scene = Chain.create<Unit>().runOnIO()
            val builder = buildTask(apiUnit) ?: BdpTask.Builder().onIO()
            scene.runOnTask(builder.lifecycleOnlyDestroy(this.appContext))
            scene
        }).map { value ->
            val patchProxy2 = PatchProxy.proxy(arrayOf<Any?>(this, value), this@SubscribeRequester, changeQuickRedirect, false, 17342)
            if (patchProxy2.isSupported) {
                return@map patchProxy2.result as NetResult<LimitConfigResponse>
            }
            var netResult: NetResult<LimitConfigResponse>? = null
            try {
                val newHostUrl = getNewHostUrl(apiUnit)
                stageStartUp(reqInfoCollect, newHostUrl, "/api/apps/subscribe_notification/user/v3/show")
                // describePostJson acts as the validator here: non-null means invalid and stops
                // the call before any request is built.
                val validateResult = params.describePostJson()
                if (validateResult != null) {
                    throw ReqParamError("API : SubscribeShow request param $validateResult")
                }
                val queries = HashMap<String, String>()
                val builder = Uri.parse(newHostUrl).buildUpon()
                    .path("/api/apps/subscribe_notification/user/v3/show")
                for (entry in queries.entries) {
                    builder.appendQueryParameter(entry.key, entry.value)
                }
                val request = BdpRequest().setUrl(builder.build().toString())
                request.setMethod("POST")
                // Only Content-Type is added, so the check hook below sees no session header for
                // this call.
                request.addHeader("Content-Type", "application/json")
                // params.postData is a TplIdsPostData, the type both SubscribeShow check hooks
                // expect.
                val param = params.postData
                val json = param.toJson()
                // As in the other calls, aid and app_id overwrite any same-named keys from
                // postData's JSON.
                json.put("aid", getAidNumParam())
                json.put("app_id", getAppIdParam())
                val byteArr = postJsonToBytes(json, request)
                request.setData(byteArr)
                val checkHeader = request.headers
                check_SubscribeShow_RequestValidOrThrow(queries, checkHeader, param)
                stageRequest(reqInfoCollect, queries, request)
                val response = doRequest(apiUnit, request)
                stageResponse(reqInfoCollect, response)
                if (response.isSuccessful) {
                    val data = JSONObject(response.stringBody)
                    val errNo = data.getInt("err_no")
                    if (errNo == 0) {
                        // On err_no 0 the body is parsed into LimitConfigResponse and then passed
                        // to the result hook with the original postData.
                        val dataBean = LimitConfigResponse.parse(data)
                        var checkRespHeader = response.headers
                        check_SubscribeShow_ResultValidOrThrow(dataBean, checkRespHeader, queries, request.headers, param)
                        val errInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        netResult = NetResult(dataBean, data, response.headers, errInfo)
                    } else {
                        val errTips = data.optString("err_tips")
                        val errorInfo = createErrorInfo(errNo, errTips, null, null)
                        netResult = NetResult(null, data, response.headers, errorInfo)
                    }
                } else {
                    val errInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    netResult = NetResult(null, null, response.headers, errInfo)
                }
            } catch (e: Throwable) {
                var errInfo = createErrorInfo(null,null,null,e)
                netResult = NetResult(null, null, HashMap(), errInfo)
            } finally {
                stageFinish(reqInfoCollect, netResult!!)
            }
            netResult
        }
        
        return result
    }

    // 入口-更新
    fun requestSubscribeUpdate(params: SwitchPostJsonCheck): Chain<NetResult<SwitchConfigResponse2>> {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(params), this, changeQuickRedirect, false, 17347)
        if (patchProxy.isSupported) {
            return patchProxy.result as Chain<NetResult<SwitchConfigResponse2>>
        }
        val apiUnit = "SubscribeUpdate"
        // Same flow as requestSubscribe, with getErrorMessage as the validator and
        // SwitchConfigResponse2 as the parsed type.
        val reqInfoCollect = ReqInfoCollect(apiUnit)
        val result = (stageCreate(reqInfoCollect).let {
            val scene = Chain.create<Unit>().runOnIO()
            val builder = buildTask(apiUnit) ?: BdpTask.Builder().onIO()
            scene.runOnTask(builder.lifecycleOnlyDestroy(this.appContext))
            scene
        }).map { value ->
            val patchProxy2 = PatchProxy.proxy(arrayOf<Any?>(this, value), this@SubscribeRequester, changeQuickRedirect, false, 17343)
            if (patchProxy2.isSupported) {
                return@map patchProxy2.result as NetResult<SwitchConfigResponse2>
            }
            var netResult: NetResult<SwitchConfigResponse2>? = null
            try {
                val newHostUrl = getNewHostUrl(apiUnit)
                stageStartUp(reqInfoCollect, newHostUrl, "/api/apps/subscribe_notification/user/v2/update")
                // A non-null message rejects the parameters before any request object is created.
                val validateResult = params.getErrorMessage()
                if (validateResult != null) {
                    throw ReqParamError("API : SubscribeUpdate request param $validateResult")
                }
                val queries = HashMap<String, String>()
                val builder = Uri.parse(newHostUrl).buildUpon()
                    .path("/api/apps/subscribe_notification/user/v2/update")
                for (entry in queries.entries) {
                    builder.appendQueryParameter(entry.key, entry.value)
                }
                val request = BdpRequest().setUrl(builder.build().toString())
                request.setMethod("POST")
                request.addHeader("X-Tma-Host-Sessionid", getHostSessionParam())
                request.addHeader("Content-Type", "application/json")
                // postData here is a SwitchPostBody, matching the SubscribeUpdate check hooks.
                val param = params.postData
                val json = param.toJson()
                json.put("aid", getAidNumParam())
                json.put("app_id", getAppIdParam())
                val byteArr = postJsonToBytes(json, request)
                request.setData(byteArr)
                val checkHeader = request.headers
                // Runs after the body is set but before stageRequest; a throw prevents the network
                // call.
                check_SubscribeUpdate_RequestValidOrThrow(queries, checkHeader, param)
                stageRequest(reqInfoCollect, queries, request)
                val response = doRequest(apiUnit, request)
                stageResponse(reqInfoCollect, response)
                if (response.isSuccessful) {
                    val data = JSONObject(response.stringBody)
                    val errNo = data.getInt("err_no")
                    if (errNo == 0) {
                        // The update reply parses into SwitchConfigResponse2, not the
                        // SwitchConfigResponse that the query call uses.
                        val dataBean = SwitchConfigResponse2.parse(data)
                        var checkRespHeader = response.headers
                        check_SubscribeUpdate_ResultValidOrThrow(dataBean, checkRespHeader, queries, request.headers, param)
                        val errInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        netResult = NetResult(dataBean, data, response.headers, errInfo)
                    } else {
                        val errTips = data.optString("err_tips")
                        val errorInfo = createErrorInfo(errNo, errTips, null, null)
                        netResult = NetResult(null, data, response.headers, errorInfo)
                    }
                } else {
                    val errInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    netResult = NetResult(null, null, response.headers, errInfo)
                }
            } catch (e: Throwable) {
                var errInfo = createErrorInfo(null,null,null,e)
                netResult = NetResult(null, null, HashMap(), errInfo)
            } finally {
                stageFinish(reqInfoCollect, netResult!!)
            }
            netResult
        }
        
        return result
    }

    /**
     * Called inside each try block, so an exception from an implementation becomes an error
     * NetResult rather than escaping the Chain.
     */
    @Throws(Exception::class)
    abstract fun getAidNumParam(): Long

    /**
     * The base hook throws nothing; it only consults the proxy and returns, so every request
     * passes unless a subclass overrides it.
     */
    @Throws(Exception::class)
    open fun check_SubscribeQuery_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
        val patchProxy = PatchProxy.proxy(arrayOf(queries, reqHeader), this, changeQuickRedirect, false, 17346)
        if (patchProxy.isSupported) {
            return
        }
    }

    /**
     * The base version accepts any parsed response; an override that throws turns an err_no 0
     * reply into an error result.
     */
    @Throws(Exception::class)
    open fun check_SubscribeQuery_ResultValidOrThrow(data: SwitchConfigResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
        val patchProxy = PatchProxy.proxy(arrayOf(data, respHeader, queries, reqHeader), this, changeQuickRedirect, false, 17354)
        if (patchProxy.isSupported) {
            return
        }
    }

    /**
     * Receives the TplIdsPostData body before sending; the base version consults the proxy and
     * otherwise returns.
     */
    @Throws(Exception::class)
    open fun check_SubscribeShow_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: TplIdsPostData) {
        val patchProxy = PatchProxy.proxy(arrayOf(queries, reqHeader, postData), this, changeQuickRedirect, false, 17344)
        if (patchProxy.isSupported) {
            return
        }
    }

    /**
     * Runs only on err_no 0, after LimitConfigResponse.parse; the base version never rejects.
     */
    @Throws(Exception::class)
    open fun check_SubscribeShow_ResultValidOrThrow(data: LimitConfigResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: TplIdsPostData) {
        val patchProxy = PatchProxy.proxy(arrayOf(data, respHeader, queries, reqHeader, postData), this, changeQuickRedirect, false, 17350)
        if (patchProxy.isSupported) {
            return
        }
    }

    /**
     * Checks the SubscribeUpdate request with its SwitchPostBody; by default it only returns.
     */
    @Throws(Exception::class)
    open fun check_SubscribeUpdate_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: SwitchPostBody) {
        val patchProxy = PatchProxy.proxy(arrayOf(queries, reqHeader, postData), this, changeQuickRedirect, false, 17353)
        if (patchProxy.isSupported) {
            return
        }
    }

    /**
     * Runs after SwitchConfigResponse2 is parsed and before success is built; by default it never
     * throws.
     */
    @Throws(Exception::class)
    open fun check_SubscribeUpdate_ResultValidOrThrow(data: SwitchConfigResponse2, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: SwitchPostBody) {
        val patchProxy = PatchProxy.proxy(arrayOf(data, respHeader, queries, reqHeader, postData), this, changeQuickRedirect, false, 17348)
        if (patchProxy.isSupported) {
            return
        }
    }

    /**
     * Gets the SubscriptionsRequest that was serialized into the body; the base version leaves it
     * unchanged and returns.
     */
    @Throws(Exception::class)
    open fun check_Subscribe_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: SubscriptionsRequest) {
        val patchProxy = PatchProxy.proxy(arrayOf(queries, reqHeader, postData), this, changeQuickRedirect, false, 17345)
        if (patchProxy.isSupported) {
            return
        }
    }

    /**
     * Last check before requestSubscribe reports success; the base version accepts every
     * ParsedDataResponse.
     */
    @Throws(Exception::class)
    open fun check_Subscribe_ResultValidOrThrow(data: ParsedDataResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: SubscriptionsRequest) {
        val patchProxy = PatchProxy.proxy(arrayOf(data, respHeader, queries, reqHeader, postData), this, changeQuickRedirect, false, 17352)
        if (patchProxy.isSupported) {
            return
        }
    }
}
