/*
 * Sends four GET requests to collect endpoints that list, remove, sort and add entries, and
 * returns each one as a Chain bound to an IO task. Each public request method creates a
 * ReqInfoCollect and records it with stageCreate. It then maps the chain through a private flow
 * class, which builds the query map and URL, runs the subclass check hooks, sends the request
 * through doRequest and turns the JSON body into a NetResult. Each flow reports to the base
 * requester in a fixed order (stageStartUp, stageRequest, stageResponse, then stageFinish) and
 * passes the same ReqInfoCollect to every stage of one call. Parameter errors, network failures,
 * nonzero server error codes and malformed JSON all end as a NetResult carrying ErrorInfo, not as
 * a thrown exception.
 */
package com.bytedance.bdp.network.request

import android.net.Uri
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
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
 * Open so that a subclass can override the check_ hooks; appContext goes to the base requester and
 * also sets the lifecycle of each request task.
 */
open class CollectApi(val appContext: BdpAppContext) : AbsNetRequester(appContext) {

    companion object {
        /**
         * Shared by every method of the class: when PatchProxy.proxy reports isSupported, the
         * method returns the proxied result and skips its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Fetches the collect list; unlike the other three requests it takes no parameters and sends
     * only the aid and appid supplied by the base requester.
     */
    fun requestGetCollectList(): Chain<NetResult<ListResponse>> {
        // Every PatchProxy call in the class passes its arguments plus an id, and the sixteen ids
        // used here are all distinct.
        val patchRedirectResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 17251)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Chain<NetResult<ListResponse>>
        }
        // The flow later receives this same ReqInfoCollect, so stageCreate here and the stage
        // calls inside the flow all report on one record.
        val reqInfo = ReqInfoCollect("GetCollectList")
        stageCreate(reqInfo)
        val chain = Chain.create<Any?>().runOnIO()
        // buildTask may return null for this name, in which case a plain builder set to run on IO
        // is used instead.
        val builder = buildTask("GetCollectList") ?: BdpTask.Builder().onIO()
        // The lifecycle is set on the builder before runOnTask binds the chain to it in the next
        // step.
        builder.lifecycleOnlyDestroy(appContext)
        chain.runOnTask(builder)
        // The flow receives the chain's value but does not use it; all request data comes from
        // reqInfo, the captured api and the params.
        return chain.map(GetCollectListFlow(this, reqInfo))
    }

    /**
     * Removes one entry; checkQueryAppid checks params inside the flow, not here, so an invalid
     * value still yields a chain that ends in an error result.
     */
    fun requestRemoveCollect(params: QueryAppid): Chain<NetResult<JSONObject>> {
        val patchRedirectResult = PatchProxy.proxy(arrayOf<Any?>(params), this, changeQuickRedirect, false, 17246)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Chain<NetResult<JSONObject>>
        }
        // The lowercase name removeCollect is repeated in the flow's getNewHostUrl and doRequest
        // calls; the other requests repeat their capitalized names the same way.
        val reqInfo = ReqInfoCollect("removeCollect")
        stageCreate(reqInfo)
        val chain = Chain.create<Any?>().runOnIO()
        val builder = buildTask("removeCollect") ?: BdpTask.Builder().onIO()
        builder.lifecycleOnlyDestroy(appContext)
        chain.runOnTask(builder)
        return chain.map(RemoveCollectFlow(this, reqInfo, params))
    }

    /**
     * Moves one entry relative to another: params supplies appId, pivotAppId and isBefore, which
     * the flow sends as appid, pivot_appid and is_before.
     */
    fun requestSortCollect(params: AppQueryParams): Chain<NetResult<JSONObject>> {
        val patchRedirectResult = PatchProxy.proxy(arrayOf<Any?>(params), this, changeQuickRedirect, false, 17248)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Chain<NetResult<JSONObject>>
        }
        val reqInfo = ReqInfoCollect("SortCollect")
        stageCreate(reqInfo)
        val chain = Chain.create<Any?>().runOnIO()
        val builder = buildTask("SortCollect") ?: BdpTask.Builder().onIO()
        builder.lifecycleOnlyDestroy(appContext)
        chain.runOnTask(builder)
        return chain.map(SortCollectFlow(this, reqInfo, params))
    }

    /**
     * Adds one entry and, unlike remove and sort, parses the success body into a PagedResult
     * instead of returning the raw JSONObject.
     */
    fun requestAddCollect(params: AppidParams): Chain<NetResult<PagedResult>> {
        val patchRedirectResult = PatchProxy.proxy(arrayOf<Any?>(params), this, changeQuickRedirect, false, 17249)
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as Chain<NetResult<PagedResult>>
        }
        val reqInfo = ReqInfoCollect("AddCollect")
        stageCreate(reqInfo)
        val chain = Chain.create<Any?>().runOnIO()
        val builder = buildTask("AddCollect") ?: BdpTask.Builder().onIO()
        builder.lifecycleOnlyDestroy(appContext)
        chain.runOnTask(builder)
        return chain.map(AddCollectFlow(this, reqInfo, params))
    }

    // Validation hooks for subclasses; the defaults accept everything.
    @Throws(Exception::class)
    open fun check_GetCollectList_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
        // The flow calls this with its final query map and request headers before sending; an
        // override that throws stops the call, and the flow's catch turns the exception into an
        // error NetResult.
        if (PatchProxy.proxy(arrayOf<Any?>(queries, reqHeader), this, changeQuickRedirect, false, 17244).isSupported) {
            return
        }
    }

    /**
     * Called only after a body with error 0 has been parsed; a throw here discards the parsed
     * data, and the flow returns an error result with an empty header map.
     */
    @Throws(Exception::class)
    open fun check_GetCollectList_ResultValidOrThrow(data: ListResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(data, respHeader, queries, reqHeader), this, changeQuickRedirect, false, 17254).isSupported) {
            return
        }
    }

    /**
     * Runs one GetCollectList request synchronously inside the chain; the other three flow classes
     * take the same steps and differ in path, parameter check, queries and how the success body is
     * typed.
     */
    private class GetCollectListFlow(
        private val api: CollectApi,
        private val reqInfo: ReqInfoCollect
    ) : (Flow, Any?) -> NetResult<ListResponse> {
        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }

        override fun invoke(flow: Flow, value: Any?): NetResult<ListResponse> {
            val patchRedirectResult = PatchProxy.proxy(arrayOf<Any?>(flow, value), this, patchRedirect, false, 17241)
            if (patchRedirectResult.isSupported) {
                return patchRedirectResult.result as NetResult<ListResponse>
            }
            // The try branches and the catch each set this, so the stageFinish call in finally
            // sees the outcome of a success, a server error code, a network failure or a thrown
            // exception alike.
            var result: NetResult<ListResponse>? = null
            try {
                val basePath = "/api/apps/collect/getcollectlist"
                val newHostUrl = api.getNewHostUrl("GetCollectList")
                // Comes before anything that can fail, so every call that ends in stageFinish also
                // has a matching start stage.
                api.stageStartUp(reqInfo, newHostUrl, basePath)

                // Because this is a HashMap, the order in which the loop below appends the query
                // parameters is not fixed.
                val queries = HashMap<String, String>().apply {
                    put("aid", api.getAidParam())
                    put("appid", api.getAppIdParam())
                }

                // Uri.Builder.path replaces any path in the host URL with basePath, and
                // appendQueryParameter encodes each key and value as it adds them.
                val uri = Uri.parse(newHostUrl).buildUpon().path(basePath)
                for ((k, v) in queries) {
                    uri.appendQueryParameter(k, v)
                }

                val request = BdpRequest().setUrl(uri.build().toString())
                request.setMethod("GET")
                // The session value travels as a header, not a query, so the check hook sees it in
                // request.headers but not in queries.
                request.addHeader("X-Tma-Host-Sessionid", api.getHostSessionParam())

                // Runs before stageRequest, so a throwing hook means neither stageRequest nor
                // doRequest is called for this request.
                api.check_GetCollectList_RequestValidOrThrow(queries, request.headers)
                api.stageRequest(reqInfo, queries, request)

                val netResp = api.doRequest("GetCollectList", request)
                api.stageResponse(reqInfo, netResp)

                // Trace: a successful response with body {"error":0,...} goes to
                // ListResponse.parse; {"error":3,"message":"m"} yields null data, keeps the body
                // JSON and builds ErrorInfo from createErrorInfo(3, "m", null, null); a body with
                // no error field makes getInt throw, which lands in the catch.
                if (netResp.isSuccessful) {
                    val bodyStr = netResp.stringBody
                    val bodyJson = JSONObject(bodyStr)
                    val error = bodyJson.getInt("error")
                    if (error == 0) {
                        val data = ListResponse.parse(bodyJson)
                        api.check_GetCollectList_ResultValidOrThrow(data, netResp.headers, queries, request.headers)
                        result = NetResult(data, bodyJson, netResp.headers, ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg))
                    } else {
                        // optString does not throw when message is missing, so a server error
                        // without a message still produces a result from this branch.
                        val message = bodyJson.optString("message")
                        val errorInfo = api.createErrorInfo(error, message, null, null)
                        result = NetResult(null, bodyJson, netResp.headers, errorInfo)
                    }
                } else {
                    // A transport failure keeps the response headers but has no body JSON, and a
                    // null message becomes an empty string before createNetErrorInfo.
                    result = NetResult(null, null, netResp.headers, api.createNetErrorInfo(netResp.code, netResp.message ?: "", netResp.throwable))
                }
            } catch (e: Throwable) {
                // JSONException from parsing, exceptions thrown by the check hooks and any other
                // Throwable become a result with no data, no body and an empty header map.
                result = NetResult(null, null, HashMap(), api.createErrorInfo(null, null, null, e))
            } finally {
                // Runs after the try or the catch has set the result, so each request reaches
                // stageFinish once on its way out.
                api.stageFinish(reqInfo, result!!)
            }
            return result
        }
    }

    /**
     * Same contract as the GetCollectList request hook, applied to the removeCollect query map of
     * aid and appid.
     */
    @Throws(Exception::class)
    open fun check_RemoveCollect_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(queries, reqHeader), this, changeQuickRedirect, false, 17245).isSupported) {
            return
        }
    }

    /**
     * data is the whole response body JSON, the same object the result stores as its raw JSON.
     */
    @Throws(Exception::class)
    open fun check_RemoveCollect_ResultValidOrThrow(data: JSONObject, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(data, respHeader, queries, reqHeader), this, changeQuickRedirect, false, 17253).isSupported) {
            return
        }
    }

    /**
     * Differs from GetCollectListFlow by checking params first and by taking appid from params
     * instead of from the base requester.
     */
    private class RemoveCollectFlow(
        private val api: CollectApi,
        private val reqInfo: ReqInfoCollect,
        private val params: QueryAppid
    ) : (Flow, Any?) -> NetResult<JSONObject> {
        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }

        override fun invoke(flow: Flow, value: Any?): NetResult<JSONObject> {
            val patchRedirectResult = PatchProxy.proxy(arrayOf<Any?>(flow, value), this, patchRedirect, false, 17242)
            if (patchRedirectResult.isSupported) {
                return patchRedirectResult.result as NetResult<JSONObject>
            }
            var result: NetResult<JSONObject>? = null
            try {
                val basePath = "/api/apps/collect/removecollect"
                val newHostUrl = api.getNewHostUrl("removeCollect")
                api.stageStartUp(reqInfo, newHostUrl, basePath)

                // A non-null return from checkQueryAppid describes the problem; it is thrown as
                // ReqParamError, so the catch turns it into an error result and no request is
                // sent.
                val paramsValidRes = params.checkQueryAppid()
                if (paramsValidRes != null) {
                    throw ReqParamError("API : removeCollect request param " + paramsValidRes)
                }

                val queries = HashMap<String, String>().apply {
                    put("aid", api.getAidParam())
                    // Takes appid from params.queryAppid, not from api.getAppIdParam as
                    // GetCollectListFlow does.
                    put("appid", params.queryAppid)
                }

                val uri = Uri.parse(newHostUrl).buildUpon().path(basePath)
                for ((k, v) in queries) {
                    uri.appendQueryParameter(k, v)
                }

                val request = BdpRequest().setUrl(uri.build().toString())
                request.setMethod("GET")
                request.addHeader("X-Tma-Host-Sessionid", api.getHostSessionParam())

                api.check_RemoveCollect_RequestValidOrThrow(queries, request.headers)
                api.stageRequest(reqInfo, queries, request)

                val netResp = api.doRequest("removeCollect", request)
                api.stageResponse(reqInfo, netResp)

                if (netResp.isSuccessful) {
                    val bodyStr = netResp.stringBody
                    val bodyJson = JSONObject(bodyStr)
                    val error = bodyJson.getInt("error")
                    if (error == 0) {
                        api.check_RemoveCollect_ResultValidOrThrow(bodyJson, netResp.headers, queries, request.headers)
                        // On success the body JSON fills both the data and the raw slots of
                        // NetResult, because this call has no typed response.
                        result = NetResult(bodyJson, bodyJson, netResp.headers, ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg))
                    } else {
                        val message = bodyJson.optString("message")
                        val errorInfo = api.createErrorInfo(error, message, null, null)
                        result = NetResult(null, bodyJson, netResp.headers, errorInfo)
                    }
                } else {
                    result = NetResult(null, null, netResp.headers, api.createNetErrorInfo(netResp.code, netResp.message ?: "", netResp.throwable))
                }
            } catch (e: Throwable) {
                result = NetResult(null, null, HashMap(), api.createErrorInfo(null, null, null, e))
            } finally {
                api.stageFinish(reqInfo, result!!)
            }
            return result
        }
    }

    @Throws(Exception::class)
    open fun check_SortCollect_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(queries, reqHeader), this, changeQuickRedirect, false, 17255).isSupported) {
            return
        }
    }

    /**
     * As with removeCollect, data is the raw body JSON, checked only when error is 0.
     */
    @Throws(Exception::class)
    open fun check_SortCollect_ResultValidOrThrow(data: JSONObject, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(data, respHeader, queries, reqHeader), this, changeQuickRedirect, false, 17247).isSupported) {
            return
        }
    }

    /**
     * Same steps as RemoveCollectFlow, except that params.validate gates the request and four
     * queries are sent.
     */
    private class SortCollectFlow(
        private val api: CollectApi,
        private val reqInfo: ReqInfoCollect,
        private val params: AppQueryParams
    ) : (Flow, Any?) -> NetResult<JSONObject> {
        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }

        override fun invoke(flow: Flow, value: Any?): NetResult<JSONObject> {
            val patchRedirectResult = PatchProxy.proxy(arrayOf<Any?>(flow, value), this, patchRedirect, false, 17243)
            if (patchRedirectResult.isSupported) {
                return patchRedirectResult.result as NetResult<JSONObject>
            }
            var result: NetResult<JSONObject>? = null
            try {
                val basePath = "/api/apps/collect/sortcollect"
                val newHostUrl = api.getNewHostUrl("SortCollect")
                api.stageStartUp(reqInfo, newHostUrl, basePath)

                // A non-null message from validate becomes a ReqParamError after stageStartUp, so
                // stageFinish still records the failed call.
                val paramsValidRes = params.validate()
                if (paramsValidRes != null) {
                    throw ReqParamError("API : SortCollect request param " + paramsValidRes)
                }

                val queries = HashMap<String, String>().apply {
                    put("aid", api.getAidParam())
                    put("appid", params.appId)
                    // pivot_appid and is_before join aid and appid, so the URL carries four query
                    // parameters in HashMap order.
                    put("pivot_appid", params.pivotAppId)
                    put("is_before", params.isBefore)
                }

                val uri = Uri.parse(newHostUrl).buildUpon().path(basePath)
                for ((k, v) in queries) {
                    uri.appendQueryParameter(k, v)
                }

                val request = BdpRequest().setUrl(uri.build().toString())
                request.setMethod("GET")
                request.addHeader("X-Tma-Host-Sessionid", api.getHostSessionParam())

                api.check_SortCollect_RequestValidOrThrow(queries, request.headers)
                api.stageRequest(reqInfo, queries, request)

                val netResp = api.doRequest("SortCollect", request)
                api.stageResponse(reqInfo, netResp)

                if (netResp.isSuccessful) {
                    val bodyStr = netResp.stringBody
                    val bodyJson = JSONObject(bodyStr)
                    val error = bodyJson.getInt("error")
                    if (error == 0) {
                        api.check_SortCollect_ResultValidOrThrow(bodyJson, netResp.headers, queries, request.headers)
                        // As in RemoveCollectFlow, the body JSON serves as both the data and the
                        // raw body of the result.
                        result = NetResult(bodyJson, bodyJson, netResp.headers, ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg))
                    } else {
                        val message = bodyJson.optString("message")
                        val errorInfo = api.createErrorInfo(error, message, null, null)
                        result = NetResult(null, bodyJson, netResp.headers, errorInfo)
                    }
                } else {
                    result = NetResult(null, null, netResp.headers, api.createNetErrorInfo(netResp.code, netResp.message ?: "", netResp.throwable))
                }
            } catch (e: Throwable) {
                result = NetResult(null, null, HashMap(), api.createErrorInfo(null, null, null, e))
            } finally {
                api.stageFinish(reqInfo, result!!)
            }
            return result
        }
    }

    @Throws(Exception::class)
    open fun check_AddCollect_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(queries, reqHeader), this, changeQuickRedirect, false, 17252).isSupported) {
            return
        }
    }

    /**
     * Unlike the remove and sort hooks, data here is the PagedResult parsed from the body, not the
     * body JSON itself.
     */
    @Throws(Exception::class)
    open fun check_AddCollect_ResultValidOrThrow(data: PagedResult, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(data, respHeader, queries, reqHeader), this, changeQuickRedirect, false, 17250).isSupported) {
            return
        }
    }

    /**
     * Sends the same two queries as RemoveCollectFlow, but checks params with validate and parses
     * a PagedResult on success.
     */
    private class AddCollectFlow(
        private val api: CollectApi,
        private val reqInfo: ReqInfoCollect,
        private val params: AppidParams
    ) : (Flow, Any?) -> NetResult<PagedResult> {
        companion object {
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }

        override fun invoke(flow: Flow, value: Any?): NetResult<PagedResult> {
            val patchRedirectResult = PatchProxy.proxy(arrayOf<Any?>(flow, value), this, patchRedirect, false, 17240)
            if (patchRedirectResult.isSupported) {
                return patchRedirectResult.result as NetResult<PagedResult>
            }
            var result: NetResult<PagedResult>? = null
            try {
                val basePath = "/api/apps/collect/addcollect"
                val newHostUrl = api.getNewHostUrl("AddCollect")
                api.stageStartUp(reqInfo, newHostUrl, basePath)

                val paramsValidRes = params.validate()
                // This check runs before the query map is built, so a rejected AppidParams never
                // reaches the URL builder or doRequest.
                if (paramsValidRes != null) {
                    throw ReqParamError("API : AddCollect request param " + paramsValidRes)
                }

                val queries = HashMap<String, String>().apply {
                    put("aid", api.getAidParam())
                    put("appid", params.queryAppid)
                }

                val uri = Uri.parse(newHostUrl).buildUpon().path(basePath)
                for ((k, v) in queries) {
                    uri.appendQueryParameter(k, v)
                }

                val request = BdpRequest().setUrl(uri.build().toString())
                request.setMethod("GET")
                request.addHeader("X-Tma-Host-Sessionid", api.getHostSessionParam())

                api.check_AddCollect_RequestValidOrThrow(queries, request.headers)
                api.stageRequest(reqInfo, queries, request)

                val netResp = api.doRequest("AddCollect", request)
                api.stageResponse(reqInfo, netResp)

                if (netResp.isSuccessful) {
                    val bodyStr = netResp.stringBody
                    val bodyJson = JSONObject(bodyStr)
                    val error = bodyJson.getInt("error")
                    if (error == 0) {
                        // fromJson runs inside the try, so a parse failure is reported through the
                        // catch like any other error.
                        val data = PagedResult.fromJson(bodyJson)
                        api.check_AddCollect_ResultValidOrThrow(data, netResp.headers, queries, request.headers)
                        result = NetResult(data, bodyJson, netResp.headers, ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg))
                    } else {
                        val message = bodyJson.optString("message")
                        val errorInfo = api.createErrorInfo(error, message, null, null)
                        result = NetResult(null, bodyJson, netResp.headers, errorInfo)
                    }
                } else {
                    result = NetResult(null, null, netResp.headers, api.createNetErrorInfo(netResp.code, netResp.message ?: "", netResp.throwable))
                }
            } catch (e: Throwable) {
                // Every error result has null data, so a caller tells success from failure by the
                // ErrorInfo, not by the other fields alone.
                result = NetResult(null, null, HashMap(), api.createErrorInfo(null, null, null, e))
            } finally {
                api.stageFinish(reqInfo, result!!)
            }
            return result
        }
    }
}
