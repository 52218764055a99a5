/*
 * Turns a BdpHostRequest into one network call that is built once in the constructor and run later
 * by execute. The init block picks the HTTP method, converts the headers and splits the URL into a
 * base, a path and a query map. It then copies the three timeouts into a parameter object and asks
 * createApi for an API bound to the base URL. Any failure during setup is stored in error instead
 * of being thrown, which leaves call null. execute saves the raw response so that collectMetric
 * can read it afterwards.
 */
package com.bytedance.bdp.service.plug.network.ttnet

import com.bytedance.bdp.serviceapi.defaults.network.BdpHostRequest
import com.bytedance.bdp.serviceapi.defaults.network.BdpHostResponse
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseBody
import com.bytedance.bdp.serviceapi.defaults.network.IBdpHostNetCall
import com.bytedance.frameworks.baselib.network.http.a_2
import com.bytedance.frameworks.baselib.network.http.b.c_2
import com.bytedance.frameworks.baselib.network.http.g.j_2
import com.bytedance.retrofit2.b_2
import com.bytedance.retrofit2.l_2
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.f_2
import com.bytedance.retrofit2.mime.h_2
import com.bytedance.retrofit2.v

/**
 * Runs a [BdpHostRequest] through a TTNet retrofit call.
 */
open class BdpTTNetCall(
    private val mBdpRequest: BdpHostRequest
) : IBdpHostNetCall {
    override val request: BdpHostRequest
        get() = mBdpRequest

    /**
     * Set only when execute gets a response from the call, so collectMetric returns an empty
     * metric before that point.
     */
    private var retrofitResponse: v<*>? = null

    /**
     * Holds whatever the constructor threw, and is read only when call is null to build the
     * failure response.
     */
    private var error: Throwable? = null

    /**
     * Stays null when setup failed, and both execute and cancel treat null as nothing to run.
     */
    private var call: b_2<*>? = null

    init {
        try {
            // An empty method falls back to GET. Any other value must match an upper-case name in
            // the when below exactly, so "post" ends in the "call need method" error.
            val method =
                if (mBdpRequest.method.isNotEmpty()) mBdpRequest.method
                else "GET"

            val headers = TtNetHelper.toRetrofitHeaders(mBdpRequest.headers)
            val addCommonParams = mBdpRequest.addHostCommonParams

            val rawUrl = mBdpRequest.url
            val query = HashMap<String, String>()

            // splits the raw url into base url and path, filling the query map
            val pair = j_2.a(rawUrl, query)
            // If the split does not return two strings, these casts throw and the failure is
            // recorded in the catch below.
            val url = pair.first as String
            val path = pair.second as String

            // The connect, read and write timeouts go into fields c, d and e, and j is always set
            // to true.
            val networkParams = com.bytedance.ttnet.d.d_2().also {
                it.c = mBdpRequest.connectTimeOut
                it.d = mBdpRequest.readTimeOut
                it.e = mBdpRequest.writeTimeOut
                it.j = true
            }
            // createApi is open and may return null, so a null result is turned into an exception
            // and recorded like any other setup failure.
            val api = createApi(url) ?: throw RuntimeException("generateTTNetApi Failed")

            var mResponseStreaming = mBdpRequest.responseStreaming
            // A request without a body still gets a zero-length one, because the POST, PUT, DELETE
            // and PATCH calls always pass a body.
            val body: h_2 = mBdpRequest.requestBody?.let { RequestBodyAdapter(it) }
                ?: createEmptyBody()
            // Every branch passes Int.MAX_VALUE as its first argument. Only POST, PUT and GET look
            // at responseStreaming. DELETE and PATCH send the body, while TRACE, CONNECT, HEAD and
            // OPTIONS drop it.
            call = when (method) {
                "POST" -> {
                    if (mResponseStreaming) api.postStream(
                        Int.MAX_VALUE,
                        path,
                        query,
                        body,
                        headers,
                        networkParams,
                        addCommonParams
                    ) else api.post(
                        Int.MAX_VALUE,
                        path,
                        query,
                        body,
                        headers,
                        networkParams,
                        addCommonParams
                    )
                }
                "PUT" -> {
                    if (mResponseStreaming) api.putStream(
                        Int.MAX_VALUE,
                        path,
                        query,
                        body,
                        headers,
                        networkParams,
                        addCommonParams
                    ) else api.put(
                        Int.MAX_VALUE,
                        path,
                        query,
                        body,
                        headers,
                        networkParams,
                        addCommonParams
                    )
                }
                "GET" -> {
                    if (mResponseStreaming) api.getStream(
                        Int.MAX_VALUE,
                        path,
                        query,
                        headers,
                        networkParams,
                        addCommonParams
                    ) else api.get(
                        Int.MAX_VALUE,
                        path,
                        query,
                        headers,
                        networkParams,
                        addCommonParams
                    )
                }
                "DELETE" -> api.delete(
                    Int.MAX_VALUE,
                    path,
                    query,
                    body,
                    headers,
                    networkParams,
                    addCommonParams
                )
                "TRACE" -> api.trace(
                    Int.MAX_VALUE,
                    path,
                    query,
                    headers,
                    networkParams,
                    addCommonParams
                )
                "CONNECT" -> api.connect(
                    Int.MAX_VALUE,
                    path,
                    query,
                    headers,
                    networkParams,
                    addCommonParams
                )
                "HEAD" -> api.head(
                    Int.MAX_VALUE,
                    path,
                    query,
                    headers,
                    networkParams,
                    addCommonParams
                )
                "OPTIONS" -> api.options(
                    Int.MAX_VALUE,
                    path,
                    query,
                    headers,
                    networkParams,
                    addCommonParams
                )
                "PATCH" -> api.patch(
                    Int.MAX_VALUE,
                    path,
                    query,
                    body,
                    headers,
                    networkParams,
                    addCommonParams
                )
                else -> throw RuntimeException("call need method")
            }
        } catch (throwable: Throwable) {
            // Because this catches Throwable, even an unknown method or a null API is reported by
            // execute rather than failing construction.
            error = throwable
        }
    }

    override fun cancel() {
        // Does nothing when setup failed and call is null.
        call?.c()
    }

    open fun createApi(baseUrl: String): BdpTTNetRetrofitApi? {
        return com.bytedance.ttnet.g.d_2.a(baseUrl, BdpTTNetRetrofitApi::class.java)
    }

    // body used when the request carries none
    private fun createEmptyBody(): h_2 = f_2(null, ByteArray(0))

    override fun collectMetric(): BdpNetworkMetric {
        val currentCall = call
        if (currentCall is l_2) {
            currentCall.d()
        }
        // This is null until execute has stored a response, so an earlier call, or one after
        // execute threw, returns an empty BdpNetworkMetric.
        val ttnetResponse = retrofitResponse?.a()?.g()
        return if (ttnetResponse is a_2) {
            // Through the safe calls, the byte summary can be null, and it is passed to
            // buildNetworkMetric as it is.
            val byteSummary = (currentCall?.h())?.n()
            TtNetHelper.buildNetworkMetric(ttnetResponse, byteSummary)
        } else {
            BdpNetworkMetric()
        }
    }

    override fun execute(): BdpHostResponse {
        // When call is null, the stored error supplies the code -1 message. For example, a bad
        // method gives "class java.lang.RuntimeException: call need method, -1".
        val currentCall = call ?: return BdpHostResponse(
            code = -1,
            message = "${error?.javaClass}: ${error?.message}, -1",
            url = request.url,
            headers = BdpNetHeaders.empty,
            body = null,
            throwable = error
        )
        try {
            val execute = currentCall.a()
            // The response is stored before it is converted, so collectMetric can still read it
            // even if building the result below throws.
            retrofitResponse = execute
            val bdpHeaders = TtNetHelper.toBdpHeaders(execute.c())
            // The result of d() chooses between two body sources. Anything that is not a
            // TypedInput, including null, gives a response with no body.
            val body = (if (execute.d()) {
                execute.e()
            } else {
                execute.f()
            }) as? TypedInput
            return BdpHostResponse(
                code = execute.b(),
                message = execute.a().c(),
                url = execute.a().a(),
                headers = bdpHeaders,
                body = if (body != null) {
                    // The stream from in() is passed on unread, so reading it is left to the
                    // caller.
                    BdpResponseBody(body.mimeType(), body.length(), body.`in`())
                } else null,
                throwable = null
            )
        } catch (e: c_2) {
            // For c_2 and the cronet b_2 errors, each exception's own code becomes the response
            // code and replaces -1 at the end of the message.
            return BdpHostResponse(
                code = e.a(),
                message = "${e.javaClass}: ${e.message}, ${e.a()}",
                url = request.url,
                headers = BdpNetHeaders.empty,
                body = null,
                throwable = e
            )
        } catch (e: com.bytedance.frameworks.baselib.network.http.cronet.b.b_2) {
            return BdpHostResponse(
                code = e.c(),
                message = "${e.javaClass}: ${e.message}, ${e.c()}",
                url = request.url,
                headers = BdpNetHeaders.empty,
                body = null,
                throwable = e
            )
        } catch (e: Exception) {
            // Any other Exception gives code -1. Throwables that are not Exceptions are not caught
            // here.
            return BdpHostResponse(
                code = -1,
                message = "${e.javaClass}: ${e.message}, -1",
                url = request.url,
                headers = BdpNetHeaders.empty,
                body = null,
                throwable = e
            )
        }
    }
}
