/*
 * Sends an IM HttpRequest as a request with a body on a worker and reports the outcome to an
 * HttpCallback on the main thread. send fails a null request at once with code -1000; otherwise it
 * passes sendRequest as a Runnable to submitRunnable. sendRequest splits the URL with j_2.a into a
 * base URL and a path, builds an IMHttpApi for that base, and reads the response on the worker.
 * dispatchResponse then picks onResponse or onFailure by response.f(). Any exception from the call
 * becomes onFailure with -1000.
 */
package com.solrolor.im.http

import android.util.Pair
import com.bytedance.frameworks.baselib.network.http.g.j_2
import com.bytedance.im.core.internal.queue.http.HttpCallback
import com.bytedance.im.core.internal.queue.http.HttpRequest
import com.bytedance.im.core.internal.queue.http.HttpResponse
import com.bytedance.retrofit2.client.c_2
import com.bytedance.retrofit2.mime.f_2
import com.bytedance.ttnet.api.d_2

object HttpSender {

    private fun notifyFailure(callback: HttpCallback?) {
        // Used only when the call throws; -1000 is the same code send reports for a null request,
        // and both text arguments are empty.
        callback?.onFailure(RuntimeException("网络错误"), "", "", -1000)
    }

    /**
     * The body is attached only when it is an f_2. Any other body, or an exception while reading
     * it, gives a response that has just the code and the message.
     */
    private fun toHttpResponse(response: c_2): HttpResponse {
        return try {
            if (response.e() is f_2) {
                val body = response.e()
                if (body is f_2) {
                    HttpResponse.Builder()
                        .code(response.b())
                        .msg(response.c())
                        .data(body.e())
                        .build()
                } else {
                    HttpResponse.Builder()
                        .code(response.b())
                        .msg(response.c())
                        .build()
                }
            } else {
                HttpResponse.Builder()
                    .code(response.b())
                    .msg(response.c())
                    .build()
            }
        } catch (ignore: Exception) {
            HttpResponse.Builder()
                .code(response.b())
                .msg(response.c())
                .build()
        }
    }

    /**
     * When response.f() is false, the status from response.b() is passed to onFailure rather than
     * -1000.
     */
    private fun dispatchResponse(response: c_2, callback: HttpCallback?) {
        if (response.f()) {
            val httpResponse = toHttpResponse(response)
            callback?.onResponse(httpResponse, "", "", response.b())
        } else {
            callback?.onFailure(RuntimeException("网络错误"), "", "", response.b())
        }
    }

    private fun sendRequest(
        request: HttpRequest,
        headerMap: LinkedHashMap<String, String>,
        callback: HttpCallback?
    ) {
        val typedOutput = f_2(request.mediaType, request.data)
        // This starts empty and is handed to j_2.a, then sent as the encoded query map, so
        // anything j_2.a puts into it goes out with the request.
        val queries: MutableMap<String, String> = LinkedHashMap()
        // A null result ends the request here, and the callback is never called.
        val urlPair: Pair<String, String> = j_2.a(request.url, queries) ?: return
        val baseUrl = urlPair.first
        val url = urlPair.second
        val requestApi: IMHttpApi = d_2.a(baseUrl, IMHttpApi::class.java)
        try {
            val response = requestApi.postBody(url, typedOutput, queries, headerMap).a().a()
            // The response is read on the worker, but the callback runs on the main thread, so
            // callers can touch UI in onResponse and onFailure.
            com.bytedance.im.core.internal.utils.ThreadUtils.runInMainThread {
                dispatchResponse(response, callback)
            }
        } catch (e: Exception) {
            com.bytedance.im.core.internal.utils.ThreadUtils.runInMainThread {
                notifyFailure(callback)
            }
        }
    }

    fun send(request: HttpRequest?, callback: HttpCallback?, headerMap: LinkedHashMap<String, String>) {
        if (request == null) {
            callback?.onFailure(IllegalArgumentException("request cannot be null"), "", "", -1000)
            return
        }
        com.bytedance.common.utility.a.c_2.submitRunnable(Runnable { sendRequest(request, headerMap, callback) })
    }
}
