/*
 * Sends three follow-related POST calls (media follow, media get and follow state) through the
 * inherited AbsNetRequester pipeline, and wraps each outcome in a NetResult. Each public request
 * method builds a Chain that first runs on an IO BdpTask bound to the app context's lifecycle. It
 * then maps to a block that builds the URL and JSON body, calls the request-check hook, sends the
 * request, parses the reply and calls the result-check hook. One ReqInfoCollect per call goes
 * through stageCreate, stageStartUp, stageRequest, stageResponse and stageFinish, in that order,
 * as far as the call gets. Subclasses must supply the numeric aid and device id, and may override
 * the six check hooks to reject a request or a result by throwing.
 */
package com.bytedance.bdp.network.request

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.AbsNetRequester
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqInfoCollect
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import org.json.JSONObject
import java.util.HashMap

/**
 * Abstract because getAidNumParam and getDevicesIdNumParam have no body. The check hooks do
 * nothing by default, so a subclass that overrides none of them accepts every request and every
 * parsed result.
 */
@Suppress("ClassName")
abstract class FollowApiRequester constructor(val appContext: BdpAppContext) : AbsNetRequester(appContext) {

    /**
     * 关注媒体
     */
    fun requestMediaFollow(): Chain<NetResult<FollowResponse>> {
        // The same name is passed to ReqInfoCollect, buildTask, getNewHostUrl and doRequest for
        // this call.
        val _name = "MediaFollow"
        val c = ReqInfoCollect(_name)
        // stageCreate runs at call time on the caller's thread. The other stage calls sit inside
        // the map lambda and run only when the chain executes it.
        this.stageCreate(c)
        val _task = Chain.create<BdpTask>().runOnIO()
        var builder = buildTask(_name)
        // buildTask may return null. The fallback is a plain builder set to IO, so the chain
        // always has a task to run on.
        if (builder == null) {
            builder = BdpTask.Builder().onIO()
        }
        // The cast is outside the try. An appContext that is not a LifecycleOwner therefore throws
        // ClassCastException to the caller of requestMediaFollow instead of becoming an error
        // NetResult.
        builder.lifecycleOnlyDestroy(this.appContext as LifecycleOwner)
        _task.runOnTask(builder)
        return _task.map { _task: BdpTask? ->
            var result: NetResult<FollowResponse>? = null
            // Every branch inside this try, and the catch, assigns result, so the non-null
            // assertion in finally holds for any exception raised in the try.
            try {
                val url = this@FollowApiRequester.getNewHostUrl(_name)
                this@FollowApiRequester.stageStartUp(c, url, "/api/apps/follow/media/follow")
                val _query = HashMap<String, String>()
                val uri = Uri.parse(url)
                val _uriBuilder = uri.buildUpon().path("/api/apps/follow/media/follow")
                // _query is created empty and nothing adds to it, so this loop appends no
                // parameters. The empty map is still passed to the check hooks and to
                // stageRequest.
                _query.forEach { (k, v) ->
                    _uriBuilder.appendQueryParameter(k, v)
                }
                val request = BdpRequest().setUrl(_uriBuilder.build().toString())
                request.setMethod("POST")
                request.addHeader("Content-Type", "application/json")
                val _body = JSONObject()
                _body.put("aid", this@FollowApiRequester.getAidNumParam())
                _body.put("app_id", this@FollowApiRequester.getAppIdParam())
                // session is written only when getPlatformSessionParam returns non-null. The body
                // therefore holds aid, app_id and device_id, plus session when one exists.
                this@FollowApiRequester.getPlatformSessionParam()?.also { _it ->
                    _body.put("session", _it)
                }
                _body.put("device_id", this@FollowApiRequester.getDevicesIdNumParam())
                // postJsonToBytes receives the request as well as the body, and the Content-Type
                // header is already set before this call.
                request.setData(this@FollowApiRequester.postJsonToBytes(_body, request))
                // Throwing here skips stageRequest and doRequest. The exception lands in the
                // catch, and the caller gets an error result with empty headers.
                this@FollowApiRequester.check_MediaFollow_RequestValidOrThrow(_query, request.getHeaders())
                this@FollowApiRequester.stageRequest(c, _query, request)
                val response = this@FollowApiRequester.doRequest(_name, request)
                this@FollowApiRequester.stageResponse(c, response)
                // The body of a failed HTTP response is never parsed. Its code, its message (null
                // becomes "") and its throwable go to createNetErrorInfo.
                if (response.isSuccessful()) {
                    val _json = JSONObject(response.getStringBody())
                    // The JSONObject constructor throws on a body that is not JSON, and getInt
                    // throws when err_no is missing or not convertible to int. Either case goes to
                    // the catch, not to the network-error branch.
                    val errNo = _json.getInt("err_no")
                    // Only err_no 0 counts as success. For example, err_no 5 yields a NetResult
                    // with null data that still keeps the raw JSON and the headers. optString
                    // turns an absent err_tips into "".
                    if (errNo == 0) {
                        val followResponse = FollowResponse.parse(_json)
                        // The result check runs after parsing. If it throws, the parsed
                        // followResponse is dropped and the catch builds an error result instead.
                        this@FollowApiRequester.check_MediaFollow_ResultValidOrThrow(followResponse, response.getHeaders(), _query, request.getHeaders())
                        result = NetResult(followResponse, _json, response.getHeaders(), ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg))
                    } else {
                        val errTips = _json.optString("err_tips")
                        val errInfo = this@FollowApiRequester.createErrorInfo(errNo, errTips, null, null)
                        result = NetResult(null, _json, response.getHeaders(), errInfo)
                    }
                } else {
                    val errInfo = this@FollowApiRequester.createNetErrorInfo(response.getCode(), response.getMessage() ?: "", response.getThrowable())
                    result = NetResult(null, null, response.getHeaders(), errInfo)
                }
            } catch (e: Throwable) {
                // Only the throwable is given to createErrorInfo here. The headers become a fresh
                // empty map because no response may exist at this point.
                val errInfo = this@FollowApiRequester.createErrorInfo(null, null, null, e)
                result = NetResult(null, null, HashMap<String, String>(), errInfo)
            } finally {
                // stageFinish runs once per call with the final result, whichever branch produced
                // it.
                this@FollowApiRequester.stageFinish(c, result!!)
            }
            // The map block returns result, so the chain emits a NetResult for server errors, HTTP
            // errors and caught local exceptions alike.
            result
        }
    }

    /**
     * 获取关注媒体信息
     */
    fun requestMediaGet(): Chain<NetResult<JsonDataResponse>> {
        // "MediaGet" and the path below are what set this call apart from requestMediaFollow. Here
        // the parsed type is JsonDataResponse, and the hooks are the MediaGet pair.
        val _name = "MediaGet"
        val c = ReqInfoCollect(_name)
        this.stageCreate(c)
        val _task = Chain.create<BdpTask>().runOnIO()
        var builder = buildTask(_name)
        if (builder == null) {
            builder = BdpTask.Builder().onIO()
        }
        builder.lifecycleOnlyDestroy(this.appContext as LifecycleOwner)
        _task.runOnTask(builder)
        return _task.map { _task: BdpTask? ->
            var result: NetResult<JsonDataResponse>? = null
            try {
                val url = this@FollowApiRequester.getNewHostUrl(_name)
                this@FollowApiRequester.stageStartUp(c, url, "/api/apps/follow/media/get")
                val _query = HashMap<String, String>()
                val uri = Uri.parse(url)
                val _uriBuilder = uri.buildUpon().path("/api/apps/follow/media/get")
                _query.forEach { (k, v) ->
                    _uriBuilder.appendQueryParameter(k, v)
                }
                val request = BdpRequest().setUrl(_uriBuilder.build().toString())
                request.setMethod("POST")
                request.addHeader("Content-Type", "application/json")
                val _body = JSONObject()
                _body.put("aid", this@FollowApiRequester.getAidNumParam())
                _body.put("app_id", this@FollowApiRequester.getAppIdParam())
                this@FollowApiRequester.getPlatformSessionParam()?.also { _it ->
                    _body.put("session", _it)
                }
                _body.put("device_id", this@FollowApiRequester.getDevicesIdNumParam())
                request.setData(this@FollowApiRequester.postJsonToBytes(_body, request))
                this@FollowApiRequester.check_MediaGet_RequestValidOrThrow(_query, request.getHeaders())
                this@FollowApiRequester.stageRequest(c, _query, request)
                val response = this@FollowApiRequester.doRequest(_name, request)
                this@FollowApiRequester.stageResponse(c, response)
                if (response.isSuccessful()) {
                    val _json = JSONObject(response.getStringBody())
                    val errNo = _json.getInt("err_no")
                    if (errNo == 0) {
                        // On err_no 0 the whole JSON object goes to JsonDataResponse.parse, and
                        // the parsed value then goes to check_MediaGet_ResultValidOrThrow before
                        // it is wrapped.
                        val jsonDataResponse = JsonDataResponse.parse(_json)
                        this@FollowApiRequester.check_MediaGet_ResultValidOrThrow(jsonDataResponse, response.getHeaders(), _query, request.getHeaders())
                        result = NetResult(jsonDataResponse, _json, response.getHeaders(), ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg))
                    } else {
                        val errTips = _json.optString("err_tips")
                        val errInfo = this@FollowApiRequester.createErrorInfo(errNo, errTips, null, null)
                        result = NetResult(null, _json, response.getHeaders(), errInfo)
                    }
                } else {
                    val errInfo = this@FollowApiRequester.createNetErrorInfo(response.getCode(), response.getMessage() ?: "", response.getThrowable())
                    result = NetResult(null, null, response.getHeaders(), errInfo)
                }
            } catch (e: Throwable) {
                val errInfo = this@FollowApiRequester.createErrorInfo(null, null, null, e)
                result = NetResult(null, null, HashMap<String, String>(), errInfo)
            } finally {
                this@FollowApiRequester.stageFinish(c, result!!)
            }
            result
        }
    }

    /**
     * 查询媒体关注关系
     */
    fun requestState(): Chain<NetResult<FollowStatusResponse>> {
        // This name is lowercase "state", unlike the other two, and it is the value that
        // getNewHostUrl, buildTask and doRequest receive for this call.
        val _name = "state"
        val c = ReqInfoCollect(_name)
        this.stageCreate(c)
        val _task = Chain.create<BdpTask>().runOnIO()
        var builder = buildTask(_name)
        if (builder == null) {
            builder = BdpTask.Builder().onIO()
        }
        builder.lifecycleOnlyDestroy(this.appContext as LifecycleOwner)
        _task.runOnTask(builder)
        return _task.map { _task: BdpTask? ->
            var result: NetResult<FollowStatusResponse>? = null
            try {
                val url = this@FollowApiRequester.getNewHostUrl(_name)
                this@FollowApiRequester.stageStartUp(c, url, "/api/apps/follow/state")
                val _query = HashMap<String, String>()
                val uri = Uri.parse(url)
                // This path sits directly under /api/apps/follow rather than under /media. The
                // request body is the same one the media calls send.
                val _uriBuilder = uri.buildUpon().path("/api/apps/follow/state")
                _query.forEach { (k, v) ->
                    _uriBuilder.appendQueryParameter(k, v)
                }
                val request = BdpRequest().setUrl(_uriBuilder.build().toString())
                request.setMethod("POST")
                request.addHeader("Content-Type", "application/json")
                val _body = JSONObject()
                _body.put("aid", this@FollowApiRequester.getAidNumParam())
                _body.put("app_id", this@FollowApiRequester.getAppIdParam())
                this@FollowApiRequester.getPlatformSessionParam()?.also { _it ->
                    _body.put("session", _it)
                }
                _body.put("device_id", this@FollowApiRequester.getDevicesIdNumParam())
                request.setData(this@FollowApiRequester.postJsonToBytes(_body, request))
                this@FollowApiRequester.check_State_RequestValidOrThrow(_query, request.getHeaders())
                this@FollowApiRequester.stageRequest(c, _query, request)
                val response = this@FollowApiRequester.doRequest(_name, request)
                this@FollowApiRequester.stageResponse(c, response)
                if (response.isSuccessful()) {
                    val _json = JSONObject(response.getStringBody())
                    val errNo = _json.getInt("err_no")
                    if (errNo == 0) {
                        // The reply is parsed into FollowStatusResponse, and a non-zero err_no
                        // returns the raw JSON with null data, as in the other two calls.
                        val followStatusResponse = FollowStatusResponse.parse(_json)
                        this@FollowApiRequester.check_State_ResultValidOrThrow(followStatusResponse, response.getHeaders(), _query, request.getHeaders())
                        result = NetResult(followStatusResponse, _json, response.getHeaders(), ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg))
                    } else {
                        val errTips = _json.optString("err_tips")
                        val errInfo = this@FollowApiRequester.createErrorInfo(errNo, errTips, null, null)
                        result = NetResult(null, _json, response.getHeaders(), errInfo)
                    }
                } else {
                    val errInfo = this@FollowApiRequester.createNetErrorInfo(response.getCode(), response.getMessage() ?: "", response.getThrowable())
                    result = NetResult(null, null, response.getHeaders(), errInfo)
                }
            } catch (e: Throwable) {
                val errInfo = this@FollowApiRequester.createErrorInfo(null, null, null, e)
                result = NetResult(null, null, HashMap<String, String>(), errInfo)
            } finally {
                // Like the other two calls, this call reports its result to stageFinish even when
                // a check hook or the parsing threw.
                this@FollowApiRequester.stageFinish(c, result!!)
            }
            result
        }
    }


    ///////////////////////////////
    // Check
    ///////////////////////////////
    /**
     * Check validation of the given request data.
     *
     * Override me to change.
     */
    @Throws(Exception::class)
    @Suppress("UNUSED_PARAMETER")
    open fun check_MediaFollow_RequestValidOrThrow(queries: Map<String, String>, reqHeader: MutableMap<String, String>) {
        // no default
    }

    /**
     * Check validation of the given result data.
     *
     * Override me to change.
     */
    @Throws(Exception::class)
    @Suppress("UNUSED_PARAMETER")
    open fun check_MediaFollow_ResultValidOrThrow(data: FollowResponse, respHeader: MutableMap<String, String>, queries: Map<String, String>, reqHeader: MutableMap<String, String>) {
        // no default
    }

    /**
     * Check validation of the given request data.
     *
     * Override me to change.
     */
    @Throws(Exception::class)
    @Suppress("UNUSED_PARAMETER")
    open fun check_MediaGet_RequestValidOrThrow(queries: Map<String, String>, reqHeader: MutableMap<String, String>) {
        // no default
    }

    /**
     * Check validation of the given result data.
     *
     * Override me to change.
     */
    @Throws(Exception::class)
    @Suppress("UNUSED_PARAMETER")
    open fun check_MediaGet_ResultValidOrThrow(data: JsonDataResponse, respHeader: MutableMap<String, String>, queries: Map<String, String>, reqHeader: MutableMap<String, String>) {
        // no default
    }

    /**
     * Check validation of the given request data.
     *
     * Override me to change.
     */
    @Throws(Exception::class)
    @Suppress("UNUSED_PARAMETER")
    open fun check_State_RequestValidOrThrow(queries: Map<String, String>, reqHeader: MutableMap<String, String>) {
        // no default
    }

    /**
     * Check validation of the given result data.
     *
     * Override me to change.
     */
    @Throws(Exception::class)
    @Suppress("UNUSED_PARAMETER")
    open fun check_State_ResultValidOrThrow(data: FollowStatusResponse, respHeader: MutableMap<String, String>, queries: Map<String, String>, reqHeader: MutableMap<String, String>) {
        // no default
    }


    ///////////////////////////////
    // Required
    ///////////////////////////////
    /**
     * Bind me to get the longlong param value.
     */
    @Throws(Exception::class)
    abstract fun getAidNumParam(): Long

    /**
     * Bind me to get the longlong param value.
     */
    @Throws(Exception::class)
    abstract fun getDevicesIdNumParam(): Long

}
