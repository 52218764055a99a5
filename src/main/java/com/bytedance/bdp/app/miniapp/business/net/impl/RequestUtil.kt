/*
 * Turns cookie strings into HttpCookie lists or name-to-value maps, and carries mini-app HTTP
 * request tasks through the app network service. generateTmaRequest builds an AppRequest from an
 * HttpRequestTask. requestWithTTNet sends that request through the BdpAppNetService that
 * BdpManager provides and wraps the reply in an AppResponse. convertToRequestResult then maps the
 * reply's status, headers, body and timing profile into an HttpRequestResult. The object holds no
 * state besides its log tag.
 */
package com.bytedance.bdp.app.miniapp.business.net.impl

import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.network.BdpAppNetService
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestData
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestHeaders
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.tt.request.AppRequest
import com.tt.request.AppResponse
import org.json.JSONObject
import java.net.HttpCookie

object RequestUtil {
    private const val TAG = "RequestUtil"
    /**
     * 解析 Cookie string，如：
     * k1=v1;k2=v2;k3=v3
     */
    fun parseCookieString(cookieStr: String, delim: String = ";"): MutableList<HttpCookie> {

        var result = mutableListOf<HttpCookie>()

        // Segments are not trimmed, and empty ones or those without "=" are skipped, so
        // "k1=v1;;flag" gives only k1.
        for (i in cookieStr.split(delim)) {
            if(i.length > 0 && i.contains("=")){
                try {
                    // HttpCookie.parse can return several cookies for one segment, so all of them
                    // are added. A malformed segment is logged and dropped without stopping the
                    // loop.
                    val cookies = HttpCookie.parse(i)
                    result.addAll(cookies);
                } catch (e : IllegalArgumentException){
                    BdpLogger.e(TAG,"fail to parse cookie string: [$i]. ${e.message}")
                }catch (e : NullPointerException){
                    BdpLogger.e(TAG,"fail to parse cookie string: [$i]. ${e.message}")
                }

            }
        }

        return result
    }

    /**
     * 解析 Cookie string，如：
     * k1=v1;k2=v2;k3=v3
     */
    fun parseCookieStringGetMap(cookieStr: String, delim: String = ";"): HashMap<String,String> {

        var result = HashMap<String,String>()
        // Cookies with an empty name or value are left out. A repeated name overwrites the earlier
        // one, so "a=1;a=2" maps a to 2.
        for (cookie in parseCookieString(cookieStr,delim)) {
            if (cookie.name.length > 0 && cookie.value.length > 0){
                result[cookie.name] = cookie.value
            }
        }
        return result
    }

    /**
     * 请求结果封装新结构
     */
    fun convertToRequestResult(
        tmaResponse: AppResponse,
        taskId: Int,
        responseType: String?,
        metric :OkHttpRequestMetric? = null
    ): HttpRequestResult {
        val headers = tmaResponse.headers
        // An error reply with no headers still shows its status: a 404 with empty headers yields
        // {"code":"404"}.
        if (headers.isEmpty() && tmaResponse.code >= 400) {
            headers["code"] = tmaResponse.code.toString()
        }

        val jsonObject = JSONObject(tmaResponse.headers)
        val res: HttpRequestResult

        val throwable = tmaResponse.throwable
        if (throwable != null) {
            // A failed reply with code 400 or more counts as a completed request with its body, so
            // a 500 gives success true. Below 400 it is a failure with an empty body.
            res = if (tmaResponse.code >= 400) {
                //http错误,即code大于等于400，认为是正常请求结果请求成功
                HttpRequestResult(taskId, true, tmaResponse.code,
                    RequestHeaders(jsonObject), RequestData(tmaResponse.stringBody), responseType)
            } else {
                HttpRequestResult(taskId, false, tmaResponse.code,
                    RequestHeaders(jsonObject), RequestData(""), responseType)
            }
            res.message = tmaResponse.message
            res.failThrowable = tmaResponse.throwable
        } else {
            // Without a throwable, "arraybuffer" responses carry the raw bytes, or "" when there
            // are none. Every other type carries the string body.
            if ("arraybuffer" != responseType) {
                res = HttpRequestResult(taskId, true, tmaResponse.code,
                    RequestHeaders(jsonObject), RequestData(tmaResponse.stringBody), responseType)
            } else {
                val data = tmaResponse.rawData
                if (data != null) {
                    res = HttpRequestResult(taskId, true, tmaResponse.code,
                        RequestHeaders(jsonObject), RequestData(data), responseType)
                } else {
                    res = HttpRequestResult(taskId, true, tmaResponse.code,
                        RequestHeaders(jsonObject), RequestData(""), responseType)
                }
            }
            // contentLength is set only on the path without a throwable.
            res.contentLength = tmaResponse.contentLength
        }
        // A supplied OkHttp metric takes precedence over the response's own networkMetric.
        res.profile = if (null != metric) {
            metric.metric
        } else {
            tmaResponse.networkMetric
        }
        return res
    }

    /**
     * 使用ttnet发送请求
     */
    fun requestWithTTNet(
        url: String?,
        requestTask: HttpRequestTask,
        info: SchemaInfo?,
        sync: Boolean,
        timeout: Long = 60000
    ): HttpRequestResult {
        val tmaRequest: AppRequest = generateTmaRequest(url, requestTask, sync, info, timeout)
        val tmaResponse = AppResponse(
            BdpManager.getInst().getService(BdpAppNetService::class.java).request(
                BdpBaseApp.getApplication(), tmaRequest))
        val res = convertToRequestResult(
            tmaResponse, requestTask.taskId,
            requestTask.responseType)
        // This sets failThrowable on both paths, to null when the request did not fail.
        res.failThrowable = tmaResponse.throwable
        return res
    }

    fun generateTmaRequest(
        url: String?,
        requestTask: HttpRequestTask,
        sync: Boolean,
        info: SchemaInfo?,
        timeout: Long = 60000
    ): AppRequest {
        val method: String = requestTask.method
        val request = AppRequest(url, method, sync)
        request.setSchemaInfo(info)
        var contentType: String? = null
        val header = requestTask.header
        //添加请求头
        for (pair in header.headerList) {
            val key = pair.name
            val value = pair.value
            request.addHeader(key, value)
            if (key.equals("content-type", ignoreCase = true)) {
                contentType = value
            }
        }
        //确定超时的时间
        request.setWriteTimeOut(timeout)
        request.setReadTimeOut(timeout)
        request.setConnectTimeOut(timeout)

        if (contentType != null) {
            request.setContentType(contentType)
        }
        // Requests from the download source ask for a streamed response.
        if (requestTask.extraParam.fromSource ==  BdpRequest.FromSource.download.name){
            request.isResponseStreaming = true
        }
        // The match is case-sensitive, so only these upper-case methods get a body. GET, HEAD or a
        // lower-case "post" send none.
        when (method) {
            "POST", "PUT", "OPTIONS", "DELETE", "TRACE", "CONNECT", "PATCH" ->  {
                //添加请求参数
                val requestData = requestTask.requestData
                // A missing payload becomes an empty byte array, so these methods always carry a
                // body.
                if (requestData == null) {
                    request.setData(ByteArray(0))
                } else {
                    request.setData(requestData.rawData)
                }
                request.method = method
            }
        }
        request.setEnableCache(requestTask.extraParam.enableCache)
        // Enum valueOf throws IllegalArgumentException if fromSource is not an exact FromSource
        // name.
        request.fromSource = BdpRequest.FromSource.valueOf(requestTask.extraParam.fromSource)
        return request
    }
}
