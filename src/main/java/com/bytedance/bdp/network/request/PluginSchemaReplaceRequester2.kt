/*
 * Sends a JSON POST for plugin schema replacement and wraps every outcome in a
 * NetResult<SchemaReplaceResult>, calling the stages create, start-up, request, response, finish
 * on one ReqInfoCollect. Host and path come from the SchemaPostValidator's errorMessage and
 * postJsonLabel when non-null, else from getNewHostUrl and a fixed path. The body is postData
 * turned to JSON plus aid, bdp_version_code and sdk_version, then encoded by postJsonToBytes. A
 * response succeeds only when the transport succeeds and its integer "error" field is 0;
 * subclasses may veto the request or the result by throwing from the two check hooks.
 */
package com.bytedance.bdp.network.request

import android.net.Uri

import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.netapi.base.AbsNetRequester
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqInfoCollect
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest

import org.json.JSONObject

abstract class PluginSchemaReplaceRequester2 : AbsNetRequester() {

    fun requestPluginSchemaReplace(params: SchemaPostValidator): Chain<NetResult<SchemaReplaceResult>> {
        val d = ReqInfoCollect("pluginSchemaReplace")
        stageCreate(d)
        val chain = Chain.create<Any>().runOnIO()
        buildTask("pluginSchemaReplace")?.run { chain.runOnTask(this) }
        // stageCreate has already run on the caller's thread; this body runs after runOnIO and,
        // when buildTask returns a task, after runOnTask.
        return chain.map {
            var result: NetResult<SchemaReplaceResult>? = null
            try {
                // label代表域名
                val h = params.errorMessage ?: getNewHostUrl("pluginSchemaReplace")

                // value代表url path
                val p = params.postJsonLabel ?: "/api/apps/template-plugin/getPluginInfo"
                // Runs before checkPostData, so even rejected requests record host and path.
                stageStartUp(d, h, p)

                // 检测请求参数的合法性
                params.checkPostData()?.run {
                    throw ReqParamError("API : pluginSchemaReplace request param $this")
                }
                // 构造query参数
                val query = hashMapOf<String, String>()

                // 设置请求参数的URL
                val url = Uri.parse(h).buildUpon().path(p)
                        .apply { query.forEach { appendQueryParameter(it.key, it.value) } }.build().toString()
                val request = BdpRequest().setUrl(url)
                request.setMethod("POST")
                // set post need common query params
                request.setNeedAddCommonParam(true)
                // set content type
                request.addHeader("Content-Type", "application/json")

                // 构造BODY
                val postData = params.postData
                val body = postData.toJson()
                // Added after toJson, so these keys overwrite any same-named keys from postData.
                body.put("aid", getAidParam())
                body.put("bdp_version_code", getBdpVersionCodeParam())
                body.put("sdk_version", getSdkVersionParam())
                // Encoding happens before the request hook, so that hook sees headers that include
                // Content-Type, but it gets postData rather than the extended body.
                request.setData(postJsonToBytes(body, request))

                // 请求发出前的检测回调
                check_PluginSchemaReplace_RequestValidOrThrow(query, request.getHeaders(), postData)

                // 请求执行前的回调
                stageRequest(d, query, request)

                // 发起请求
                val response = doRequest("pluginSchemaReplace", request)
                // Even a successful response can still carry a nonzero "error", handled below as a
                // server error that keeps its "message".
                stageResponse(d, response)
                if (response.isSuccessful) {
                    // 如果成功，获取返回字符串
                    val jsonObject = JSONObject(response.getStringBody())
                    // A non-JSON body or a missing or non-numeric "error" throws and ends in the
                    // catch branch.
                    val error = jsonObject.getInt("error")
                    // 网络层默认判断错误码0为成功，如有特殊需求可修改此处逻辑
                    if (error == 0) {
                        val netBody = SchemaReplaceResult.parse(jsonObject)
                        // 这里加入校验逻辑，如果校验失败，直接抛异常
                        check_PluginSchemaReplace_ResultValidOrThrow(netBody, response.getHeaders(), query, request.getHeaders(), postData)
                        result = NetResult(
                            netBody, jsonObject,
                            response.getHeaders(),
                            ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        )
                    } else {
                        val msg = jsonObject.optString("message")
                        result = NetResult(null, jsonObject, response.getHeaders(), createErrorInfo(error, msg, null, null))
                    }
                } else {
                    // Transport failure: the result keeps only headers, code, message (empty when
                    // null) and throwable.
                    result = NetResult(null, response.getHeaders(), createNetErrorInfo(response.getCode(), response.getMessage() ?: "", response.getThrowable()))
                }

                return@map result
            } catch (t: Throwable) {
                // Any throwable becomes a failed result with empty headers and is stored for
                // finally.
                return@map NetResult<SchemaReplaceResult>(null, HashMap(), createErrorInfo(null, null, null, t)).also { result = it }
            } finally {
                // Runs after either return, so stageFinish sees the final result.
                stageFinish(d, result!!)
            }
        }
    }


    /**
     * The default accepts all; throwing here aborts before doRequest.
     */
    @Throws(Exception::class)
    open fun check_PluginSchemaReplace_RequestValidOrThrow(queries: MutableMap<String, String>, reqHeader: Map<String, String>, postData: SchemaPostData){
    }

    /**
     * Runs only when "error" is 0; throwing turns a success into an error result.
     */
    @Throws(Exception::class)
    open fun check_PluginSchemaReplace_ResultValidOrThrow(data: SchemaReplaceResult, respHeader: Map<String, String>,
                                                          queries: MutableMap<String, String>, reqHeader: Map<String, String>, postData: SchemaPostData){
    }

    /**
     * Put into the body unchecked; an empty value is not rejected.
     */
    @Throws(Exception::class)
    abstract fun getBdpVersionCodeParam(): String

    @Throws(Exception::class)
    abstract fun getSdkVersionParam(): String
}
