/*
 * Records the timing, byte counts and connection details of one OkHttp call into a shared
 * BdpNetworkMetric as OkHttp reports each phase. callStart stamps the start time; DNS, connect and
 * TLS hooks then record their own durations; request hooks total the bytes sent; response hooks
 * derive wait time, receive time, throughput and RTT; callEnd or callFailed close the total. All
 * durations go through getDuration, which yields 0 when a start was never recorded. Header timing
 * and the server-timing offsets live in private fields, because the metric object has no slot for
 * them.
 */
package com.bytedance.bdp.appbase.network.wrapper

import android.text.TextUtils
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

open class BdpOkMetricListener(
    private val metric: BdpNetworkMetric
) : EventListener() {

    /**
     * Divisor that turns bytes per second into kilobits per second: bytes × 8 / 1024 equals bytes
     * / 128.
     */
    private val BSTOKBPS = 128

    /**
     * requestHeaderEnd is overwritten by requestBodyEnd when a body is sent, so it ends up marking
     * the end of the whole request, which responseHeadersStart uses as the base of waitDuration.
     */
    private var requestHeaderStart = 0L
    private var requestHeaderEnd = 0L

    /**
     * Server-timing offsets in milliseconds, parsed by calculateRTT; they stay 0 unless a matching
     * entry is found and keep their last value otherwise.
     */
    private var origin = 0
    private var edge = 0

    /**
     * Resets metricDuration and records the network type and start time that callEnd, callFailed
     * and the RTT math later rely on.
     */
    override fun callStart(call: Call) {
        val netService: BdpBpeaDeviceInfoService = BdpManager.getInst().getService(
            BdpBpeaDeviceInfoService::class.java
        )
        val hostContext =
            (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).getHostApplication()
        metric.estimateNetType = netService.getNewNetType(hostContext,
            "bpea-miniapp_bdpOkMetricListener_getNetworkType")
        metric.requestStart = System.currentTimeMillis()
        metric.metricDuration = 0
        metric.httpClientType(BdpNetworkMetric.DEFAULT_HTTP_CLIENT)
    }

    override fun callEnd(call: Call) {
        metric.requestEnd = System.currentTimeMillis()

        metric.exeDuration = getDuration(metric.requestEnd, metric.requestStart)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        // Unlike callEnd, this leaves requestEnd unset and measures only up to the moment of
        // failure.
        metric.exeDuration = getDuration(System.currentTimeMillis(), metric.requestStart)
    }

    override fun dnsStart(call: Call, domainName: String) {
        metric.domainLookupStart = System.currentTimeMillis()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        metric.domainLookupEnd = System.currentTimeMillis()
        metric.dnsDuration = getDuration(metric.domainLookupEnd, metric.domainLookupStart)
    }

    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        metric.connectStart = System.currentTimeMillis()
    }

    override fun secureConnectStart(call: Call) {
        metric.sslConnectionStart = System.currentTimeMillis()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        metric.sslConnectionEnd = System.currentTimeMillis()
        metric.sslDuration = getDuration(metric.sslConnectionEnd, metric.sslConnectionStart)
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        metric.connectDuration = getDuration(System.currentTimeMillis(), metric.connectStart)
        // Fills the peer only if connectEnd or connectFailed did not already do so, for example
        // when a pooled connection skipped connecting; the port falls back to -1 when no socket is
        // available.
        if (metric.peerIP == null) {
            metric.peerIP = connection?.socket()?.inetAddress?.hostAddress;
            metric.port = connection?.socket()?.port ?: -1
        }
        // True only when domainLookupStart is still 0, meaning no DNS lookup was recorded on this
        // metric before the connection was handed over.
        metric.socketReused = (0L == metric.domainLookupStart)
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        metric.connectEnd = System.currentTimeMillis()
        if (protocol != null) {
            metric.protocol = protocol.toString()
        }

        // Unlike connectionAcquired, this overwrites any peer already stored, because it comes
        // from the address actually connected to.
        if (inetSocketAddress?.address != null) {
            metric.peerIP = inetSocketAddress.address?.hostAddress
            metric.port = inetSocketAddress.port
        }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        metric.connectDuration = getDuration(System.currentTimeMillis(), metric.connectStart)

        if (metric.peerIP == null) {
            metric.peerIP = inetSocketAddress?.address?.hostAddress
            metric.port = inetSocketAddress?.port ?: -1
        }
    }

    override fun requestHeadersStart(call: Call) {
        requestHeaderStart = System.currentTimeMillis()
    }

    override fun requestHeadersEnd(
        call: Call,
        request: Request
    ) {
        requestHeaderEnd = System.currentTimeMillis()
        // Bytes accumulate: the header size is added here and the body size in requestBodyEnd.
        metric.sentBytesCount += request.headers.byteCount()
        metric.sendDuration = getDuration(requestHeaderEnd, requestHeaderStart)
    }

    override fun requestBodyStart(call: Call) {

    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        // Moves the send end past the body, so sendDuration spans from the header start to the
        // body end; headers starting at 1000 ms and a body ending at 1040 ms give 40.
        requestHeaderEnd = System.currentTimeMillis()
        metric.sentBytesCount += byteCount
        metric.sendDuration = getDuration(requestHeaderEnd, requestHeaderStart)
    }

    override fun responseHeadersStart(call: Call) {
        metric.responseStart = System.currentTimeMillis()
        // Time spent waiting for the server: from the end of the request, headers or body, to the
        // first response byte.
        metric.waitDuration = getDuration(metric.responseStart, requestHeaderEnd)
    }

    override fun responseHeadersEnd(
        call: Call,
        response: Response
    ) {
        metric.responseEnd = System.currentTimeMillis()
        metric.receiveDuration = getDuration(metric.responseEnd, metric.responseStart)
        metric.receivedBytesCount += response.headers.byteCount()
        // At this point throughput covers the headers only; responseBodyEnd recomputes it with the
        // body included.
        calculateThroughput()
        calculateRTT(response)
        if (metric.protocol == null) {
            metric.protocol = response.protocol.toString()
        }
    }

    override fun responseBodyStart(call: Call) {

    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        // Extends the receive window to the end of the body, so receiveDuration covers both
        // headers and body.
        metric.responseEnd = System.currentTimeMillis()
        metric.receiveDuration = getDuration(metric.responseEnd, metric.responseStart)
        //返回数据字节数
        metric.receivedBytesCount += byteCount
        calculateThroughput()
    }

    override fun connectionReleased(call: Call, connection: Connection) {

    }

    /**
     * Returns 0 when the start was never set (0 or less) or the clock went backwards; otherwise
     * the difference, narrowed to Int.
     */
    private fun getDuration(endTime: Long, startTime: Long): Int {
        return if (startTime <= 0 || endTime < startTime) {
            0
        } else {
            (endTime - startTime).toInt()
        }
    }

    //计算吞吐量
    private fun calculateThroughput() {
        // Skipped when receiveDuration is 0, which avoids dividing by zero; 64000 bytes in 500 ms
        // gives 128000 bytes per second, divided by 128, which is 1000 kbps.
        if (metric.receiveDuration > 0) {
            metric.throughputKbps =
                (Math.max(metric.receivedBytesCount * 1000 / metric.receiveDuration, 0L) / BSTOKBPS).toInt()
        }
    }

    //计算rtt
    private fun calculateRTT(response: Response) {
        // Parses entries such as "edge;dur=12.5, origin;dur=30" into edge = 12 and origin = 30,
        // then subtracts both from waitDuration; with a wait of 100 ms, rtt becomes 58.
        val serverTimingList = response.headers("server-timing")
        for (serverTiming in serverTimingList) {
            if (TextUtils.isEmpty(serverTiming)) {
                // An empty header value leaves the function at once, so metric.rtt keeps its
                // previous value.
                return
            }
            val headers =
                serverTiming.split(",".toRegex()).toTypedArray()
            for (header in headers) {
                if (TextUtils.isEmpty(header) || header.contains(";").not()) {
                    continue
                }
                val subHeaders =
                    header.split(";".toRegex()).toTypedArray()
                if (subHeaders.size < 2) {
                    continue
                }
                // Spaces are stripped, so that " edge" after a comma still matches; keys other
                // than edge and origin are ignored.
                val key = subHeaders[0].replace(" ", "")
                val value = subHeaders[1].replace(" ", "")
                when (key) {
                    "edge" -> if (!TextUtils.isEmpty(value)) {
                        val subValues =
                            value.split("=".toRegex()).toTypedArray()
                        if (subValues.size < 2) {
                            continue
                        }
                        // Fractions are truncated by toInt, and a value that is not numeric
                        // becomes 0.
                        edge = if (!TextUtils.isEmpty(subValues[1])) subValues[1].toDoubleOrNull()?.toInt() ?: 0 else 0
                    }
                    "origin" -> if (!TextUtils.isEmpty(value)) {
                        val subValues =
                            value.split("=".toRegex()).toTypedArray()
                        if (subValues.size < 2) {
                            continue
                        }
                        origin = if (!TextUtils.isEmpty(subValues[1])) subValues[1].toDoubleOrNull()?.toInt() ?: 0 else 0
                    }
                }
            }
        }
        // 避免出现负值
        metric.rtt = (metric.waitDuration - edge - origin).coerceAtLeast(0)
    }
}
