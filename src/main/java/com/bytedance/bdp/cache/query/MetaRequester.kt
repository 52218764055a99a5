/*
 * Sends three GET lookups (batchMeta, liveMeta and meta), each on an IO BdpTask, and reports a
 * NetResult to a RequestCallback. Each request method runs the same pipeline: record creation,
 * resolve host and path from the params or from defaults, validate the params, and build a query
 * map from the params plus values the subclass supplies. It then encodes that map into a URL, adds
 * headers and timeouts, runs the request check hook, sends, and on success parses the JSON body
 * and runs the result check hook. Any throw inside that pipeline becomes an error NetResult
 * instead of escaping, and stageFinish runs before the callback. Subclasses provide the required
 * device and SDK values through abstract properties and may override the optional values, the
 * headers and the check hooks.
 */
package com.bytedance.bdp.cache.query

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
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

/**
 * Base requester for the three lookups; it inherits the staging, host, request and error helpers
 * from AbsNetRequester and adds the properties and hooks that a concrete subclass fills in.
 */
abstract class MetaRequester : AbsNetRequester() {

    /**
     * Queries a list of app ids and delivers a QueryListData result; the callback is invoked from
     * the task's thread, not the caller's.
     */
    fun requestBatchMeta(params: QueryAppidListParams, callback: RequestCallback<QueryListData>) {
        // When the proxy reports isSupported, the method returns at once, so neither a task nor a
        // callback happens for that call.
        if (PatchProxy.proxy(arrayOf<Any?>(params, callback), this, changeQuickRedirect, false, 17203).isSupported) {
            return
        }

        // The request record is created and staged on the caller's thread, before the task is
        // scheduled, so the record exists even if the task starts late.
        val reqInfo = ReqInfoCollect("batchMeta")
        stageCreate(reqInfo)
        val r = Runnable {
            var rsp: NetResult<QueryListData>? = null
            try {
                // A non-null versionTag replaces the resolved host and a non-null appidTag
                // replaces the default path, so the params can point the call at another endpoint.
                val finalHost = params.versionTag ?: getHostUrl("batchMeta")
                val finalPath = params.appidTag ?: "/api/apps/BatchMeta"
                // Start-up is staged before validation, so requests rejected by validate() still
                // show a start stage followed by a finish stage.
                stageStartUp(reqInfo, finalHost, finalPath)

                // validate() returns an error description or null; a non-null value is thrown as
                // ReqParamError and ends up as an error result through the catch below.
                val paramCheckError = params.validate()
                if (paramCheckError != null) {
                    throw ReqParamError("API : batchMeta request param $paramCheckError")
                }

                // A HashMap gives no fixed order, so the order of parameters in the final URL
                // follows hash iteration, not the order of the puts.
                val query: MutableMap<String, String> = HashMap()

                // The three SDK version values are optional: when a property returns null, its key
                // is left out of the URL entirely instead of being sent empty.
                val tmaJsSdkVersionParamValue = tmaJsSdkVersionParam
                if (tmaJsSdkVersionParamValue != null) {
                    query["tma_jssdk_version"] = tmaJsSdkVersionParamValue
                }

                val bdpJsSdkVersionParamValue = bdpJsSdkVersionParam
                if (bdpJsSdkVersionParamValue != null) {
                    query["bdp_jssdk_version"] = bdpJsSdkVersionParamValue
                }

                val bdpSdkVersionParamValue = bdpSdkVersionParam
                if (bdpSdkVersionParamValue != null) {
                    query["bdp_sdk_version"] = bdpSdkVersionParamValue
                }

                query["version"] = params.queryVersion
                query["appidList"] = params.queryAppidList

                // ttcode is required; an empty value stops the request before anything is sent and
                // produces a ReqParamError result.
                val ttCodeStr = ttCodeParam
                if (ttCodeStr.isEmpty()) {
                    throw ReqParamError("ttcode is empty!")
                }
                query["ttcode"] = ttCodeStr
                query["aid"] = getAidParam()
                // version_code and bdp_version_code both carry the same host version code value.
                query["version_code"] = getHostVersionCodeParam()
                query["bdp_version_code"] = getHostVersionCodeParam()
                query["bdp_device_id"] = getDeviceIdParam()
                query["channel"] = getChannelParam()

                // The platform values default to "Android"; a subclass that overrides them with an
                // empty string makes every batchMeta call fail here.
                val deviceplatformQueryParam = query_BatchMeta_Deviceplatform
                if (deviceplatformQueryParam.isEmpty()) {
                    throw ReqParamError("device_platform is empty!")
                }
                query["device_platform"] = deviceplatformQueryParam

                val bdpDeviceplatformQueryParam = query_BatchMeta_Bdpdeviceplatform
                if (bdpDeviceplatformQueryParam.isEmpty()) {
                    throw ReqParamError("bdp_device_platform is empty!")
                }
                query["bdp_device_platform"] = bdpDeviceplatformQueryParam

                val osVersionStr = osVersionParam
                if (osVersionStr.isEmpty()) {
                    throw ReqParamError("os_version is empty!")
                }
                query["os_version"] = osVersionStr

                val abi64Str = abi64Param
                if (abi64Str.isEmpty()) {
                    throw ReqParamError("abi_64 is empty!")
                }
                query["abi_64"] = abi64Str

                // path() replaces any path already present in the host string with finalPath, so a
                // host with a trailing path segment loses that segment; the query pairs are then
                // appended with URL encoding.
                val uriBuilder = Uri.parse(finalHost).buildUpon().path(finalPath)
                for ((key, value) in query.entries) {
                    uriBuilder.appendQueryParameter(key, value)
                }
                val request = BdpRequest()
                        .setUrl(uriBuilder.build().toString())

                request.setMethod("GET")

                // Each extraParams entry is sent as a request header, not as a query parameter; a
                // null map adds none.
                params.extraParams?.forEach {
                    request.addHeader(it.key, it.value)
                }

                // All three timeouts use the same value.
                request.setConnectTimeOut(6000)
                request.setWriteTimeOut(6000)
                request.setReadTimeOut(6000)

                // The request hook sees the final query map and headers; if it throws, staging of
                // the request and the network call are both skipped and the throw becomes an error
                // result.
                check_BatchMeta_RequestValidOrThrow(query, request.headers)
                stageRequest(reqInfo, query, request)
                val bdpResponse = doRequest("batchMeta", request)

                // The response is staged before its status is checked, so failed HTTP responses
                // are recorded too.
                stageResponse(reqInfo, bdpResponse)

                if (bdpResponse.isSuccessful) {
                    // A body that is not a JSON object makes this constructor throw, and the catch
                    // then replaces the result with one carrying empty headers, so the response
                    // headers are lost in that case.
                    val originRspData = JSONObject(bdpResponse.stringBody)
                    val rspData = QueryListData.parse(originRspData)

                    // The result hook runs after parsing and before the success result is built; a
                    // throw here discards the parsed data in favour of an error result.
                    check_BatchMeta_ResultValidOrThrow(rspData, bdpResponse.headers, query, request.headers)

                    rsp = NetResult<QueryListData>(rspData, originRspData, bdpResponse.headers, ErrorInfo(
                            DefLocalErrorCode.success.code,
                            DefLocalErrorCode.success.msg))
                } else {
                    // A non-successful response keeps the response headers but has no data; a null
                    // message is passed as an empty string.
                    rsp = NetResult<QueryListData>(null, null, bdpResponse.headers,
                            createNetErrorInfo(
                                    bdpResponse.code, bdpResponse.message ?: "",
                                    bdpResponse.throwable))
                }
            } catch (t: Throwable) {
                // Any throwable from the try block becomes a result with no data, an empty header
                // map and error info built from the throwable.
                rsp = NetResult<QueryListData>(null, null, hashMapOf(),
                        createErrorInfo(null, null, null, t))
            } finally {
                // Both the try path and the catch assign rsp, so the finish stage records the
                // outcome before the callback sees it.
                stageFinish(reqInfo, rsp!!)
            }
            // The callback sits outside the try, so an exception thrown by onResult is not
            // converted into a result.
            callback.onResult(rsp)
        }
        (buildTask("batchMeta") ?: BdpTask.Builder()).onIO().runnable(r).start()
    }

