/*
 * Holds the result of one network call: status code, message, headers, an optional body, a
 * possible error, the request library used and metrics. Most body accessors pass through to
 * BdpResponseBody and return null when there is no body; stringBody and contentLength return ""
 * and 0 instead.
 */
package com.bytedance.bdp.appbase.network

import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseBody
import org.json.JSONObject

class BdpNetResponse(
    val code: Int,
    val message: String,
    val url: String,
    val headers: BdpNetHeaders,
    val body: BdpResponseBody?,
    val throwable: Throwable?,
    val libType: BdpRequestType,
    val metric: BdpNetworkMetric,
    val extraInfo: Map<String, Any?>,
) {

    /**
     * A 204 with no throwable counts as success, while a 304 does not. Any recorded throwable
     * makes the call fail, whatever the code.
     */
    fun isSuccessful(): Boolean {
        return throwable == null && code in 200..299
    }

    fun bytes(): ByteArray? {
        return body?.bytes()
    }

    /**
     * Returns "" both when the body is missing and when the body's own stringBody() yields null.
     */
    fun stringBody(): String {
        return body?.stringBody() ?: ""
    }

    fun jsonBody(): JSONObject? {
        return body?.jsonBody()
    }

    fun contentType(): String? {
        return body?.contentType()
    }

    /**
     * A missing body reads as length 0.
     */
    fun contentLength(): Long {
        return body?.contentLength() ?: 0L
    }

    override fun toString(): String {
        return "BdpResponse(" +
                "code=$code, " +
                "message='$message', " +
                "headers=$headers, " +
                "body=$body, " +
                "throwable=$throwable, " +
                "libType=$libType, " +
                "metric=$metric, " +
                "extraInfo=$extraInfo" +
                ")"
    }

}
