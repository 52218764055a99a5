/*
 * Builds a GET request for plugin metadata, runs it inside a Chain, and turns every outcome into a
 * NetResult<JsonDataWrapper>. requestPluginMeta takes the host and path from the QueryName or from
 * defaults, validates the QueryName, and fills four required query values from subclass hooks. It
 * sends the request through the inherited doRequest and parses the body into a JsonDataWrapper
 * when its integer "error" field is 0. The inherited stage callbacks share one ReqInfoCollect and
 * run in the order create, start-up, request, response, finish. Subclasses supply the version and
 * ttcode values and may override the type and the two check hooks, which reject a request or
 * result by throwing.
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

abstract class PluginMetaRequester2 : AbsNetRequester() {

    fun requestPluginMeta(params: QueryName): Chain<NetResult<JsonDataWrapper>> {
        val d = ReqInfoCollect("pluginMeta")
        stageCreate(d)
        // stageCreate has already run on the caller's thread; the request itself runs inside
        // chain.map, after runOnIO and, when buildTask returns a task, after runOnTask.
        val chain = Chain.create<Any>().runOnIO()
        buildTask("pluginMeta")?.run { chain.runOnTask(this) }
        return chain.map {
            // Declared outside try so finally can pass the outcome of whichever branch returned to
            // stageFinish; the catch branch assigns it too.
            var result: NetResult<JsonDataWrapper>? = null
            try {
                // label代表域名
                val h = params.label ?: getNewHostUrl("pluginMeta")

                // value代表url path
                val p = params.value ?: "/api/apps/template-plugin/meta"
                // Runs before validation, so host and path are recorded even for a request that is
                // later rejected.
                stageStartUp(d, h, p)

                // 检测QueryName的合法性
                params.checkQueryName()?.run {
                    throw ReqParamError("API : pluginMeta request param $this")
                }
                // 构造query参数
                val query = hashMapOf<String, String>().apply {
                    // Each value is checked before insertion, so an empty ttcode aborts with
                    // "ttcode is empty!" after type, name and both versions were already added;
                    // name is put without an emptiness check.
                    var value = getQuery_PluginMeta_Type()
                    if (value.isEmpty()) {
                        throw ReqParamError("type is empty!")
                    }
                    put("type", value)
                    put("name", params.queryName)
                    value = getQuery_PluginMeta_Bdpjssdkversion()
                    if (value.isEmpty()) {
                        throw ReqParamError("bdp_jssdk_version is empty!")
                    }
                    put("bdp_jssdk_version", value)
                    value = getQuery_PluginMeta_Bdpsdkversion()
                    if (value.isEmpty()) {
                        throw ReqParamError("bdp_sdk_version is empty!")
                    }
                    put("bdp_sdk_version", value)
                    value = getQuery_PluginMeta_Ttcode()
                    if (value.isEmpty()) {
                        throw ReqParamError("ttcode is empty!")
                    }
                    put("ttcode", value)
                }

                // 设置请求参数的URL
                val url = Uri.parse(h).buildUpon().path(p)
                        .apply { query.forEach { appendQueryParameter(it.key, it.value) } }.build().toString()
                val request = BdpRequest().setUrl(url)
                request.setMethod("GET")

                // 设置附加header
                params.extras?.forEach { request.addHeader(it.key, it.value) }
                // 设置超时时间
                request.setConnectTimeOut(6000)
                // 设置写超时
                request.setWriteTimeOut(6000)
                // 设置读超时
                request.setReadTimeOut(6000)

                // 请求发出前的检测回调
                check_PluginMeta_RequestValidOrThrow(query, request.getHeaders())

                // 请求执行前的回调
                stageRequest(d, query, request)

                val response = doRequest("pluginMeta", request)
                stageResponse(d, response)
                // A successful response can still carry a nonzero "error"; that case becomes an
                // error result that keeps the server's "message".
                if (response.isSuccessful) {
                    // 如果成功，获取返回字符串
                    val jsonObject = JSONObject(response.getStringBody())
                    // A non-JSON body or a missing or non-numeric "error" throws here and ends in
                    // the catch branch.
                    val error = jsonObject.getInt("error")
                    // 网络层默认判断错误码0为成功，如有特殊需求可修改此处逻辑
                    if (error == 0) {
                        val netBody = JsonDataWrapper.parse(jsonObject)
                        // 这里加入校验逻辑，如果校验失败，直接抛异常
                        check_PluginMeta_ResultValidOrThrow(netBody, response.getHeaders(), query, request.getHeaders())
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
                    // Transport failure: nothing is parsed, so the result holds only headers plus
                    // the code, the message (empty when null) and the throwable.
                    result = NetResult(null, response.getHeaders(), createNetErrorInfo(response.getCode(), response.getMessage() ?: "", response.getThrowable()))
                }

                return@map result
            } catch (t: Throwable) {
                // Any throwable from validation, hooks, parsing or the request becomes a failed
                // result with empty headers, and is stored so finally sees it.
                return@map NetResult<JsonDataWrapper>(null, HashMap(), createErrorInfo(null, null, null, t)).also { result = it }
            } finally {
                stageFinish(d, result!!)
            }
        }
    }

    /**
     * The default accepts everything; an override throws to abort before doRequest, and the
     * throwable is returned as an error result.
     */
    @Throws(Exception::class)
    open fun check_PluginMeta_RequestValidOrThrow(queries: MutableMap<String, String>, reqHeader: Map<String, String>){
    }

    /**
     * Runs only when "error" is 0, after parsing; throwing here turns a successful response into
     * an error result.
     */
    @Throws(Exception::class)
    open fun check_PluginMeta_ResultValidOrThrow(data: JsonDataWrapper, respHeader: Map<String, String>,
                                                 queries: MutableMap<String, String>, reqHeader: Map<String, String>){
    }

    /**
     * requestPluginMeta rejects an empty return with ReqParamError, as it does for the other two
     * getters below.
     */
    @Throws(Exception::class)
    abstract fun getQuery_PluginMeta_Bdpjssdkversion(): String

    @Throws(Exception::class)
    abstract fun getQuery_PluginMeta_Bdpsdkversion(): String

    @Throws(Exception::class)
    abstract fun getQuery_PluginMeta_Ttcode(): String

    /**
     * Default type value; an override must also return a non-empty string.
     */
    @Throws(Exception::class)
    open fun getQuery_PluginMeta_Type(): String{
        return "1"
    }
}
