/*
 * Sends one form-encoded POST to the image md5 censor endpoint and returns a chain whose value is
 * a NetResult holding the response JSON. Building, sending and decoding all happen in a single map
 * step that runs on an IO task bound to the app context's lifecycle. A fresh ReqInfoCollect goes
 * through the stage methods in order, from stageCreate to stageFinish, and throwables inside the
 * step become an error NetResult instead of escaping.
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

open class ImageMd5VerifyRequester(val appContext: BdpAppContext) : AbsNetRequester(appContext) {

    fun requestImageMd5Verify(params: PostDataMap): Chain<NetResult<JSONObject>> {
        val requestInfoCollect = ReqInfoCollect("ImageMd5Verify")
        stageCreate(requestInfoCollect)
        val chain = Chain.create<Any?>().runOnIO()
        // onIO is applied only to the fallback builder; a task returned by buildTask is used as it
        // is.
        val task = buildTask("ImageMd5Verify") ?: BdpTask.Builder().onIO()
        // appContext must also be a LifecycleOwner, otherwise this cast throws on the caller's
        // thread before any chain is returned.
        task.lifecycleOnlyDestroy(appContext as LifecycleOwner)
        chain.runOnTask(task)
        return chain.map {
            var result: NetResult<JSONObject>? = null
            try {
                val newHostUrl = getNewHostUrl("ImageMd5Verify")
                // Runs before validation, so the collector gets the host and path even when the
                // params are rejected just below.
                stageStartUp(requestInfoCollect, newHostUrl, "/api/apps/censor/image/md5")
                val errorMessage = params.validate()
                if (errorMessage != null) {
                    throw ReqParamError("API : ImageMd5Verify request param $errorMessage")
                }
                val queryParams = HashMap<String, String>()
                queryParams["appid"] = getAppIdParam()
                val uriBuilder = Uri.parse(newHostUrl)
                    .buildUpon()
                    .path("/api/apps/censor/image/md5")
                queryParams.forEach { (k, v) ->
                    uriBuilder.appendQueryParameter(k, v)
                }
                val req = BdpRequest()
                    .setUrl(uriBuilder.build().toString())
                req.setMethod("POST")
                req.addHeader("Content-Type", "application/x-www-form-urlencoded")
                req.setData(postMapToBytes(params.postData, req))
                // Runs after the body is set and before doRequest, so an overriding check that
                // throws stops the request from being sent and ends in the catch branch.
                check_ImageMd5Verify_RequestValidOrThrow(queryParams, req.headers, params.postData)
                stageRequest(requestInfoCollect, queryParams, req)
                val response = doRequest("ImageMd5Verify", req)
                stageResponse(requestInfoCollect, response)
                if (response.isSuccessful) {
                    val apiBoe = response.stringBody
                    val apiData = JSONObject(apiBoe)
                    // getInt throws when the body has no integer error field, which lands in the
                    // catch; a body such as {"error":3,"message":"bad"} takes the else branch and
                    // keeps the raw JSON with an error built from 3 and bad.
                    val code = apiData.getInt("error")
                    if (code == 0) {
                        check_ImageMd5Verify_ResultValidOrThrow(apiData, response.headers, queryParams, req.headers, params.postData)
                        val errorInfo = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        result = NetResult(apiData, apiData, response.headers, errorInfo)
                    } else {
                        val errorInfo = createErrorInfo(code,
                            apiData.optString("message"), null, null)
                        result = NetResult(null, apiData, response.headers, errorInfo)
                    }
                } else {
                    // For an HTTP-level failure, the error comes from the status code and message,
                    // using an empty string when the message is null, and no body is parsed.
                    val errorInfo = createNetErrorInfo(response.code, response.message ?: "", response.throwable)
                    result = NetResult(null, null, response.headers, errorInfo)
                }
            } catch (throwable: Throwable) {
                // Validation errors, JSON failures and hook throws all end here with no data and
                // an empty header map, since a response may never have arrived.
                val errorInfo = createErrorInfo(null, null, null, throwable)
                result = NetResult(null, null, HashMap(), errorInfo)
            } finally {
                // Every branch of the try and the catch assigns result, so this assertion fails
                // only if building the error result itself throws.
                stageFinish(requestInfoCollect, result!!)
            }
            result
        }
    }

    // Extension point for subclasses; performs no checks by default.
    @Throws(Exception::class)
    open fun check_ImageMd5Verify_RequestValidOrThrow(
        queries: Map<String, String>,
        reqHeader: Map<String, String>,
        postData: HashMap<String, String>
    ) {
    }

    // Extension point for subclasses; performs no checks by default.
    @Throws(Exception::class)
    open fun check_ImageMd5Verify_ResultValidOrThrow(
        data: JSONObject,
        respHeader: Map<String, String>,
        queries: Map<String, String>,
        reqHeader: Map<String, String>,
        postData: HashMap<String, String>
    ) {
    }
}