    /**
     * Looks up one app id and delivers a VersionDataResult. It differs from batchMeta in taking
     * host and path from label and note, adding token, app_version and device_id, and sending the
     * two optional gateway headers instead of caller-supplied headers.
     */
    fun requestLiveMeta(params: QueryAppidParams, callback: RequestCallback<VersionDataResult>) {
        if (PatchProxy.proxy(arrayOf<Any?>(params, callback), this, changeQuickRedirect, false, 17204).isSupported) {
            return
        }

        val reqInfo = ReqInfoCollect("liveMeta")
        stageCreate(reqInfo)
        val r = Runnable {
            var rsp: NetResult<VersionDataResult>? = null
            try {
                // label overrides the host and note overrides the path; both fall back when null.
                val finalHost = params.label ?: getHostUrl("liveMeta")
                val finalPath = params.note ?: "/api/apps/live_meta"
                stageStartUp(reqInfo, finalHost, finalPath)

                val paramCheckError = params.validate()
                if (paramCheckError != null) {
                    throw ReqParamError("API : liveMeta request param $paramCheckError")
                }

                val query: MutableMap<String, String> = HashMap()

                val tmaJsSdkVersionParamValue = tmaJsSdkVersionParam
                if (tmaJsSdkVersionParamValue != null) {
                    query["tma_jssdk_version"] = tmaJsSdkVersionParamValue
                }

                val bdpJsSdkVersionParamValue = bdpJsSdkVersionParam
                if (bdpJsSdkVersionParamValue != null) {
                    query["bdp_jssdk_version"] = bdpJsSdkVersionParamValue
                }

                val bdpSdkVersionParamValue = bdpSdkVersionParam
                if (bdpSdkVersionParamValue != null) {
                    query["bdp_sdk_version"] = bdpSdkVersionParamValue
                }

                query["version"] = params.queryVersion
                query["app_id"] = params.queryAppid

                // A non-null extra is sent as the token query parameter; the Elvis to Unit only
                // discards the result of the let.
                params.extra?.let {
                    query.put("token", it)
                } ?: Unit

                val ttCodeStr = ttCodeParam
                if (ttCodeStr.isEmpty()) {
                    throw ReqParamError("ttcode is empty!")
                }
                query["ttcode"] = ttCodeStr
                query["aid"] = getAidParam()
                query["version_code"] = getHostVersionCodeParam()
                query["bdp_version_code"] = getHostVersionCodeParam()
                // app_version carries the same host version code as version_code and
                // bdp_version_code.
                query["app_version"] = getHostVersionCodeParam()
                // This endpoint uses the key device_id, while batchMeta and meta send the same
                // value as bdp_device_id.
                query["device_id"] = getDeviceIdParam()
                query["channel"] = getChannelParam()

                val deviceplatformQueryParam = query_LiveMeta_Deviceplatform
                if (deviceplatformQueryParam.isEmpty()) {
                    throw ReqParamError("device_platform is empty!")
                }
                query["device_platform"] = deviceplatformQueryParam

                val bdpDeviceplatformQueryParam = query_LiveMeta_Bdpdeviceplatform
                if (bdpDeviceplatformQueryParam.isEmpty()) {
                    throw ReqParamError("bdp_device_platform is empty!")
                }
                query["bdp_device_platform"] = bdpDeviceplatformQueryParam

                val osVersionStr = osVersionParam
                if (osVersionStr.isEmpty()) {
                    throw ReqParamError("os_version is empty!")
                }
                query["os_version"] = osVersionStr

                val abi64Str = abi64Param
                if (abi64Str.isEmpty()) {
                    throw ReqParamError("abi_64 is empty!")
                }
                query["abi_64"] = abi64Str

                val uriBuilder = Uri.parse(finalHost).buildUpon().path(finalPath)
                for ((key, value) in query.entries) {
                    uriBuilder.appendQueryParameter(key, value)
                }
                val request = BdpRequest()
                        .setUrl(uriBuilder.build().toString())

                request.setMethod("GET")

                // Each header is added only when its property returns a non-null value; by default
                // neither is sent.
                header_LiveMeta_Xgwtype?.let {
                    request.addHeader("x-gw-type", it)
                } ?: Unit

                header_LiveMeta_XTTENV?.let {
                    request.addHeader("X-TT-ENV", it)
                } ?: Unit

                request.setConnectTimeOut(6000)
                request.setWriteTimeOut(6000)
                request.setReadTimeOut(6000)

                // Same hook contract as batchMeta: a throw here prevents the request from being
                // sent.
                check_LiveMeta_RequestValidOrThrow(query, request.headers)
                stageRequest(reqInfo, query, request)
                val bdpResponse = doRequest("liveMeta", request)

                stageResponse(reqInfo, bdpResponse)

                if (bdpResponse.isSuccessful) {
                    val originRspData = JSONObject(bdpResponse.stringBody)
                    // Parsing and the result hook follow the same path as batchMeta, and a parse
                    // failure likewise turns into an error result with empty headers.
                    val rspData = VersionDataResult.parse(originRspData)

                    check_LiveMeta_ResultValidOrThrow(rspData, bdpResponse.headers, query, request.headers)

                    rsp = NetResult<VersionDataResult>(rspData, originRspData, bdpResponse.headers, ErrorInfo(
                            DefLocalErrorCode.success.code,
                            DefLocalErrorCode.success.msg))
                } else {
                    rsp = NetResult<VersionDataResult>(null, null, bdpResponse.headers,
                            createNetErrorInfo(
                                    bdpResponse.code, bdpResponse.message ?: "",
                                    bdpResponse.throwable))
                }
            } catch (t: Throwable) {
                rsp = NetResult<VersionDataResult>(null, null, hashMapOf(),
                        createErrorInfo(null, null, null, t))
            } finally {
                stageFinish(reqInfo, rsp!!)
            }
            callback.onResult(rsp)
        }
        (buildTask("liveMeta") ?: BdpTask.Builder()).onIO().runnable(r).start()
    }

