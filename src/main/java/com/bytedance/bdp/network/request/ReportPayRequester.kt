/*
 * Sends a POST report of order identifiers to a fixed upload path and wraps the outcome in a
 * NetResult. requestReportPay returns a Chain running on IO under a task bound to the app
 * context's lifecycle, and its mapped step performs the request when the chain runs. Subclasses
 * supply uid, sec_user_id and order_no through nullable getters and can reject the request or
 * response by throwing from the check hooks, while each stage is reported in order to one
 * ReqInfoCollect.
 */
package com.bytedance.bdp.network.request

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.AbsNetRequester
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqInfoCollect
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import org.json.JSONObject

open class ReportPayRequester(
    @JvmField val appContext: BdpAppContext
) : AbsNetRequester(appContext) {

    /**
     * Returning null leaves uid out of the POST body; the default supplies nothing.
     */
    @Throws(Exception::class)
    open fun getUidParam(): String? {
        return null
    }

    /**
     * A null result omits sec_user_id from the body.
     */
    @Throws(Exception::class)
    open fun getSecUidParam(): String? {
        return null
    }

    /**
     * A null result omits order_no from the body.
     */
    @Throws(Exception::class)
    open fun getOrderOnParam(): String? {
        return null
    }

    /**
     * Called after the body is set but before stageRequest and sending; an exception here skips
     * the network call and the catch block turns it into an error result.
     */
    @Throws(Exception::class)
    open fun check_ReportPay_RequestValidOrThrow(
        queries: Map<String, String>,
        reqHeader: Map<String, String>
    ) {
        // Validation hook for subclasses; empty by default
    }

    /**
     * Runs only when errcode is 0, on the whole response root; throwing here replaces the success
     * with an error result carrying empty headers.
     */
    @Throws(Exception::class)
    open fun check_ReportPay_ResultValidOrThrow(
        data: JSONObject,
        respHeader: Map<String, String>,
        queries: Map<String, String>,
        reqHeader: Map<String, String>
    ) {
        // Validation hook for subclasses; empty by default
    }


    fun requestReportPay(
    ): Chain<NetResult<JSONObject>> {
        val c = ReqInfoCollect("ReportPay")
        stageCreate(c)

        val chain = Chain.create().runOnIO()
        // Falls back to a plain IO task when buildTask gives no builder for this key.
        val taskBuilder = buildTask("ReportPay") ?: BdpTask.Builder().onIO()
        // Requires appContext to implement LifecycleOwner; otherwise this cast throws before any
        // chain is returned.
        taskBuilder.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        chain.runOnTask(taskBuilder)

        return chain.map(object : (Flow, Any?) -> NetResult<JSONObject> {
            private fun sendReportPay(): NetResult<JSONObject> {
                var s: NetResult<JSONObject>?
                s = null
                try {

                    val host = getHostUrl("ReportPay")
                    stageStartUp(c, host, "/api/apps/order/upload_order_info")
                    // Stays empty, so no query parameters are appended and the hooks get an empty
                    // map.
                    val queries = HashMap<String, String>()
                    val ub: Uri.Builder = Uri.parse(host).buildUpon()
                        .path("/api/apps/order/upload_order_info")
                    for ((key, value) in queries) {
                        ub.appendQueryParameter(key, value)
                    }

                    val req = BdpRequest()
                        .setUrl(ub.build().toString())
                    req.setMethod("POST")
                    req.addHeader("Content-Type", "application/json")
                    val body = JSONObject()
                    // aid is always written; the other four fields are added only when their
                    // getters return non-null.
                    body.put("aid", getAidParam())
                    getAppIdParam()?.let {
                        body.put("app_id", it)
                    }
                    getUidParam()?.let {
                        body.put("uid", it)
                    }
                    getSecUidParam()?.let {
                        body.put("sec_user_id", it)
                    }
                    getOrderOnParam()?.let {
                        body.put("order_no", it)
                    }
                    req.setData(postJsonToBytes(body, req))
                    check_ReportPay_RequestValidOrThrow(queries, req.headers)
                    stageRequest(c, queries, req)

                    val resp = doRequest("ReportPay", req)
                    stageResponse(c, resp)
                    if (resp.isSuccessful) {
                        // The whole root object serves as the result data, so callers read fields
                        // straight from the response JSON.
                        val jRoot = JSONObject(resp.stringBody)
                        // getInt throws when errcode is missing or not numeric, which the catch
                        // block turns into an error result.
                        val retCode = jRoot.getInt("errcode")

                        // Any other errcode yields a result with no data but the parsed root,
                        // using errmsg, or an empty string when absent, as the message.
                        if (retCode == 0) {
                            val jData = jRoot
                            check_ReportPay_ResultValidOrThrow(
                                jData, resp.headers, queries, req.headers)
                            val errorInfo = ErrorInfo(DefLocalErrorCode.success.code,
                                DefLocalErrorCode.success.msg)
                            s = NetResult(jData, jRoot, resp.headers, errorInfo)

                        } else {
                            // no data error
                            val retMsg = jRoot.optString("errmsg")
                            val errorInfo = createErrorInfo(retCode, retMsg, null, null)
                            s = NetResult(null, jRoot, resp.headers, errorInfo)

                        }
                    } else {
                        // http code not success, server 502,...
                        val errorInfo = createNetErrorInfo(resp.code, resp.message ?: "", resp.throwable)
                        // No body is parsed on HTTP failure, so data and root are null and only
                        // response headers are kept.
                        s = NetResult(null, null, resp.headers, errorInfo)
                    }

                } catch (t: Throwable) {
                    // parse Error,network error,...
                    val errorInfo = createErrorInfo(null, null, null, t)
                    s = NetResult(null, null, HashMap<String, String>(), errorInfo)
                } finally {
                    // Each branch of the try and the catch assigns s before this runs, so
                    // stageFinish gets the final result.
                    stageFinish(c, s!!)
                }
                return s
            }

            override operator fun invoke(flow: Flow, p1: Any?): NetResult<JSONObject> {
                // The flow and input are ignored; each run of the chain sends one request.
                return sendReportPay()
            }


        })
    }

}
