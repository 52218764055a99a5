/*
 * Sends four share-related POST requests to a host chosen per API name and turns each reply into a
 * NetResult. Each public request method follows the same order: it records a creation stage,
 * builds a Chain that runs on an IO task tied to the app context's lifecycle, and maps that chain
 * to a block that builds, checks, sends and parses the request. The inherited stage methods
 * receive the same ReqInfoCollect in the order create, start-up, request, response, finish. Every
 * failure inside the block becomes a NetResult carrying an ErrorInfo instead of an exception. The
 * open check_ hooks run just before sending and just after a successful parse.
 */
package com.bytedance.bdp.network.request

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.network.BdpMultipart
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
 * appContext is cast to LifecycleOwner in every request method, so it must implement that
 * interface; otherwise the cast throws ClassCastException from the request method itself, before
 * any chain is returned.
 */
open class ShareNetRequester(public val appContext: BdpAppContext) : AbsNetRequester(appContext) {

    /**
     * Builds and returns the chain without sending anything; the network call happens only when
     * the chain's map block runs. The reply is a NetResult with parsed data on success, or null
     * data and an ErrorInfo on failure.
     */
    fun requestCleanShare(params: CleanShareParams): Chain<NetResult<CleanShareResponse>> {
        // When PatchProxy.proxy reports isSupported, its result is returned as the chain and none
        // of the code below runs; the integer passed differs for each of the sixteen calls in this
        // class.
        val proxyResult = PatchProxy.proxy(arrayOf(params), this, changeQuickRedirect, false, 17332)
        if (proxyResult.isSupported) {
            return proxyResult.result as Chain<NetResult<CleanShareResponse>>
        }
        // One ReqInfoCollect is shared by all stage calls for this request, from stageCreate here
        // to stageFinish in the map block.
        val reqInfo = ReqInfoCollect("cleanShare")
        stageCreate(reqInfo)
        // The chain starts as Chain<Any>; its input value is not used by the map block except when
        // handing it to PatchProxy.
        val chain = Chain.create<Any>().runOnIO()
        // buildTask may return null for a name, in which case a plain IO task builder is used
        // instead.
        val taskBuilder = buildTask("cleanShare") ?: BdpTask.Builder().onIO()
        taskBuilder.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        chain.runOnTask(taskBuilder)
        // Everything from here runs later, when the chain executes, so host lookup, validation and
        // the network call all happen off the calling thread.
        return chain.map<NetResult<CleanShareResponse>> { input ->
            val mapProxyResult = PatchProxy.proxy(arrayOf(this, input), this@ShareNetRequester, changeQuickRedirect, false, 17324)
            if (mapProxyResult.isSupported) {
                return@map mapProxyResult.result as NetResult<CleanShareResponse>
            }
            // Nullable so that the finally block can read it; every path through try or catch
            // assigns it before finally runs.
            var result: NetResult<CleanShareResponse>? = null
            try {
                val hostUrl = getHostUrl("cleanShare")
                val pathUrl = "/api/apps/share/delete_share_token"
                // Called before validation, so a request with bad params still reports start-up
                // with its host and path before failing.
                stageStartUp(reqInfo, hostUrl, pathUrl)
                // A non-null value from validate() is the failure text; throwing ReqParamError
                // sends control to the catch below, so bad params yield an error NetResult and no
                // request is sent.
                val paramValidatedResult = params.validate()
                if (paramValidatedResult != null) {
                    throw ReqParamError("API : cleanShare request param $paramValidatedResult")
                }
                // The query map is passed to the check hooks and stageRequest as well as to the
                // URL builder.
                val queries = HashMap<String, String>()
                // path() replaces any path already in the host URL with pathUrl.
                val uriBuilder = Uri.parse(hostUrl).buildUpon().path(pathUrl)
                for ((key, value) in queries.entries) {
                    uriBuilder.appendQueryParameter(key, value)
                }
                val finalUrl = uriBuilder.build().toString()

                val request = BdpRequest().setUrl(finalUrl)
                request.setMethod("POST")
                request.addHeader("Content-Type", "application/json")

                // Fields from the body come first; JSONObject.put replaces any same-named key, so
                // app_id, os, did and device_id always carry the values from the base-class
                // getters. did and device_id both receive getDeviceIdParam().
                val postData = params.body
                val jsonObj = postData.toJson()
                jsonObj.put("app_id", getAppIdParam())
                jsonObj.put("os", getOSTypeParam())
                jsonObj.put("did", getDeviceIdParam())
                jsonObj.put("device_id", getDeviceIdParam())
                // postJsonToBytes also receives the request, which lets it act on the request
                // while encoding.
                request.setData(postJsonToBytes(jsonObj, request))
                // The three timeouts are fixed at 6000 for this API, unlike shareMessage, which
                // reads them from its params.
                request.setConnectTimeOut(6000L)
                request.setWriteTimeOut(6000L)
                request.setReadTimeOut(6000L)
                
                // Runs after the request is fully built and before stageRequest; an exception from
                // an overriding hook is caught below and turns into an error NetResult, so nothing
                // is sent.
                check_CleanShare_RequestValidOrThrow(queries, request.headers, postData)
                stageRequest(reqInfo, queries, request)

                val response = doRequest("cleanShare", request)
                stageResponse(reqInfo, response)
                // Three outcomes: HTTP success with err_no 0 parses data; HTTP success with, say,
                // {"err_no": 5, "err_tips": "x"} gives null data, the raw JSON and
                // createErrorInfo(5, "x", null, null); HTTP failure gives null data and no JSON.
                result = if (response.isSuccessful) {
                    // A body that is not a JSON object throws JSONException here, which the catch
                    // turns into an error result.
                    val responseJsonBody = JSONObject(response.stringBody)
                    // getInt throws when err_no is absent or not numeric, so such replies also end
                    // in the catch rather than in either branch.
                    val errCode = responseJsonBody.getInt("err_no")
                    if (errCode == 0) {
                        val value = CleanShareResponse.fromJson(responseJsonBody)
                        // Runs only after a successful parse; an exception here discards the
                        // parsed value and produces an error result.
                        check_CleanShare_ResultValidOrThrow(value, response.headers, queries, request.headers, postData)
                        val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        NetResult(value, responseJsonBody, response.headers, errorInfo)
                    } else {
                        // optString returns an empty string when err_tips is missing, so the error
                        // branch never fails on a missing tip.
                        val errTip = responseJsonBody.optString("err_tips")
                        val errorInfo = createErrorInfo(errCode, errTip, null, null)
                        NetResult(null, responseJsonBody, response.headers, errorInfo)
                    }
                } else {
                    // A null HTTP message is passed as "", while the response's throwable, if any,
                    // is handed on unchanged.
                    val errorInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    NetResult(null, null, response.headers, errorInfo)
                }
            } catch (e: Throwable) {
                val errorInfo = createErrorInfo(null, null, null, e)
                result = NetResult(null, null, HashMap(), errorInfo)
            } finally {
                stageFinish(reqInfo, result!!)
            }
            result!!
        }
    }

