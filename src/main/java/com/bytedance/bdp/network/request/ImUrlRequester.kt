/*
 * Builds a GET request to the IM URL generation endpoint and returns its outcome as a Chain
 * yielding one NetResult of DataResponse. The public method labels a ReqInfoCollect, and the
 * private one runs the request on an IO task bound to the app context's lifecycle. Every parameter
 * is sent in the query string; there is no body. Subclasses supply the uid and can override the
 * two hooks to reject the request or the parsed response by throwing.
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
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import org.json.JSONObject

abstract class ImUrlRequester(val appContext: BdpAppContext) : AbsNetRequester(appContext) {

    /**
     * Takes no arguments. Every query value comes from a getter: aid, appid and os from the base
     * class, uid from getUidParam.
     */
    fun requestGenerateUrl(): Chain<NetResult<DataResponse>> {
        return doRequestGenerateUrl(ReqInfoCollect("generateUrl"))
    }

    /**
     * The returned value must not be empty. An empty uid makes the call finish with a
     * ReqParamError result and no request is sent.
     */
    @Throws(Exception::class)
    abstract fun getUidParam(): String

    // Hook for subclasses to validate the outgoing request.
    @Throws(Exception::class)
    open fun check_GenerateUrl_RequestValidOrThrow(requestParam: MutableMap<String, String>, requestHeader: MutableMap<String, String>) {}

    // Hook for subclasses to validate the parsed response.
    @Throws(Exception::class)
    open fun check_GenerateUrl_ResultValidOrThrow(result: DataResponse, responseHeader: MutableMap<String, String>, requestParam: MutableMap<String, String>, requestHeader: MutableMap<String, String>) {}

    /**
     * Uses the same stage order as the facial requests: stageCreate runs right away on the
     * caller's thread, and the rest runs inside the map block on the task. A context that is not a
     * LifecycleOwner throws ClassCastException to the caller.
     */
    private fun doRequestGenerateUrl(reqInfo: ReqInfoCollect): Chain<NetResult<DataResponse>> {
        stageCreate(reqInfo)
        val chain = Chain.create<Any>()
            .runOnIO()
        val taskBuilder = buildTask("generateUrl") ?: BdpTask.Builder().onIO()
        taskBuilder.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        chain.runOnTask(taskBuilder)
        return chain
            .map { _: Any -> val flow = this
                var finalResult: NetResult<DataResponse>? = null
                try {
                    val hostUrl = getNewHostUrl("generateUrl")
                    stageStartUp(reqInfo, hostUrl, "/api/apps/im/url/generate")
                    val requestParam = HashMap<String, String>()
                    requestParam["aid"] = getAidParam()
                    requestParam["appid"] = getAppIdParam()
                    // apply returns the uid unchanged, so this only throws on an empty string. The
                    // throw is caught below and reported as an error NetResult.
                    requestParam["uid"] = getUidParam().apply {
                        if (isEmpty()) {
                            throw ReqParamError("uid is empty!")
                        }
                    }
                    requestParam["os"] = getOSTypeParam()

                    val builder = Uri.parse(hostUrl)
                        .buildUpon()
                        .path("/api/apps/im/url/generate")

                    // HashMap iteration order is unspecified, so the order of the query parameters
                    // in the URL is not fixed.
                    requestParam.forEach { (key, value) ->
                        builder.appendQueryParameter(key, value)
                    }
                    val request = BdpRequest().setUrl(builder.build().toString())
                    request.method = "GET"
                    check_GenerateUrl_RequestValidOrThrow(requestParam, request.headers)

                    stageRequest(reqInfo, requestParam, request)
                    val response = doRequest("generateUrl", request)
                    stageResponse(reqInfo, response)
                    // As in the facial calls, an HTTP success is split on err_no. A value of 0
                    // gives a parsed DataResponse, and anything else gives an error with err_tips.
                    // A body that cannot be parsed falls to the catch, which returns empty
                    // headers.
                    if (response.isSuccessful) {
                        val json = JSONObject(response.stringBody)
                        val code = json.getInt("err_no")
                        if (code == 0) {
                            val result = DataResponse.parse(json)
                            check_GenerateUrl_ResultValidOrThrow(result, response.headers, requestParam, request.headers)
                            val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                            finalResult = NetResult(result, json, response.headers, errorInfo)
                        } else {
                            val message = json.optString("err_tips")
                            val errorInfo = createErrorInfo(code, message, null, null)
                            finalResult = NetResult(null, json, response.headers, errorInfo)
                        }
                    } else {
                        val code = response.code
                        val message = response.message ?: ""
                        val throwable = response.throwable
                        val errorInfo = createNetErrorInfo(code, message, throwable)
                        finalResult = NetResult(null, null, response.headers, errorInfo)
                    }
                } catch (throwable: Throwable) {
                    val errorInfo = createErrorInfo(null, null, null, throwable)
                    finalResult = NetResult(null, null, HashMap<String, String>(), errorInfo)
                } finally {
                    stageFinish(reqInfo, finalResult!!)
                }
                finalResult
            }
    }
}
