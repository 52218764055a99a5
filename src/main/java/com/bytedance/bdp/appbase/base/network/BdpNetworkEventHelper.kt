/*
 * Reports each network request's timing and outcome as an analytics event named mp_net_monitor.
 * The request/response/metric overload reads every value inside an IO task from BdpPool and passes
 * them to the flat overload. That overload schedules a second IO task. The second task adds the
 * host application's network type and availability, splits the URL into host and path, and
 * attaches error details when a throwable is present. Nothing is returned, so callers fire and
 * forget.
 */
package com.bytedance.bdp.appbase.base.network

import android.net.Uri
import android.util.Log

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.NetUtil
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService

object BdpNetworkEventHelper {
    /**
     * Values are read inside the task, not at call time, so request, response and metric must
     * still hold their final values when the IO pool runs it.
     */
    fun mpNetMonitor(
        request: BdpRequest,
        response: BdpResponse,
        metric: BdpNetworkMetric
    ) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            val info = request.schemaInfo
            val exeDuration = metric.exeDuration
            val dnsDuration = metric.dnsDuration
            val sslDuration = metric.sslDuration
            val connectDuration = metric.connectDuration
            val sendDuration = metric.sendDuration
            val waitDuration = metric.waitDuration
            val receiveDuration = metric.receiveDuration
            val metricDuration = metric.metricDuration
            val clientType = metric.httpClientType
            val url = request.url
            val fromSource = request.fromSource
            // The library name comes from the registered BdpNetworkService, not from the request
            // itself.
            val lib =
                BdpManager.getInst().getService(BdpNetworkService::class.java).libName
            val code = response.code
            val message = response.message
            val e = response.throwable
            // The log id is read from the response header and reported under the same key.
            val xTtLogid = response.getHeader("x_tt_logid")
            val socketReused = metric.socketReused
            mpNetMonitor(
                schemaInfo = info,
                exeDuration = exeDuration,
                dnsDuration = dnsDuration,
                sslDuration = sslDuration,
                connectDuration = connectDuration,
                sendDuration = sendDuration,
                waitDuration = waitDuration,
                receiveDuration = receiveDuration,
                metricsDuration = metricDuration,
                clientType = clientType,
                url = url,
                fromSource = fromSource,
                lib = lib,
                code = code,
                message = message,
                e = e,
                xTtLogid = xTtLogid,
                socketReused = socketReused
            )
        }
    }

    /**
     * Entry point for callers that already hold the raw values; nullable arguments go to the event
     * builder unchanged.
     */
    fun mpNetMonitor(
        schemaInfo: SchemaInfo?,
        exeDuration: Int,
        dnsDuration: Int,
        sslDuration: Int,
        connectDuration: Int,
        sendDuration: Int,
        waitDuration: Int,
        receiveDuration: Int,
        metricsDuration: Int,
        clientType: Int,
        url: String?,
        fromSource: BdpRequest.FromSource?,
        lib: String?,
        code: Int,
        message: String?,
        e: Throwable?,
        xTtLogid: String?,
        socketReused: Boolean?
    ) {
        // The host application is looked up on the calling thread and captured for the task, where
        // it feeds both the network type query and the availability check.
        val app = BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
        BdpPool.execute(BdpTask.TaskType.IO) {
            // Only the host and path of the parsed URL are reported, so query strings never reach
            // the event; for a path /api/list with query ?page=2, path is /api/list.
            val uri = Uri.parse(url)
            val net = (BdpManager.getInst().getService(BdpBpeaDeviceInfoService::class.java) as BdpBpeaDeviceInfoService).getNewNetType(app, "bpea-miniapp_mpNetMonitor_getNetworkType")
            // The event gets no extra params object (null third argument), availability is stored
            // as 1 or 0, and durations are passed as given, in whatever unit BdpNetworkMetric
            // uses.
            val builder = BdpAppEvent.Builder("mp_net_monitor", schemaInfo, null)
                    .kv("host", uri.host)
                    .kv("path", uri.path)
                    .kv("from", fromSource)
                    .kv("net_type", net)
                    .kv("net_available", if (NetUtil.isNetworkAvailable(app)) 1 else 0)
                    .kv("net_lib", lib)
                    .kv("net_code", code)
                    .kv("net_msg", message)
                    .kv("x_tt_logid", xTtLogid)
                    .kv("exe_duration", exeDuration)
                    .kv("dns_duration", dnsDuration)
                    .kv("ssl_duration", sslDuration)
                    .kv("connect_duration", connectDuration)
                    .kv("send_duration", sendDuration)
                    .kv("wait_duration", waitDuration)
                    .kv("recv_duration", receiveDuration)
                    .kv("metric_duration", metricsDuration)
                    .kv("client_type", clientType)
                    .kv("socket_reused", socketReused)
            // Error fields are added only when a throwable exists, so a failing HTTP code without
            // an exception carries just net_code and net_msg; error_code repeats code, and
            // err_stack holds the full stack trace text.
            e?.let {
                builder.kv("error_code", code)
                        .kv("error_msg", e.message)
                        .kv("err_stack", Log.getStackTraceString(e))
            }
            // The event is built and flushed after the optional error fields, inside the same IO
            // task, so those fields are included.
            builder.build().flush()
        }
    }
}