    /**
     * Same flow as requestCleanShare; only the API name, path, body and response types differ.
     */
    fun requestDefaultShareInfo(params: DefaultShareInfoParams): Chain<NetResult<DefaultShareInfoResponse>> {
        val proxyResult = PatchProxy.proxy(arrayOf(params), this, changeQuickRedirect, false, 17339)
        if (proxyResult.isSupported) {
            return proxyResult.result as Chain<NetResult<DefaultShareInfoResponse>>
        }
        val reqInfo = ReqInfoCollect("defaultShareInfo")
        stageCreate(reqInfo)
        val chain = Chain.create<Any>().runOnIO()
        val taskBuilder = buildTask("defaultShareInfo") ?: BdpTask.Builder().onIO()
        taskBuilder.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        chain.runOnTask(taskBuilder)
        return chain.map<NetResult<DefaultShareInfoResponse>> { input ->
            val mapProxyResult = PatchProxy.proxy(arrayOf(this, input), this@ShareNetRequester, changeQuickRedirect, false, 17325)
            if (mapProxyResult.isSupported) {
                return@map mapProxyResult.result as NetResult<DefaultShareInfoResponse>
            }
            var result: NetResult<DefaultShareInfoResponse>? = null
            try {
                val hostUrl = getHostUrl("defaultShareInfo")
                // The API name passed to getHostUrl and doRequest must match the one used for
                // ReqInfoCollect and buildTask for the stages to line up.
                val pathUrl = "/api/apps/share/default_share_info"
                stageStartUp(reqInfo, hostUrl, pathUrl)
                val paramValidatedResult = params.validate()
                if (paramValidatedResult != null) {
                    throw ReqParamError("API : defaultShareInfo request param $paramValidatedResult")
                }
                val queries = HashMap<String, String>()
                val uriBuilder = Uri.parse(hostUrl).buildUpon().path(pathUrl)
                for ((key, value) in queries.entries) {
                    uriBuilder.appendQueryParameter(key, value)
                }
                val finalUrl = uriBuilder.build().toString()

                val request = BdpRequest().setUrl(finalUrl)
                request.setMethod("POST")
                request.addHeader("Content-Type", "application/json")

                val postData = params.body
                val jsonObj = postData.toJson()
                jsonObj.put("app_id", getAppIdParam())
                jsonObj.put("os", getOSTypeParam())
                jsonObj.put("did", getDeviceIdParam())
                jsonObj.put("device_id", getDeviceIdParam())
                request.setData(postJsonToBytes(jsonObj, request))
                request.setConnectTimeOut(6000L)
                request.setWriteTimeOut(6000L)
                request.setReadTimeOut(6000L)
                
                check_DefaultShareInfo_RequestValidOrThrow(queries, request.headers, postData)
                stageRequest(reqInfo, queries, request)

                val response = doRequest("defaultShareInfo", request)
                stageResponse(reqInfo, response)
                result = if (response.isSuccessful) {
                    val responseJsonBody = JSONObject(response.stringBody)
                    val errCode = responseJsonBody.getInt("err_no")
                    if (errCode == 0) {
                        // DefaultShareInfoResponse.fromJson reads from the whole reply object,
                        // including err_no.
                        val value = DefaultShareInfoResponse.fromJson(responseJsonBody)
                        check_DefaultShareInfo_ResultValidOrThrow(value, response.headers, queries, request.headers, postData)
                        val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        NetResult(value, responseJsonBody, response.headers, errorInfo)
                    } else {
                        val errTip = responseJsonBody.optString("err_tips")
                        val errorInfo = createErrorInfo(errCode, errTip, null, null)
                        NetResult(null, responseJsonBody, response.headers, errorInfo)
                    }
                } else {
                    val errorInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    NetResult(null, null, response.headers, errorInfo)
                }
            } catch (e: Throwable) {
                val errorInfo = createErrorInfo(null, null, null, e)
                result = NetResult(null, null, HashMap(), errorInfo)
            } finally {
                stageFinish(reqInfo, result!!)
            }
            result!!
        }
    }

