/*
 * POSTs the JSON form of an OpenIdsRequest to a fixed host and path and returns a Chain whose map
 * step builds, sends and parses the call into a NetResult of ParsedResponse. A task is attached on
 * every call, taken from buildTask or a default IO builder and bound to the app context's
 * lifecycle. Subclasses can veto the request or parsed data by throwing from the open check hooks.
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
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import org.json.JSONObject

/**
 * requestSecUserId casts this to LifecycleOwner in its apply block, which runs immediately, so a
 * context that is not a LifecycleOwner throws ClassCastException from requestSecUserId itself.
 */
open class SecUserIdRequester2(@JvmField val appContext: BdpAppContext) : AbsNetRequester(appContext) {

    fun requestSecUserId(params: OpenIdsPostValidator): Chain<NetResult<ParsedResponse>> {
        val collect = ReqInfoCollect("SecUserId")
        stageCreate(collect)
        return Chain.create<Any>()
            .runOnIO()
            .apply {
                // The task is cancelled when the app context is destroyed
                val builder = buildTask("SecUserId") ?: BdpTask.Builder().onIO()
                builder.lifecycleOnlyDestroy(appContext as LifecycleOwner)
                runOnTask(builder)
            }
            .map {
                var result: NetResult<ParsedResponse>? = null
                try {
                    // The host is fixed instead of looked up per API, and start-up is recorded
                    // before the params are checked.
                    stageStartUp(collect, "https://api.service.example", "/aweme/v1/open/mlbb_sup/mget_sec_uid")
                    // A non-null message from validate means no network call; the ReqParamError is
                    // caught below and returned as an error result.
                    params.validate()?.also { throw ReqParamError("API : SecUserId request param $it") }
                    val pathParams = HashMap<String, String>()
                    val u = Uri.parse("https://api.service.example").buildUpon()
                    u.path("/aweme/v1/open/mlbb_sup/mget_sec_uid")
                    pathParams.forEach { (name, value) -> u.appendQueryParameter(name, value) }
                    val request = BdpRequest().setUrl(u.build().toString())
                    request.setMethod("POST")
                    request.addHeader("Content-Type", "application/json")
                    val postData = params.request
                    request.setData(postJsonToBytes(postData.toJson(), request))
                    check_SecUserId_RequestValidOrThrow(pathParams, request.headers, postData)
                    stageRequest(collect, pathParams, request)
                    val response = doRequest("SecUserId", request)
                    stageResponse(collect, response)
                    if (response.isSuccessful) {
                        val json = JSONObject(response.stringBody)
                        // The JSONObject constructor throws on a non-JSON body and getInt on a
                        // missing or non-integer err_no; both end in the catch.
                        val errno = json.getInt("err_no")
                        if (errno == 0) {
                            val data = ParsedResponse.parse(json)
                            check_SecUserId_ResultValidOrThrow(data, response.headers, pathParams, request.headers, postData)
                            val info = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                            result = NetResult(data, json, response.headers, info)
                        } else {
                            val errtips = json.optString("err_tips")
                            // Null is passed for the code table here, so a nonzero err_no and its
                            // err_tips, an empty string when absent, go to createErrorInfo with no
                            // table to map them through.
                            val info = createErrorInfo(errno, errtips, null, null)
                            result = NetResult(null, json, response.headers, info)
                        }
                    } else {
                        val info = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                        result = NetResult(null, null, response.headers, info)
                    }
                } catch (e: Throwable) {
                    val info = createErrorInfo(null, null, null, e)
                    // Anything thrown in the try ends here with empty headers, even if a response
                    // had arrived.
                    result = NetResult(null, null, HashMap(), info)
                } finally {
                    // Every path above assigns result before this point, so the non-null assertion
                    // holds here.
                    stageFinish(collect, result!!)
                }
                result
            }
    }

    // Validation hook for subclasses; accepts everything by default.
    @Throws(Exception::class)
    open fun check_SecUserId_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>, postData: OpenIdsRequest) {
    }

    // Validation hook for subclasses; accepts everything by default.
    @Throws(Exception::class)
    open fun check_SecUserId_ResultValidOrThrow(data: ParsedResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>, postData: OpenIdsRequest) {
    }
}
