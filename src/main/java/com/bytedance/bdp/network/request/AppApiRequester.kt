/*
 * Issues two GET calls, About and verifyTestDiD, through the AbsNetRequester base and returns each
 * as a Chain whose map step does the actual work. Both methods follow the same order. stageCreate
 * runs when the chain is built. Then, inside the step, come stageStartUp, the parameter check,
 * query and URL building, a request hook, stageRequest, doRequest, stageResponse, JSON handling
 * and a result hook, with stageFinish in finally. Exceptions thrown in the step become a NetResult
 * with an ErrorInfo instead of escaping, and the open check hooks let subclasses add headers or
 * reject a result by throwing.
 */
package com.bytedance.bdp.network.request

import android.net.Uri
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.netapi.base.AbsNetRequester
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqInfoCollect
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import org.json.JSONObject

open class AppApiRequester : AbsNetRequester() {

    /**
     * Only stageCreate runs at call time; everything else runs when the returned chain executes
     * its map step, with runOnIO applied and, if buildTask supplies a builder, runOnTask as well.
     */
    fun requestAbout(params: QueryAppidTtcode): Chain<NetResult<ErrorDataResult>> {
        val reqCollect = ReqInfoCollect("About")
        stageCreate(reqCollect)
        val flow = Chain.create<Any>().runOnIO()
        // A null builder leaves the chain with runOnIO only.
        val handledTask: BdpTask.Builder? =  buildTask("About")
        if (handledTask != null) {
            flow.runOnTask(handledTask)
        }
        return flow.map { task_result: Any -> val resolve_flow = this
            var r: NetResult<ErrorDataResult>? = null
            try {
                val reqHost = getNewHostUrl("About")
                stageStartUp(reqCollect, reqHost, "/api/apps/about")
                // A non-null message from checkParams aborts the call before anything is sent; the
                // ReqParamError is caught below and returned as an error result.
                params.checkParams()?.let { throw ReqParamError("API : About request param $it") }
                // HashMap iteration order, not the insertion order here, decides the order of
                // query parameters in the URL.
                val requestQuery = HashMap<String, String>()
                requestQuery["aid"] = getAidParam()
                requestQuery["appid"] = params.queryAppid
                requestQuery["ttcode"] = params.queryTtcode
                // path() replaces any path already in reqHost, while its scheme, host and existing
                // query are kept.
                val builder = Uri.parse(reqHost).buildUpon().path("/api/apps/about")
                for (e in requestQuery.entries) {
                    builder.appendQueryParameter(e.key, e.value)
                }
                val req : BdpRequest = BdpRequest().setUrl(builder.build().toString())
                req.setMethod("GET")
                // The hook gets the live request header map, so headers it adds are seen by
                // stageRequest and doRequest; throwing here cancels the request through the catch.
                checkAboutRequest(requestQuery, req.getHeaders())
                stageRequest(reqCollect, requestQuery, req)
                val resp = doRequest("About", req)
                stageResponse(reqCollect, resp)
                if (resp.isSuccessful()) {
                val jResp = JSONObject(resp.getStringBody())
                // getInt throws when err_no is missing or not numeric, which also lands in the
                // catch and discards the parsed JSON.
                val errNo = jResp.getInt("err_no")
                // For example, err_no 0 gives parsed data plus success ErrorInfo, while err_no 5
                // with err_tips "x" gives null data, the raw JSON and createErrorInfo(5, "x",
                // null, null).
                if (errNo == 0) {
                    val data = ErrorDataResult.parse(jResp)
                    // If this hook throws, the parsed data is dropped and the catch result
                    // replaces it.
                    checkAboutResult(data, resp.getHeaders(), requestQuery, req.getHeaders())
                    val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                    r = NetResult<ErrorDataResult>(data, jResp, resp.getHeaders(), errorInfo)
                } else {
                    val msg = jResp.optString("err_tips")
                    val errorInfo = createErrorInfo(errNo, msg, null, null)
                    r = NetResult<ErrorDataResult>(null, jResp, resp.getHeaders(),  errorInfo)
                }
            } else {
                // On an unsuccessful transport response the body is not read; code, message (empty
                // string when null) and throwable go to createNetErrorInfo.
                val code = resp.getCode()
                val msg = resp.getMessage() ?: ""
                val errorInfo = createNetErrorInfo(code, msg, resp.getThrowable())
                r = NetResult<ErrorDataResult>(null, null, resp.getHeaders(), errorInfo)
            }
            } catch (t: Throwable) {
                // A throwable from any step above yields an empty header map and no JSON, since
                // the response may not exist yet.
                r =  NetResult<ErrorDataResult>(null, null, HashMap(), createErrorInfo(null, null, null, t))
            } finally {
                // r is assigned on every path through try or catch before this runs, so
                // stageFinish receives the final result.
                stageFinish(reqCollect, r!!)
            }
            return@map r
        }
    }