    /**
     * Same flow as requestCleanShare, with three differences: the body comes from params.request,
     * the timeouts come from params, and business errors are mapped using
     * ShareErrorCodes.allErrorCodes.
     */
    fun requestShareMessage(params: ShareMessageParams): Chain<NetResult<ShareMessageResponse>> {
        val proxyResult = PatchProxy.proxy(arrayOf(params), this, changeQuickRedirect, false, 17331)
        if (proxyResult.isSupported) {
            return proxyResult.result as Chain<NetResult<ShareMessageResponse>>
        }
        val reqInfo = ReqInfoCollect("shareMessage")
        stageCreate(reqInfo)
        val chain = Chain.create<Any>().runOnIO()
        val taskBuilder = buildTask("shareMessage") ?: BdpTask.Builder().onIO()
        taskBuilder.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        chain.runOnTask(taskBuilder)
        return chain.map<NetResult<ShareMessageResponse>> { input ->
            val mapProxyResult = PatchProxy.proxy(arrayOf(this, input), this@ShareNetRequester, changeQuickRedirect, false, 17326)
            if (mapProxyResult.isSupported) {
                return@map mapProxyResult.result as NetResult<ShareMessageResponse>
            }
            var result: NetResult<ShareMessageResponse>? = null
            try {
                val hostUrl = getHostUrl("shareMessage")
                val pathUrl = "/api/apps/share/share_message"
                stageStartUp(reqInfo, hostUrl, pathUrl)
                val paramValidatedResult = params.validate()
                if (paramValidatedResult != null) {
                    throw ReqParamError("API : shareMessage request param $paramValidatedResult")
                }
                val queries = HashMap<String, String>()
                val uriBuilder = Uri.parse(hostUrl).buildUpon().path(pathUrl)
                for ((key, value) in queries.entries) {
                    uriBuilder.appendQueryParameter(key, value)
                }
                val finalUrl = uriBuilder.build().toString()

                val request = BdpRequest().setUrl(finalUrl)
                request.setMethod("POST")
                request.addHeader("Content-Type", "application/json")

                // The JSON body comes from params.request here, not from a body property as in the
                // other JSON requests.
                val postData = params.request
                val jsonObj = postData.toJson()
                jsonObj.put("app_id", getAppIdParam())
                jsonObj.put("os", getOSTypeParam())
                jsonObj.put("did", getDeviceIdParam())
                jsonObj.put("device_id", getDeviceIdParam())
                request.setData(postJsonToBytes(jsonObj, request))
                // Timeouts come from the params, so the caller decides them; the other three APIs
                // use a fixed 6000.
                request.setConnectTimeOut(params.connectTimeout)
                request.setWriteTimeOut(params.writeTimeout)
                request.setReadTimeOut(params.readTimeout)
                
                check_ShareMessage_RequestValidOrThrow(queries, request.headers, postData)
                stageRequest(reqInfo, queries, request)

                val response = doRequest("shareMessage", request)
                stageResponse(reqInfo, response)
                result = if (response.isSuccessful) {
                    val responseJsonBody = JSONObject(response.stringBody)
                    val errCode = responseJsonBody.getInt("err_no")
                    if (errCode == 0) {
                        val value = ShareMessageResponse.fromJson(responseJsonBody)
                        check_ShareMessage_ResultValidOrThrow(value, response.headers, queries, request.headers, postData)
                        val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        NetResult(value, responseJsonBody, response.headers, errorInfo)
                    } else {
                        val errTip = responseJsonBody.optString("err_tips")
                        // The only createErrorInfo call in this class that passes a code set,
                        // ShareErrorCodes.allErrorCodes, instead of null.
                        val errorInfo = createErrorInfo(errCode, errTip, ShareErrorCodes.allErrorCodes, null)
                        NetResult(null, responseJsonBody, response.headers, errorInfo)
                    }
                } else {
                    val errorInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    NetResult(null, null, response.headers, errorInfo)
                }
            } catch (e: Throwable) {
                val errorInfo = createErrorInfo(null, null, null, e)
                result = NetResult(null, null, HashMap(), errorInfo)
            } finally {
                stageFinish(reqInfo, result!!)
            }
            result!!
        }
    }