    /**
     * Looks up one app id at a given version and delivers an AppidDataResult. It combines the
     * token parameter with the optional gateway headers and also forwards caller-supplied headers
     * from params.extra.
     */
    fun requestMeta(params: QueryVersionAppidParams, callback: RequestCallback<AppidDataResult>) {
        if (PatchProxy.proxy(arrayOf<Any?>(params, callback), this, changeQuickRedirect, false, 17206).isSupported) {
            return
        }

        val reqInfo = ReqInfoCollect("meta")
        stageCreate(reqInfo)
        val r = Runnable {
            var rsp: NetResult<AppidDataResult>? = null
            try {
                val finalHost = params.label ?: getHostUrl("meta")
                val finalPath = params.note ?: "/api/apps/v3/meta"
                stageStartUp(reqInfo, finalHost, finalPath)

                val paramCheckError = params.validate()
                if (paramCheckError != null) {
                    throw ReqParamError("API : meta request param $paramCheckError")
                }

                val query: MutableMap<String, String> = HashMap()

                val tmaJsSdkVersionParamValue = tmaJsSdkVersionParam
                if (tmaJsSdkVersionParamValue != null) {
                    query["tma_jssdk_version"] = tmaJsSdkVersionParamValue
                }

                val bdpJsSdkVersionParamValue = bdpJsSdkVersionParam
                if (bdpJsSdkVersionParamValue != null) {
                    query["bdp_jssdk_version"] = bdpJsSdkVersionParamValue
                }

                val bdpSdkVersionParamValue = bdpSdkVersionParam
                if (bdpSdkVersionParamValue != null) {
                    query["bdp_sdk_version"] = bdpSdkVersionParamValue
                }

                query["version"] = params.queryVersion
                query["appid"] = params.queryAppid

                // Here the token value comes from params.tag, not from an extra field as in
                // liveMeta.
                params.tag?.let {
                    query.put("token", it)
                } ?: Unit

                val ttCodeStr = ttCodeParam
                if (ttCodeStr.isEmpty()) {
                    throw ReqParamError("ttcode is empty!")
                }
                query["ttcode"] = ttCodeStr
                query["aid"] = getAidParam()
                query["version_code"] = getHostVersionCodeParam()
                query["bdp_version_code"] = getHostVersionCodeParam()
                // Like batchMeta, meta sends the device id under bdp_device_id.
                query["bdp_device_id"] = getDeviceIdParam()
                query["channel"] = getChannelParam()

                val deviceplatformQueryParam = query_Meta_Deviceplatform
                if (deviceplatformQueryParam.isEmpty()) {
                    throw ReqParamError("device_platform is empty!")
                }
                query["device_platform"] = deviceplatformQueryParam

                val bdpDeviceplatformQueryParam = query_Meta_Bdpdeviceplatform
                if (bdpDeviceplatformQueryParam.isEmpty()) {
                    throw ReqParamError("bdp_device_platform is empty!")
                }
                query["bdp_device_platform"] = bdpDeviceplatformQueryParam

                val osVersionStr = osVersionParam
                if (osVersionStr.isEmpty()) {
                    throw ReqParamError("os_version is empty!")
                }
                query["os_version"] = osVersionStr

                val abi64Str = abi64Param
                if (abi64Str.isEmpty()) {
                    throw ReqParamError("abi_64 is empty!")
                }
                query["abi_64"] = abi64Str

                val uriBuilder = Uri.parse(finalHost).buildUpon().path(finalPath)
                for ((key, value) in query.entries) {
                    uriBuilder.appendQueryParameter(key, value)
                }
                val request = BdpRequest()
                        .setUrl(uriBuilder.build().toString())

                request.setMethod("GET")

                // The optional gateway headers are added before the caller's headers, so any
                // entries in params.extra are added after them.
                header_Meta_Xgwtype?.let {
                    request.addHeader("x-gw-type", it)
                } ?: Unit

                header_Meta_XTTENV?.let {
                    request.addHeader("X-TT-ENV", it)
                } ?: Unit

                // Each entry of params.extra becomes a header; a null map adds nothing.
                params.extra?.forEach {
                    request.addHeader(it.key, it.value)
                }

                request.setConnectTimeOut(6000)
                request.setWriteTimeOut(6000)
                request.setReadTimeOut(6000)

                // The check sees headers from both the subclass properties and the params.
                check_Meta_RequestValidOrThrow(query, request.headers)
                stageRequest(reqInfo, query, request)
                val bdpResponse = doRequest("meta", request)

                stageResponse(reqInfo, bdpResponse)

                if (bdpResponse.isSuccessful) {
                    val originRspData = JSONObject(bdpResponse.stringBody)
                    val rspData = AppidDataResult.parse(originRspData)

                    check_Meta_ResultValidOrThrow(rspData, bdpResponse.headers, query, request.headers)

                    rsp = NetResult<AppidDataResult>(rspData, originRspData, bdpResponse.headers, ErrorInfo(
                            DefLocalErrorCode.success.code,
                            DefLocalErrorCode.success.msg))
                } else {
                    // As in the other methods, an unsuccessful HTTP status keeps the response
                    // headers and carries no parsed data.
                    rsp = NetResult<AppidDataResult>(null, null, bdpResponse.headers,
                            createNetErrorInfo(
                                    bdpResponse.code, bdpResponse.message ?: "",
                                    bdpResponse.throwable))
                }
            } catch (t: Throwable) {
                rsp = NetResult<AppidDataResult>(null, null, hashMapOf(),
                        createErrorInfo(null, null, null, t))
            } finally {
                stageFinish(reqInfo, rsp!!)
            }
            callback.onResult(rsp)
        }
        (buildTask("meta") ?: BdpTask.Builder()).onIO().runnable(r).start()
    }

