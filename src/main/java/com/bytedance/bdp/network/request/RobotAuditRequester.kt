/*
 * Uploads page-path data for a robot audit as a JSON POST to a fixed host and wraps the reply in a
 * NetResult of MsgResult. requestRobotAudit returns a Chain on IO whose mapped step first
 * validates the caller's PathsPostValidator, then builds, checks, sends and parses the request.
 * Subclasses can reject the request or the parsed result by throwing from the two hooks, and the
 * result of the try or catch is reported through stageFinish on the same ReqInfoCollect.
 */
package com.bytedance.bdp.network.request

import android.net.Uri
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

open class RobotAuditRequester : AbsNetRequester() {

    // Validation hook for subclasses; empty by default
    @Throws(Exception::class)
    open fun check_RobotAudit_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: PathsPost) {
    }

    // Validation hook for subclasses; empty by default
    @Throws(Exception::class)
    open fun check_RobotAudit_ResultValidOrThrow(
        data: MsgResult,
        respHeader: Map<String, String>,
        queries: Map<String, String>,
        reqHeader: Map<String, String>,
        postData: PathsPost
    ) {
    }

    
    fun requestRobotAudit(                                                              
        params: PathsPostValidator
    ): Chain<NetResult<MsgResult>> {
        val c = ReqInfoCollect("robotAudit")
        stageCreate(c)
        val chain = Chain.create().runOnIO()
        // When buildTask returns null the chain runs on IO without an extra task.
        buildTask("robotAudit")?.let {
            chain.runOnTask(it)
        }
        return chain.map(object : (Flow, Any?) -> NetResult<MsgResult> {
            override operator fun invoke(flow: Flow, p1: Any?): NetResult<MsgResult> {
                return sendRobotAudit()
            }

            private fun sendRobotAudit(): NetResult<MsgResult> {
                var s: NetResult<MsgResult>?
                s = null
                try {
                    // Fixed host; the path set below replaces any path on it.
                    val host = "https://api.example/"
                    stageStartUp(c, host, "/outer/api/v1/uploadPagePath")

                    // non-null means the post data failed validation
                    val paramError: String? = params.checkPostData()
                    if (paramError != null) {
                        // Thrown before any request is built, so no network call happens; the
                        // catch block turns it into an error result.
                        throw ReqParamError("API : robotAudit request param " + paramError)
                    }
                    val postData = params.postData
                    // Always empty, so no query parameters are appended and the hooks receive an
                    // empty map.
                    val queries = HashMap<String, String>()

                    val ub: Uri.Builder = Uri.parse(host).buildUpon()
                        .path("/outer/api/v1/uploadPagePath")
                    for ((key, value) in queries) {
                        ub.appendQueryParameter(key, value)
                    }

                    val req = BdpRequest()
                        .setUrl(ub.build().toString())
                    req.setMethod("POST")
                    req.addHeader("Content-Type", "application/json")

                    // The body comes entirely from postData.toJson(); no common parameters are
                    // added.
                    val jsonBody = postData.toJson()
                    req.setData(postJsonToBytes(jsonBody, req))
                    check_RobotAudit_RequestValidOrThrow(queries, req.headers, postData)
                    stageRequest(c, queries, req)

                    val resp = doRequest("robotAudit", req)
                    stageResponse(c, resp)

                    if (resp.isSuccessful) {
                        val jRoot = JSONObject(resp.stringBody)
                        // This API reports status under code and msg rather than errcode; getInt
                        // throws if code is missing, ending in the catch block.
                        val retCode = jRoot.getInt("code")
                        if (retCode == 0) {
                            val jData = jRoot
                            // MsgResult.parse receives the whole root object, not a nested data
                            // field.
                            val data = MsgResult.parse(jData)
                            check_RobotAudit_ResultValidOrThrow(
                                data,
                                resp.headers,
                                queries,
                                req.headers,
                                postData
                            )
                            val errorInfo = ErrorInfo(
                                DefLocalErrorCode.success.code,
                                DefLocalErrorCode.success.msg
                            )
                            s = NetResult(data, jRoot, resp.headers, errorInfo)
                        } else {
                            // no data error
                            val retMsg = jRoot.optString("msg")
                            val errorInfo = createErrorInfo(retCode, retMsg, null, null)
                            // A nonzero code keeps the parsed root but no data, with msg, or an
                            // empty string when absent, as the message.
                            s = NetResult(null, jRoot, resp.headers, errorInfo)
                        }
                    } else {
                        // http code not success, server 502,...
                        val errorInfo =
                            createNetErrorInfo(resp.code, resp.message ?: "", resp.throwable)
                        // HTTP failure keeps only response headers; data and root are null.
                        s = NetResult(null, null, resp.headers, errorInfo)
                    }
                } catch (t: Throwable) {
                    // parse error,network error,...
                    val errorInfo = createErrorInfo(null, null, null, t)
                    s = NetResult(null, null, HashMap<String, String>(), errorInfo)
                } finally {
                    // Each branch of the try and the catch assigns s before this runs, so
                    // stageFinish receives the final result.
                    stageFinish(c, s!!)
                }
                return s
            }
        })
    }

}
