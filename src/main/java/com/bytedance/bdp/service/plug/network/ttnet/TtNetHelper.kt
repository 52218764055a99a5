/*
 * Converts between TTNet/retrofit network types and the Bdp network types: header lists in both
 * directions, and request info plus timing into a BdpNetworkMetric. buildNetworkMetric takes start
 * and end times from the request info, or else from responseTime's u and v mapped from uptime to
 * wall-clock time. It derives the DNS, connect and SSL boundaries by chaining durations from the
 * DNS start, and adds network type, protocol, network quality and peer address. It also records
 * how long it spent building the metric.
 */
package com.bytedance.bdp.service.plug.network.ttnet

import android.os.SystemClock
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.log.BdpLogService
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.retrofit2.s
import com.bytedance.ttnet.TTNetInit
import org.json.JSONObject

object TtNetHelper {
    @JvmStatic
    fun buildNetworkMetric(requestInfo: com.bytedance.frameworks.baselib.network.http.a_2, responseTime: s?): BdpNetworkMetric {
        //requestStart、requestEnd优先取requestInfo的f、i，未获取到则再从responseTime的u,v字段读取，读取后重新映射为app对应的timestamp.
        val context = BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
        // Taken after the context lookup, so metricDuration covers the net-type lookup and
        // everything that follows.
        val startTime = SystemClock.elapsedRealtime()
        val netType = BdpManager.getInst()
                .getService(BdpBpeaDeviceInfoService::class.java)
                .getNewNetType(context, "bpea-miniapp_ttnetHelper_getNetworkType")

        // Because the elvis binds inside the else branch, start becomes 0 when both sources are
        // missing. For example, u = 9,500 with uptime 10,000 and wall clock 1,000,000 maps to
        // 999,500.
        val requestStart = if (requestInfo.f > 0) requestInfo.f else adjustTimestamp(responseTime?.u) ?: 0L
        val requestEnd = if (requestInfo.i > 0) requestInfo.i else adjustTimestamp(responseTime?.v) ?: 0L
        // Prefers the reported duration s and only otherwise uses end minus start.
        val exeDuration = if (requestInfo.s > 0) requestInfo.s else (requestEnd - requestStart)
        val domainLookupStart = requestInfo.E
        // Negative durations are clamped to 0. With E=100, k=20, l=50 and m=30, DNS ends at 120,
        // connect ends at 170 and SSL starts at 140; with m=80, SSL start would be 90 and is
        // raised to 120.
        val domainLookupEnd = domainLookupStart.plus(requestInfo.k.coerceAtLeast(0))
        val connectEnd = domainLookupEnd.plus(requestInfo.l.coerceAtLeast(0))
        val sslStart = connectEnd.minus(requestInfo.m.coerceAtLeast(0)).coerceAtLeast(domainLookupEnd)

        //connection_info
        val connectionInfo = try {
            // Reads response.connection_info from the JSON in z; missing keys give 0, and a parse
            // failure is logged and also gives 0.
            JSONObject(requestInfo.z).optJSONObject("response")?.optInt("connection_info")
                    ?: 0
        } catch (e: Exception) {
            BdpManager.getInst().getService(BdpLogService::class.java).e("BdpTTNetHelper", e.message)
            0
        }
        val protocolName = protocolName(connectionInfo)

        //network quality
        val netQuality = try {
            TTNetInit.getNetworkQuality()
        } catch (e: Exception) {
            // On failure, a fresh default quality object supplies rtt and throughput.
            com.bytedance.frameworks.baselib.network.http.cronet.b.e_2()
        }

        //peerIP and port
        var destAddress = if (requestInfo.remoteIp.isNotEmpty()) requestInfo.remoteIp else requestInfo.c.a
        val portIndex = destAddress.indexOf(":")
        val morePos = portIndex + 1
        val peerIP = if (portIndex >= 0) destAddress.substring(0, portIndex) else destAddress
        val portNum = if (portIndex >= 0 && morePos < destAddress.length) destAddress.substring(morePos).toIntOr(0) else 0

        return BdpNetworkMetric()
                .exeDuration(exeDuration.toInt())
                .requestStart(requestStart)
                .requestEnd(requestEnd)
                .dnsDuration(requestInfo.k.toInt())
                .sslDuration(requestInfo.m.toInt())
                .connectDuration(requestInfo.l.toInt())
                .sendDuration(requestInfo.n.toInt())
                .waitDuration(requestInfo.r.toInt())
                .receiveDuration(requestInfo.p.toInt())
                .domainLookupStart(domainLookupStart)
                .domainLookupEnd(domainLookupEnd)
                .connectStart(domainLookupEnd)
                .connectEnd(connectEnd)
                .sslConnectionStart(sslStart)
                .sslConnectionEnd(connectEnd)
                .responseStart(requestInfo.g)
                .responseEnd(requestInfo.g + requestInfo.p)
                .estimateNetType(netType)
                .sentBytesCount(requestInfo.t)
                .receivedBytesCount(requestInfo.u)
                .httpClientType(requestInfo.w)
                .isSocketReused(requestInfo.q)
                .protocol(protocolName)
                .rtt(netQuality.b)
                .throughputKbps(netQuality.c)
                .peerIP(peerIP)
                .port(portNum)
                .metricDuration((SystemClock.elapsedRealtime() - startTime).toInt())
    }

    // 将基于uptime的时间戳映射为系统时间戳
    private fun adjustTimestamp(value: Long?): Long? {
        // A null input stays null so the caller's elvis can supply 0.
        if (value == null) return null
        // The offset between wall-clock time and uptime is taken at call time, so the result
        // shifts if either clock is adjusted in between.
        return value + System.currentTimeMillis() - SystemClock.uptimeMillis()
    }

    @JvmStatic
    fun toBdpHeaders(list: List<com.bytedance.retrofit2.client.a_2>?): BdpNetHeaders {
        // A null list gives empty headers, and entries with a null name or value are skipped.
        val builder = BdpNetHeaders.Builder()
        list?.forEach {
            val name = it.a()
            val value = it.b()
            if (name != null && value != null) {
                builder.addHeader(name, value)
            }
        }

        return builder.build()
    }

    @JvmStatic
    fun toRetrofitHeaders(bdpHeaders: BdpNetHeaders): List<com.bytedance.retrofit2.client.a_2> {
        val list: MutableList<com.bytedance.retrofit2.client.a_2> = ArrayList()
        // Copies each header in order, keeping duplicate names.
        bdpHeaders.headerList.forEach {
            list.add(com.bytedance.retrofit2.client.a_2(it.name, it.value))
        }
        return list
    }

    private fun String.toIntOr(defaultValue: Int): Int {
        return try {
            // Any parse failure, including an empty string or an out-of-range number, returns
            // defaultValue.
            Integer.parseInt(this)
        } catch (e: java.lang.Exception) {
            defaultValue
        }
    }

    // 将connection_info映射为协议名
    @JvmStatic
    fun protocolName(connectionInfo: Int): String {
        // Codes not listed, such as 0, negatives or values above 27, give "unknown"; 5 and 10
        // through 27 all give "quic".
        when (connectionInfo) {
            1 -> return "http/1.1"
            2, 3 -> return "spdy"
            4, 6, 7 -> return "h2"
            8 -> return "http/0.9"
            9 -> return "http/1.0"
            5, in 10..27 -> return "quic"
        }
        return "unknown"
    }
}