    // Validation hooks for subclasses; the defaults accept every request and result.
    @Throws(Exception::class)
    open fun check_BatchMeta_RequestValidOrThrow(
    queries: Map<String, String>,
    reqHeader: Map<String, String>
    ) {
        // Called with the final query map and request headers just before staging and sending; an
        // override that throws cancels the batchMeta call and yields an error result.
        if (PatchProxy.proxy(arrayOf(queries, reqHeader), this, changeQuickRedirect, false, 17202).isSupported) {
            return
        }
    }

    @Throws(Exception::class)
    open fun check_BatchMeta_ResultValidOrThrow(
    rspData: QueryListData,
    rspHeader: Map<String, String>,
    queries: Map<String, String>,
    reqHeader: Map<String, String>
    ) {
        // Called with the parsed list, response headers, the query and the request headers;
        // throwing here turns a successful HTTP response into an error result.
        if (PatchProxy.proxy(arrayOf(rspData, rspHeader, queries, reqHeader), this, changeQuickRedirect, false, 17200).isSupported) {
            return
        }
    }

    @Throws(Exception::class)
    open fun check_LiveMeta_RequestValidOrThrow(
    queries: Map<String, String>,
    reqHeader: Map<String, String>
    ) {
        // The liveMeta counterpart of the request check: it runs after the headers and timeouts
        // are set and before the request is sent.
        if (PatchProxy.proxy(arrayOf(queries, reqHeader), this, changeQuickRedirect, false, 17199).isSupported) {
            return
        }
    }