    /**
     * Same flow as the JSON APIs, but the body is a BdpMultipart, no common app or device fields
     * are added, and validation reads params.errorMessage instead of calling validate().
     */
    fun requestUploadImageForShare(params: UploadImageForShareParams): Chain<NetResult<UploadImageForShareResponse>> {
        val proxyResult = PatchProxy.proxy(arrayOf(params), this, changeQuickRedirect, false, 17329)
        if (proxyResult.isSupported) {
            return proxyResult.result as Chain<NetResult<UploadImageForShareResponse>>
        }
        val reqInfo = ReqInfoCollect("uploadImageForShare")
        stageCreate(reqInfo)
        val chain = Chain.create<Any>().runOnIO()
        val taskBuilder = buildTask("uploadImageForShare") ?: BdpTask.Builder().onIO()
        taskBuilder.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        chain.runOnTask(taskBuilder)
        return chain.map<NetResult<UploadImageForShareResponse>> { input ->
            val mapProxyResult = PatchProxy.proxy(arrayOf(this, input), this@ShareNetRequester, changeQuickRedirect, false, 17327)
            if (mapProxyResult.isSupported) {
                return@map mapProxyResult.result as NetResult<UploadImageForShareResponse>
            }
            var result: NetResult<UploadImageForShareResponse>? = null
            try {
                val hostUrl = getHostUrl("uploadImageForShare")
                val pathUrl = "/api/apps/share/upload_image"
                stageStartUp(reqInfo, hostUrl, pathUrl)
                // A non-null errorMessage means the params are invalid; the throw leads to an
                // error NetResult before any request is built.
                val paramErrMessage = params.errorMessage
                if (paramErrMessage != null) {
                    throw ReqParamError("API : uploadImageForShare request param $paramErrMessage")
                }
                val queries = HashMap<String, String>()
                val uriBuilder = Uri.parse(hostUrl).buildUpon().path(pathUrl)
                for ((key, value) in queries.entries) {
                    uriBuilder.appendQueryParameter(key, value)
                }
                val finalUrl = uriBuilder.build().toString()

                val request = BdpRequest().setUrl(finalUrl)
                request.setMethod("POST")
                // The header is set before encoding, and postMultiPartToBytes receives the request
                // along with the parts.
                request.addHeader("Content-Type", "multipart/form-data")

                val postData = params.postData
                // postData is a BdpMultipart, so it is encoded as multipart data rather than
                // turned into JSON.
                request.setData(postMultiPartToBytes(postData, request))
                request.setConnectTimeOut(6000L)
                request.setWriteTimeOut(6000L)
                request.setReadTimeOut(6000L)
                
                // The multipart body, not a JSON body type, is what this API's hooks receive.
                check_UploadImageForShare_RequestValidOrThrow(queries, request.headers, postData)
                stageRequest(reqInfo, queries, request)

                val response = doRequest("uploadImageForShare", request)
                stageResponse(reqInfo, response)
                result = if (response.isSuccessful) {
                    val responseJsonBody = JSONObject(response.stringBody)
                    val errCode = responseJsonBody.getInt("err_no")
                    if (errCode == 0) {
                        val value = UploadImageForShareResponse.fromJson(responseJsonBody)
                        check_UploadImageForShare_ResultValidOrThrow(value, response.headers, queries, request.headers, postData)
                        val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        NetResult(value, responseJsonBody, response.headers, errorInfo)
                    } else {
                        val errTip = responseJsonBody.optString("err_tips")
                        val errorInfo = createErrorInfo(errCode, errTip, null, null)
                        NetResult(null, responseJsonBody, response.headers, errorInfo)
                    }
                } else {
                    val errorInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    NetResult(null, null, response.headers, errorInfo)
                }
            } catch (e: Throwable) {
                val errorInfo = createErrorInfo(null, null, null, e)
                result = NetResult(null, null, HashMap(), errorInfo)
            } finally {
                stageFinish(reqInfo, result!!)
            }
            result!!
        }
    }


