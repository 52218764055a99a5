/*
 * Makes two live-audit calls, a GET that checks audit results and a JSON POST that creates an
 * audit task, and reports each outcome through a RequestCallback. Both follow the same shape. A
 * runnable builds the request, sends it with doRequest and maps the body's err_no and err_tips
 * into a NetResult, and it is started on an IO task bound to the app context's lifecycle. Each
 * call passes its own ReqInfoCollect through the stage methods, from stageCreate to stageFinish,
 * and a throw from either subclass hook turns the call into an error result.
 */
package com.bytedance.bdp.network.request

import android.net.Uri
import androidx.lifecycle.LifecycleOwner

import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.AbsNetRequester
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqInfoCollect
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.appbase.netapi.base.RequestCallback
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest

import org.json.JSONObject

open class LiveAuditRequester(val appContext: BdpAppContext) : AbsNetRequester(appContext) {

    /**
     * Sends a GET whose query carries aid, app_id and audit_ids taken from params, once validate
     * returns null.
     */
    fun requestCheckAuditResult(params: AuditParams, callback: RequestCallback<ErrnoResponse>) {
        val requestInfoCollect = ReqInfoCollect("checkAuditResult")
        stageCreate(requestInfoCollect)
        val runnable = Runnable {
            var result: NetResult<ErrnoResponse>? = null
            try {
                // Called before validation, so the collector records the host and path even for
                // rejected params.
                stageStartUp(requestInfoCollect, "https://api.example", "/api/apps/live_audit/check_audit_result")
                val errorMessage = params.validate()
                if (errorMessage != null) throw ReqParamError("API : checkAuditResult request param $errorMessage")
                val queryParams = HashMap<String, String>()
                queryParams["aid"] = params.queryAid
                queryParams["app_id"] = params.queryAppid
                queryParams["audit_ids"] = params.queryAuditids
                val uriBuilder = Uri.parse("https://api.example")
                    .buildUpon()
                    .path("/api/apps/live_audit/check_audit_result")
                queryParams.forEach { (k, v) ->
                    uriBuilder.appendQueryParameter(k, v)
                }
                val req = BdpRequest()
                    .setUrl(uriBuilder.build().toString())
                req.setMethod("GET")
                req.setNeedAddCommonParam(true)
                check_CheckAuditResult_RequestValidOrThrow(queryParams, req.headers)
                stageRequest(requestInfoCollect, queryParams, req)
                val response = doRequest("checkAuditResult", req)
                stageResponse(requestInfoCollect, response)
                if (response.isSuccessful) {
                    val apiBoe = response.stringBody
                    val apiData = JSONObject(apiBoe)
                    // A body without an integer err_no makes getInt throw into the catch; a
                    // nonzero value, as in {"err_no":5,"err_tips":"t"}, gives a NetResult with
                    // null data, the raw JSON and an error built from 5 and t.
                    val code = apiData.getInt("err_no")
                    if (code == 0) {
                        // Only a zero err_no is turned into an ErrnoResponse, and the result hook
                        // sees that parsed object; a throw from fromJson or from the hook is
                        // caught below, and the call then yields an error result instead of a
                        // success.
                        val checkAuditResultResponse = ErrnoResponse.fromJson(apiData)
                        check_CheckAuditResult_ResultValidOrThrow(checkAuditResultResponse, response.headers, queryParams, req.headers)
                        val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        result = NetResult(checkAuditResultResponse, apiData, response.headers, errorInfo)
                    } else {
                        val errorInfo = createErrorInfo(code,
                            apiData.optString("err_tips"), null, null)
                        result = NetResult(null, apiData, response.headers, errorInfo)
                    }
                } else {
                    // For a non-successful HTTP response, the error uses the status code and the
                    // message, or an empty string when the message is null.
                    val errorInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    result = NetResult(null, null, response.headers, errorInfo)
                }
            } catch (throwable: Throwable) {
                // Covers validation errors, JSON failures and hook throws; the headers are an
                // empty map because a response may never have been received.
                val errorInfo = createErrorInfo(null, null, null, throwable)
                result = NetResult(null, null, HashMap(), errorInfo)
            } finally {
                stageFinish(requestInfoCollect, result!!)
            }
            // Runs inside the runnable after stageFinish, so the callback is invoked on the task's
            // thread and is skipped if stageFinish or the assertion throws.
            callback.onResult(result)
        }
        // Unlike ImageMd5VerifyRequester, onIO is applied to whichever builder is used, including
        // one from buildTask; appContext must be a LifecycleOwner, or the cast throws to the
        // caller.
        val task = buildTask("checkAuditResult") ?: BdpTask.Builder()
        task.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        task.onIO().runnable(runnable).start()
    }