    @Throws(Exception::class)
    open fun check_LiveMeta_ResultValidOrThrow(
    rspData: VersionDataResult,
    rspHeader: Map<String, String>,
    queries: Map<String, String>,
    reqHeader: Map<String, String>
    ) {
        // The liveMeta result check receives the parsed VersionDataResult together with the
        // request context that produced it.
        if (PatchProxy.proxy(arrayOf(rspData, rspHeader, queries, reqHeader), this, changeQuickRedirect, false, 17207).isSupported) {
            return
        }
    }

    @Throws(Exception::class)
    open fun check_Meta_RequestValidOrThrow(
    queries: Map<String, String>,
    reqHeader: Map<String, String>
    ) {
        // The meta request check runs after both the property headers and the caller's headers
        // have been added.
        if (PatchProxy.proxy(arrayOf(queries, reqHeader), this, changeQuickRedirect, false, 17201).isSupported) {
            return
        }
    }

    @Throws(Exception::class)
    open fun check_Meta_ResultValidOrThrow(
    rspData: AppidDataResult,
    rspHeader: Map<String, String>,
    queries: Map<String, String>,
    reqHeader: Map<String, String>
    ) {
        // The meta result check; a throw discards the parsed AppidDataResult and the response
        // headers.
        if (PatchProxy.proxy(arrayOf(rspData, rspHeader, queries, reqHeader), this, changeQuickRedirect, false, 17205).isSupported) {
            return
        }
    }

