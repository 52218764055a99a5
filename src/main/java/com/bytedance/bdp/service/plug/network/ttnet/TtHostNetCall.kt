/*
 * Wraps one BdpHostRequest as a synchronous TTNet call. Construction does all setup: it picks a
 * client from the request URL, builds the raw request with method, converted headers, adapted body
 * and timeouts, and asks the client for a call, saving any exception in error instead of throwing.
 * execute runs that call and always returns a BdpHostResponse, turning failures into a response
 * that carries the exception. cancel and collectMetric act on the same call, and do nothing or
 * return an empty metric when no call was created.
 */
package com.bytedance.bdp.service.plug.network.ttnet

import android.text.TextUtils
import com.bytedance.bdp.serviceapi.defaults.network.BdpHostRequest
import com.bytedance.bdp.serviceapi.defaults.network.BdpHostResponse
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseBody
import com.bytedance.bdp.serviceapi.defaults.network.IBdpHostNetCall
import com.bytedance.retrofit2.IMetricsCollect
import com.bytedance.retrofit2.IRequestInfo
import com.bytedance.retrofit2.s

open class TtHostNetCall(mBdpRequest: BdpHostRequest) : IBdpHostNetCall {

    override val request: BdpHostRequest = mBdpRequest

    /**
     * Obtained once per instance from the request URL, before init runs, because it is declared
     * above the init block.
     */
    private val httpClient: com.bytedance.frameworks.baselib.network.http.c_2 =
            com.bytedance.ttnet.c_2.a(mBdpRequest.url)

    private val rawRequest: com.bytedance.retrofit2.client.b_2
    /**
     * Stays null when the client failed to create the call. It must stay declared above init,
     * since a later "= null" initializer would overwrite what init assigns.
     */
    private var call: com.bytedance.retrofit2.client.d_2? = null

    // Client方法同步执行抛出的异常。
    private var error: Throwable? = null

    /**
     * Does nothing when no call was created.
     */
    override fun cancel() {
        call?.b()
    }

    override fun collectMetric(): BdpNetworkMetric {
        // When the call implements IMetricsCollect, its d() runs before the request info is read.
        if (call is IMetricsCollect) {
            (call as IMetricsCollect).d()
        }

        if (call is IRequestInfo) {
            val requestInfo = (call as IRequestInfo).e()
            // Only this request-info type yields a filled metric; any other case falls through to
            // an empty BdpNetworkMetric.
            if (requestInfo is com.bytedance.frameworks.baselib.network.http.a_2) {
                return TtNetHelper.buildNetworkMetric(requestInfo, call?.c()?.n())
            }
        }

        return BdpNetworkMetric()
    }

    override fun execute(): BdpHostResponse {
        // result is null only when no call exists, which selects the fallback response at the end.
        val result = call?.let {
            try {
                val response = it.a()
                val headers = TtNetHelper.toBdpHeaders(response.d())
                // The body is null when the response has none; otherwise it wraps the response's
                // mime type, length and input stream.
                val body = response.e()?.let {
                    BdpResponseBody(it.mimeType(), it.length(), it.`in`())
                }
                BdpHostResponse(
                        response.b(),
                        response.reason,
                        response.url,
                        headers,
                        body,
                        null
                )
            } catch (e: com.bytedance.frameworks.baselib.network.http.b.c_2) {
                // This exception type and the next one carry their own status code, which becomes
                // both the response code and the last part of the reason text.
                BdpHostResponse(
                        e.a(),
                        "${e.javaClass}: ${e.message}, ${e.a()}",
                        rawRequest.url,
                        BdpNetHeaders.empty,
                        null,
                        e
                )
            } catch (e: com.bytedance.frameworks.baselib.network.http.cronet.b.b_2) {
                BdpHostResponse(
                        e.c(),
                        "${e.javaClass}: ${e.message}, ${e.c()}",
                        rawRequest.url,
                        BdpNetHeaders.empty,
                        null,
                        e
                )
            } catch (e: Exception) {
                // Any other exception is reported with code -1.
                BdpHostResponse(
                        -1,
                        "${e.javaClass}: ${e.message}, -1",
                        rawRequest.url,
                        BdpNetHeaders.empty,
                        null,
                        e
                )
            }
        }
        // Covers a call that was never created, using the exception saved by init; if none was
        // saved, the reason reads "null: null, -1".
        return result ?: BdpHostResponse(
                -1,
                "${error?.javaClass}: ${error?.message}, -1",
                rawRequest.url,
                BdpNetHeaders.empty,
                null,
                error
        )
    }

    /**
     * Copies the three timeouts from the request into the TTNet config.
     */
    private fun createNetConfig(request: BdpHostRequest): com.bytedance.ttnet.d.d_2 = com.bytedance.ttnet.d.d_2().apply {
        c = request.connectTimeOut
        d = request.readTimeOut
        e = request.writeTimeOut
        j = true
    }

    init {
        // A null or empty method falls back to GET.
        val method = if (TextUtils.isEmpty(mBdpRequest.method)) "GET" else mBdpRequest.method
        val headers = TtNetHelper.toRetrofitHeaders(mBdpRequest.headers)

        val netConfig = createNetConfig(mBdpRequest)

        rawRequest = com.bytedance.retrofit2.client.b_2(method, mBdpRequest.url, headers, mBdpRequest.requestBody?.let { RequestBodyAdapter(it) },
                3, mBdpRequest.responseStreaming, Integer.MAX_VALUE,
                mBdpRequest.addHostCommonParams, netConfig)

        // The controller's n is set to the wall-clock time just before the call is created, and
        // the controller is attached to the raw request even if creation threw.
        val controller = s()
        try {
            controller.n = System.currentTimeMillis()
            call = httpClient.a(rawRequest)
        } catch (e: Exception) {
            error = e
        }
        rawRequest.a(controller)
    }
}