    // Extension point for subclasses; performs no checks by default.
    @Throws(Exception::class)
    open fun check_CheckAuditResult_RequestValidOrThrow(
        queries: Map<String, String>,
        reqHeader: Map<String, String>
    ) {
    }

    // Extension point for subclasses; performs no checks by default.
    @Throws(Exception::class)
    open fun check_CheckAuditResult_ResultValidOrThrow(
        data: ErrnoResponse,
        respHeader: Map<String, String>,
        queries: Map<String, String>,
        reqHeader: Map<String, String>
    ) {
    }

    /**
     * Same flow as requestCheckAuditResult, but validation uses getErrorMessage and the body is
     * params.postData serialized to JSON.
     */
    fun requestCreateAuditTask(params: AuditPostDataChecker, callback: RequestCallback<AuditResponse>) {
        val requestInfoCollect = ReqInfoCollect("CreateAuditTask")
        stageCreate(requestInfoCollect)
        val runnable = Runnable {
            var result: NetResult<AuditResponse>? = null
            try {
                stageStartUp(requestInfoCollect, "https://api.example", "/api/apps/live_audit/create_audit_task")
                val errorMessage = params.getErrorMessage()
                if (errorMessage != null) throw ReqParamError("API : CreateAuditTask request param $errorMessage")
                // No query parameters are added, so the loop appends nothing and the URL is the
                // host plus the create_audit_task path; the empty map is still passed to the hook
                // and to stageRequest.
                val queryParams = HashMap<String, String>()
                val uriBuilder = Uri.parse("https://api.example")
                    .buildUpon()
                    .path("/api/apps/live_audit/create_audit_task")
                queryParams.forEach { (k, v) ->
                    uriBuilder.appendQueryParameter(k, v)
                }
                val req = BdpRequest()
                    .setUrl(uriBuilder.build().toString())
                req.setMethod("POST")
                req.setNeedAddCommonParam(true)
                req.addHeader("Content-Type", "application/json")
                // The body and Content-Type are set before the request hook runs, so an override
                // sees them; a throw there skips doRequest.
                req.setData(postJsonToBytes(params.postData.toJson(), req))
                check_CreateAuditTask_RequestValidOrThrow(queryParams, req.headers, params.postData)
                stageRequest(requestInfoCollect, queryParams, req)
                val response = doRequest("CreateAuditTask", req)
                stageResponse(requestInfoCollect, response)
                if (response.isSuccessful) {
                    val apiBoe = response.stringBody
                    val apiData = JSONObject(apiBoe)
                    val code = apiData.getInt("err_no")
                    if (code == 0) {
                        // AuditResponse.parse is reached only for err_no 0; any other code puts
                        // the raw JSON and err_tips into the error result instead.
                        val createAuditTaskResponse = AuditResponse.parse(apiData)
                        check_CreateAuditTask_ResultValidOrThrow(createAuditTaskResponse, response.headers, queryParams, req.headers, params.postData)
                        val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        result = NetResult(createAuditTaskResponse, apiData, response.headers, errorInfo)
                    } else {
                        val errorInfo = createErrorInfo(code,
                            apiData.optString("err_tips"), null, null)
                        result = NetResult(null, apiData, response.headers, errorInfo)
                    }
                } else {
                    val errorInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    result = NetResult(null, null, response.headers, errorInfo)
                }
            } catch (throwable: Throwable) {
                val errorInfo = createErrorInfo(null, null, null, throwable)
                result = NetResult(null, null, HashMap(), errorInfo)
            } finally {
                // result is assigned on every path through the try and the catch, so the assertion
                // fails only if building the error result itself throws.
                stageFinish(requestInfoCollect, result!!)
            }
            callback.onResult(result)
        }
        val task = buildTask("CreateAuditTask") ?: BdpTask.Builder()
        task.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        // The outcome reaches the caller only through callback, never as a return value.
        task.onIO().runnable(runnable).start()
    }

    // Extension point for subclasses; performs no checks by default.
    @Throws(Exception::class)
    open fun check_CreateAuditTask_RequestValidOrThrow(
        queries: Map<String, String>,
        reqHeader: Map<String, String>,
        postData: AuditPostData
    ) {
    }

    // Extension point for subclasses; performs no checks by default.
    @Throws(Exception::class)
    open fun check_CreateAuditTask_ResultValidOrThrow(
        data: AuditResponse,
        respHeader: Map<String, String>,
        queries: Map<String, String>,
        reqHeader: Map<String, String>,
        postData: AuditPostData
    ) {
    }
}