    /**
     * Request hooks are open so a subclass can override them and throw to reject a request; the
     * requester catches the exception and returns an error NetResult. The base body returns after
     * the PatchProxy check.
     */
    @Throws(Exception::class)
    open fun check_CleanShare_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: CleanShareBody) {
        if (PatchProxy.proxy(arrayOf(queries, reqHeader, postData), this, changeQuickRedirect, false, 17330).isSupported) {
            return
        }
    }

    /**
     * Result hooks run only after HTTP success with err_no 0 and a successful fromJson, and
     * receive both the request and the response side for cross-checks.
     */
    @Throws(Exception::class)
    open fun check_CleanShare_ResultValidOrThrow(data: CleanShareResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: CleanShareBody) {
        if (PatchProxy.proxy(arrayOf(data, respHeader, queries, reqHeader, postData), this, changeQuickRedirect, false, 17337).isSupported) {
            return
        }
    }

    /**
     * Called with the same queries, headers and body that were just built, right before
     * stageRequest.
     */
    @Throws(Exception::class)
    open fun check_DefaultShareInfo_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: DefaultShareInfoBody) {
        if (PatchProxy.proxy(arrayOf(queries, reqHeader, postData), this, changeQuickRedirect, false, 17336).isSupported) {
            return
        }
    }

    /**
     * A throw here turns an otherwise successful reply into an error result.
     */
    @Throws(Exception::class)
    open fun check_DefaultShareInfo_ResultValidOrThrow(data: DefaultShareInfoResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: DefaultShareInfoBody) {
        if (PatchProxy.proxy(arrayOf(data, respHeader, queries, reqHeader, postData), this, changeQuickRedirect, false, 17333).isSupported) {
            return
        }
    }

    /**
     * For shareMessage the body type checked is the one taken from params.request.
     */
    @Throws(Exception::class)
    open fun check_ShareMessage_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: ShareMessageBody) {
        if (PatchProxy.proxy(arrayOf(queries, reqHeader, postData), this, changeQuickRedirect, false, 17328).isSupported) {
            return
        }
    }

    /**
     * Runs before the success ErrorInfo is created, so a throw replaces it with the error from the
     * catch.
     */
    @Throws(Exception::class)
    open fun check_ShareMessage_ResultValidOrThrow(data: ShareMessageResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: ShareMessageBody) {
        if (PatchProxy.proxy(arrayOf(data, respHeader, queries, reqHeader, postData), this, changeQuickRedirect, false, 17335).isSupported) {
            return
        }
    }

    /**
     * Receives the BdpMultipart that was just encoded into the request data.
     */
    @Throws(Exception::class)
    open fun check_UploadImageForShare_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: BdpMultipart) {
        if (PatchProxy.proxy(arrayOf(queries, reqHeader, postData), this, changeQuickRedirect, false, 17338).isSupported) {
            return
        }
    }

    /**
     * The last step before the success result for uploadImageForShare.
     */
    @Throws(Exception::class)
    open fun check_UploadImageForShare_ResultValidOrThrow(data: UploadImageForShareResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: BdpMultipart) {
        if (PatchProxy.proxy(arrayOf(data, respHeader, queries, reqHeader, postData), this, changeQuickRedirect, false, 17334).isSupported) {
            return
        }
    }


    /**
     * Holds the single static value passed to every PatchProxy.proxy call in this class.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