    /**
     * Required by every request method; an empty value makes the request fail with ReqParamError,
     * and a throwing getter is caught the same way because it is read inside the task's try block.
     */
    @get:Throws(Exception::class)
    abstract val ttCodeParam: String

    /**
     * Also required; sent as os_version, and an empty string aborts each request before it is
     * sent.
     */
    @get:Throws(Exception::class)
    abstract val osVersionParam: String

    /**
     * Also required; sent as abi_64 under the same empty-string rule.
     */
    @get:Throws(Exception::class)
    abstract val abi64Param: String

    /**
     * Null by default, which leaves tma_jssdk_version out of every query.
     */
    @get:Throws(Exception::class)
    open val tmaJsSdkVersionParam: String?
        get() = null

    /**
     * Null by default, so bdp_jssdk_version is omitted unless a subclass supplies it.
     */
    @get:Throws(Exception::class)
    open val bdpJsSdkVersionParam: String?
        get() = null

    /**
     * Null by default, so bdp_sdk_version is omitted unless a subclass supplies it.
     */
    @get:Throws(Exception::class)
    open val bdpSdkVersionParam: String?
        get() = null

    /**
     * Each endpoint has its own pair of platform properties, so one endpoint can be changed
     * without affecting the others; all default to "Android", and an empty override fails that
     * endpoint.
     */
    @get:Throws(Exception::class)
    open val query_BatchMeta_Deviceplatform: String
        get() = "Android"

    @get:Throws(Exception::class)
    open val query_BatchMeta_Bdpdeviceplatform: String
        get() = "Android"

    @get:Throws(Exception::class)
    open val query_LiveMeta_Deviceplatform: String
        get() = "Android"

    @get:Throws(Exception::class)
    open val query_LiveMeta_Bdpdeviceplatform: String
        get() = "Android"

    @get:Throws(Exception::class)
    open val query_Meta_Deviceplatform: String
        get() = "Android"

    @get:Throws(Exception::class)
    open val query_Meta_Bdpdeviceplatform: String
        get() = "Android"

    /**
     * Returning null leaves the x-gw-type header off liveMeta requests.
     */
    @get:Throws(Exception::class)
    open val header_LiveMeta_Xgwtype: String?
        get() = null

    /**
     * Returning null leaves the X-TT-ENV header off liveMeta requests.
     */
    @get:Throws(Exception::class)
    open val header_LiveMeta_XTTENV: String?
        get() = null

    /**
     * The same rule applies to meta requests, which read their own pair of header properties.
     */
    @get:Throws(Exception::class)
    open val header_Meta_Xgwtype: String?
        get() = null

    @get:Throws(Exception::class)
    open val header_Meta_XTTENV: String?
        get() = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