    /** Hook for subclasses, called with a successfully parsed About result. */
    @Throws(Exception::class)
    open fun checkAboutResult(data: ErrorDataResult, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
        
    }

    /** Hook for subclasses, called before the About request is sent. */
    @Throws(Exception::class)
    open fun checkAboutRequest(queries: Map<String, String>, reqHeader: MutableMap<String, String>) {
        
    }

    /**
     * Same pipeline as requestAbout against /api/apps/verify_testdid, except the query carries
     * only app_id and device_id with no aid, and validation uses getErrorMessage.
     */
    fun requestVerifyTestDiD(params: QueryParams): Chain<NetResult<DebugResponse>> {
        val reqCollect = ReqInfoCollect("verifyTestDiD")
        stageCreate(reqCollect)
        val flow = Chain.create<Any>().runOnIO()
        val handledTask: BdpTask.Builder? =  buildTask("verifyTestDiD")
        if (handledTask != null) {
            flow.runOnTask(handledTask)
        }
        return flow.map { task_result: Any -> val resolve_flow = this
            var r: NetResult<DebugResponse>? = null
            try {
                val reqHost = getNewHostUrl("verifyTestDiD")
                stageStartUp(reqCollect, reqHost, "/api/apps/verify_testdid")
                params.getErrorMessage()?.let { throw ReqParamError("API : verifyTestDiD request param $it") }
                val requestQuery = HashMap<String, String>()
                requestQuery["app_id"] = params.queryAppid
                requestQuery["device_id"] = params.queryDeviceid
                val builder = Uri.parse(reqHost).buildUpon().path("/api/apps/verify_testdid")
                for (e in requestQuery.entries) {
                    builder.appendQueryParameter(e.key, e.value)
                }
                val req : BdpRequest = BdpRequest().setUrl(builder.build().toString())
                req.setMethod("GET")
                checkVerifyTestDiDRequest(requestQuery, req.getHeaders())
                stageRequest(reqCollect, requestQuery, req)
                val resp = doRequest("verifyTestDiD", req)
                stageResponse(reqCollect, resp)
                if (resp.isSuccessful()) {
                val jResp = JSONObject(resp.getStringBody())
                val errNo = jResp.getInt("err_no")
                if (errNo == 0) {
                    val data = DebugResponse.parse(jResp)
                    checkVerifyTestDiDResult(data, resp.getHeaders(), requestQuery, req.getHeaders())
                    val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                    r = NetResult<DebugResponse>(data, jResp, resp.getHeaders(), errorInfo)
                } else {
                    val msg = jResp.optString("err_tips")
                    val errorInfo = createErrorInfo(errNo, msg, null, null)
                    r = NetResult<DebugResponse>(null, jResp, resp.getHeaders(),  errorInfo)
                }
            } else {
                val code = resp.getCode()
                val msg = resp.getMessage() ?: ""
                val errorInfo = createNetErrorInfo(code, msg, resp.getThrowable())
                r = NetResult<DebugResponse>(null, null, resp.getHeaders(), errorInfo)
            }
            } catch (t: Throwable) {
                r =  NetResult<DebugResponse>(null, null, HashMap(), createErrorInfo(null, null, null, t))
            } finally {
                stageFinish(reqCollect, r!!)
            }
            return@map r
        }
    }

    /** Hook for subclasses, called with a successfully parsed verifyTestDiD result. */
    @Throws(Exception::class)
    open fun checkVerifyTestDiDResult(data: DebugResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
        
    }

    /** Hook for subclasses, called before the verifyTestDiD request is sent. */
    @Throws(Exception::class)
    open fun checkVerifyTestDiDRequest(queries: Map<String, String>, reqHeader: MutableMap<String, String>) {
        
    }

}
