/*
 * Sends two POST calls to facial recognition endpoints, get_ticket and wrap_res, and returns each
 * as a Chain that yields one NetResult. Each public request method labels a ReqInfoCollect and
 * hands off to a private builder, which runs the work on an IO task tied to the app context's
 * lifecycle. Inside that task the call checks its parameter object, merges values from the
 * abstract getters into the JSON body, posts it, and turns the outcome into a success,
 * server-error, network-error or exception result. Subclasses supply the extra body values and can
 * override the check hooks to reject a request or a response by throwing.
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

abstract class FacialRequester(val appContext: BdpAppContext) : AbsNetRequester(appContext) {

    /**
     * The label given to ReqInfoCollect is the same name the private method passes to buildTask,
     * getNewHostUrl and doRequest for this call.
     */
    fun requestFacialGetTicket(params: IdentifyParamsChecker): Chain<NetResult<TypedDataResult>> {
        return doRequestFacialGetTicket(ReqInfoCollect("FacialGetTicket"), params)
    }

    /**
     * Works like requestFacialGetTicket but targets wrap_res. Before anything is sent, the
     * caller's PostJsonRequest is checked through getErrorMessage.
     */
    fun requestFacialWrapRes(params: PostJsonRequest): Chain<NetResult<OrderResponse>> {
        return doRequestFacialWrapRes(ReqInfoCollect("FacialWrapRes"), params)
    }

    /**
     * The values from these getters are put into the JSON body after the caller's own fields, so a
     * key of the same name in postData is replaced. They are called inside the task's try block,
     * so anything they throw becomes an error NetResult and does not escape.
     */
    @Throws(Exception::class)
    abstract fun getEncryptAppIdParam(): String

    @Throws(Exception::class)
    abstract fun getHostVersionParam(): String

    @Throws(Exception::class)
    abstract fun getTtCodeParam(): String

    /**
     * Only the wrap_res body carries this value, under the key type.
     */
    @Throws(Exception::class)
    abstract fun getTypeParam(): Long

    // Hooks for subclasses to validate the outgoing requests and parsed responses.
    @Throws(Exception::class)
    open fun check_FacialGetTicket_RequestValidOrThrow(requestParam: MutableMap<String, String>, requestHeader: MutableMap<String, String>, requestBody: IdentifyParams) {}

    /**
     * Runs only when err_no is 0, after the result is parsed. If it throws, the parsed result is
     * dropped and an error NetResult with empty headers is returned instead.
     */
    @Throws(Exception::class)
    open fun check_FacialGetTicket_ResultValidOrThrow(result: TypedDataResult, responseHeader: MutableMap<String, String>, requestParam: MutableMap<String, String>, requestHeader: MutableMap<String, String>, requestBody: IdentifyParams) {}

    /**
     * Receives the postData object, not the merged JSON, so keys added afterwards such as aid are
     * not part of what it is given.
     */
    @Throws(Exception::class)
    open fun check_FacialWrapRes_RequestValidOrThrow(requestParam: MutableMap<String, String>, requestHeader: MutableMap<String, String>, requestBody: PostErrorData) {}

    @Throws(Exception::class)
    open fun check_FacialWrapRes_ResultValidOrThrow(result: OrderResponse, responseHeader: MutableMap<String, String>, requestParam: MutableMap<String, String>, requestHeader: MutableMap<String, String>, requestBody: PostErrorData) {}

    /**
     * stageCreate runs on the caller's thread when this method is called, and the rest runs later
     * inside the map block on the task. The cast of appContext to LifecycleOwner also happens
     * here, so a context that is not a LifecycleOwner throws ClassCastException to the caller and
     * produces no NetResult.
     */
    private fun doRequestFacialGetTicket(reqInfo: ReqInfoCollect, requestBody: IdentifyParamsChecker): Chain<NetResult<TypedDataResult>> {
        stageCreate(reqInfo)
        val chain = Chain.create<Any>()
            .runOnIO()
        // buildTask can return null, and in that case a default IO task builder is used.
        val taskBuilder = buildTask("FacialGetTicket") ?: BdpTask.Builder().onIO()
        taskBuilder.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        chain.runOnTask(taskBuilder)
        return chain
            .map { flow: Flow, _: Any ->
                var finalResult: NetResult<TypedDataResult>? = null
                // Each branch and the catch below assign finalResult before finally runs, which is
                // what the non-null assertion in stageFinish relies on.
                try {
                    val hostUrl = getNewHostUrl("FacialGetTicket")
                    stageStartUp(reqInfo, hostUrl, "/api/apps/facial_recognition/v2/get_ticket")
                    // A non-null message from the parameter object stops the call before any URL
                    // is built. The ReqParamError is caught below and returned as an error result.
                    val errorMessage = requestBody.getErrorMessage()
                    if (errorMessage != null) {
                        throw ReqParamError("API : FacialGetTicket request param " + errorMessage)
                    }
                    val requestParam = HashMap<String, String>()

                    val builder = Uri.parse(hostUrl)
                        .buildUpon()
                        .path("/api/apps/facial_recognition/v2/get_ticket")

                    requestParam.forEach { (key, value) ->
                        builder.appendQueryParameter(key, value)
                    }
                    val request = BdpRequest().setUrl(builder.build().toString())
                    request.method = "POST"
                    request.addHeader("Content-Type", "application/json")
                    val body = requestBody.postData
                    // For example, if postData's JSON already holds app_id, the put below
                    // overwrites it with the value from getEncryptAppIdParam().
                    val json = body.toJson()
                    json.put("aid", getAidParam())
                    json.put("app_id", getEncryptAppIdParam())
                    json.put("host_version", getHostVersionParam())
                    json.put("ttcode", getTtCodeParam())
                    request.setData(postJsonToBytes(json, request))
                    check_FacialGetTicket_RequestValidOrThrow(requestParam, request.headers, body)

                    // The stage calls run in a fixed order around doRequest: stageRequest sees the
                    // built request, and stageResponse sees the raw response before it is
                    // interpreted.
                    stageRequest(reqInfo, requestParam, request)
                    val response = doRequest("FacialGetTicket", request)
                    stageResponse(reqInfo, response)
                    // A successful HTTP response is still split on the body's err_no. A value of 0
                    // becomes a success holding the parsed TypedDataResult. Any other value, say
                    // 1, becomes an error carrying 1 and err_tips (an empty string if absent), and
                    // the raw JSON is kept. A body that is not JSON or has no err_no throws and
                    // lands in the catch.
                    if (response.isSuccessful) {
                        val json = JSONObject(response.stringBody)
                        val code = json.getInt("err_no")
                        if (code == 0) {
                            val result = TypedDataResult.parse(json)
                            check_FacialGetTicket_ResultValidOrThrow(result, response.headers, requestParam, request.headers, body)
                            val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                            finalResult = NetResult(result, json, response.headers, errorInfo)
                        } else {
                            val message = json.optString("err_tips")
                            val errorInfo = createErrorInfo(code, message, null, null)
                            finalResult = NetResult(null, json, response.headers, errorInfo)
                        }
                    } else {
                        // On a transport failure there is no body JSON. The HTTP code, the message
                        // (null becomes an empty string) and the throwable go to
                        // createNetErrorInfo.
                        val code = response.code
                        val message = response.message ?: ""
                        val throwable = response.throwable
                        val errorInfo = createNetErrorInfo(code, message, throwable)
                        finalResult = NetResult(null, null, response.headers, errorInfo)
                    }
                } catch (throwable: Throwable) {
                    // Results built from an exception carry an empty header map, not the response
                    // headers.
                    val errorInfo = createErrorInfo(null, null, null, throwable)
                    finalResult = NetResult(null, null, HashMap<String, String>(), errorInfo)
                } finally {
                    // Runs after a normal result and after a caught exception alike, so the
                    // ReqInfoCollect is finished with whatever result was built.
                    stageFinish(reqInfo, finalResult!!)
                }
                finalResult
            }
    }

    /**
     * Has the same structure and stage order as doRequestFacialGetTicket. Only the endpoint, the
     * result type and the added body keys differ.
     */
    private fun doRequestFacialWrapRes(reqInfo: ReqInfoCollect, requestBody: PostJsonRequest): Chain<NetResult<OrderResponse>> {
        stageCreate(reqInfo)
        val chain = Chain.create<Any>()
            .runOnIO()
        val taskBuilder = buildTask("FacialWrapRes") ?: BdpTask.Builder().onIO()
        taskBuilder.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        chain.runOnTask(taskBuilder)
        return chain
            .map { flow: Flow, _: Any ->
                var finalResult: NetResult<OrderResponse>? = null
                try {
                    val hostUrl = getNewHostUrl("FacialWrapRes")
                    stageStartUp(reqInfo, hostUrl, "/api/apps/facial_recognition/v2/wrap_res")
                    val errorMessage = requestBody.getErrorMessage()
                    if (errorMessage != null) {
                        throw ReqParamError("API : FacialWrapRes request param " + errorMessage)
                    }
                    val requestParam = HashMap<String, String>()

                    val builder = Uri.parse(hostUrl)
                        .buildUpon()
                        .path("/api/apps/facial_recognition/v2/wrap_res")

                    requestParam.forEach { (key, value) ->
                        builder.appendQueryParameter(key, value)
                    }
                    val request = BdpRequest().setUrl(builder.build().toString())
                    request.method = "POST"
                    request.addHeader("Content-Type", "application/json")
                    val body = requestBody.postData
                    val json = body.toJson()
                    json.put("aid", getAidParam())
                    // The wrap_res body carries type and no host_version, unlike get_ticket.
                    json.put("type", getTypeParam())
                    json.put("app_id", getEncryptAppIdParam())
                    json.put("ttcode", getTtCodeParam())
                    request.setData(postJsonToBytes(json, request))
                    check_FacialWrapRes_RequestValidOrThrow(requestParam, request.headers, body)

                    stageRequest(reqInfo, requestParam, request)
                    val response = doRequest("FacialWrapRes", request)
                    stageResponse(reqInfo, response)
                    if (response.isSuccessful) {
                        val json = JSONObject(response.stringBody)
                        val code = json.getInt("err_no")
                        if (code == 0) {
                            val result = OrderResponse.parse(json)
                            check_FacialWrapRes_ResultValidOrThrow(result, response.headers, requestParam, request.headers, body)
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
