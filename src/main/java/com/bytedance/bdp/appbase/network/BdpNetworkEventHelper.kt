/*
 * Records the outcome of download, general network and upload requests as analytics events. Each
 * public method first asks PatchProxy whether to handle the call elsewhere, then hands the work to
 * an IO task on BdpPool. That task looks up the host application, parses the request URL, gets the
 * network type and builds a BdpAppEvent from the request, the response and its timing metric.
 * Error fields are added only when the response carries a throwable, and then the event is built
 * and flushed. The only shared state is changeQuickRedirect, which is passed to every PatchProxy
 * check.
 */
package com.bytedance.bdp.appbase.network

import android.net.Uri
import android.util.Log
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.network.download.BdpDownloadRequest
import com.bytedance.bdp.appbase.network.download.BdpDownloadResponse
import com.bytedance.bdp.appbase.network.upload.BdpUploadRequest
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.NetUtil
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object BdpNetworkEventHelper {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun mpDownloadMonitor(request: BdpDownloadRequest, response: BdpDownloadResponse, status: Int) {
        // If the proxy reports isSupported, nothing is scheduled and no event is sent. Each
        // PatchProxy call site in this object passes its own distinct int.
        if (PatchProxy.proxy(arrayOf<Any>(request, response, status), this, changeQuickRedirect, false, 12750).isSupported) return
        // Request and response fields are read when the task runs, not when this method is called.
        // Any change to those objects in between shows up in the event.
        BdpPool.execute(BdpTask.TaskType.IO) {
            // This check guards the task body separately from the outer one. Returning here drops
            // the event even though the task was already queued.
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 12746).isSupported) return@execute
            val hostApplication =
                BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
            // Uri.getHost and getPath return null for URLs that lack those parts. Such nulls are
            // passed straight into kv.
            val uri = Uri.parse(request.url)
            // The tag string differs per method, so each network-type lookup is identified by
            // which monitor made it.
            val netType =
                BdpManager.getInst()
                    .getService(BdpBpeaDeviceInfoService::class.java).getNewNetType(
                        hostApplication,
                        "bpea-miniapp_bdpNetworkEventHelper_downloadMonitor_getNetworkType"
                    )
            val metric = response.metric
            // The app info is null when request.appContext is null, because of the safe call.
            BdpAppEvent.Builder("mp_download_monitor", request.appContext?.appInfo)
                .kv("host", uri.getHost())
                .kv("path", uri.getPath())
                .kv("from", request.from.from)
                .kv("net_type", netType)
                .kv("is_net_availbale", if (NetUtil.isNetworkAvailable(hostApplication)) 1 else 0)
                .kv("net_lib", response.libType.value)
                .kv("net_code", response.code)
                .kv("net_msg", response.message)
                .kv("exe_duration", metric.exeDuration)
                .kv("dns_duration", metric.dnsDuration)
                .kv("ssl_duration", metric.sslDuration)
                .kv("connect_duration", metric.connectDuration)
                .kv("send_duration", metric.sendDuration)
                .kv("wait_duration", metric.waitDuration)
                .kv("recv_duration", metric.receiveDuration)
                .kv("metric_duration", metric.metricDuration)
                .kv("client_type", metric.httpClientType)
                .kv("socket_reused", metric.socketReused)
                .kv("protocol", metric.protocol)
                .kv("result_status", status)
                .apply {
                    // error_code repeats the value already sent as net_code. The message comes
                    // from whatever BdpRequestHelper.realCause returns for the throwable, while
                    // err_stack holds the full trace of the original throwable.
                    if (response.throwable != null) {
                        kv("error_code", response.code)
                            .kv("error_msg", with(BdpRequestHelper) { response.throwable.realCause() }.message)
                            .kv("err_stack", Log.getStackTraceString(response.throwable))
                    }
                }
                .build()
                .flush()
        }
    }

    /**
     * Unlike the download and upload monitors, this one has no status argument. It reports a
     * cancel flag, the log id header, whether the body was fully read and whether a cache app id
     * was set.
     */
    fun mpNetMonitor(request: BdpNetRequest, response: BdpNetResponse, isCancel: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(request, response, isCancel),
                this,
                changeQuickRedirect,
                false,
                12751
            ).isSupported
        ) return
        BdpPool.execute(BdpTask.TaskType.IO) {
            if (PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    12747
                ).isSupported
            ) return@execute
            // This is read from the response headers before anything else so it can be sent as the
            // x_tt_logid key.
            val uid = response.headers.getHeaderString("x_tt_logid")
            val hostApplication =
                BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
            val uri = Uri.parse(request.url)
            val netType =
                (BdpManager.getInst()
                    .getService(BdpBpeaDeviceInfoService::class.java) as BdpBpeaDeviceInfoService)
                    .getNewNetType(
                        hostApplication,
                        "bpea-miniapp_bdpNetworkEventHelper_getNetworkType"
                    )
            val metric = response.metric
            // This defaults to true, so a response with no body counts as finished.
            var isFinish = true

            // isReadFinished 为 true 表示响应体已读完
            if (response.body != null && !response.body.isReadFinished()) {
                // This stays false only for a present body that is not yet fully read. For
                // example, a body still streaming when the event is built gives read_body_finish =
                // false.
                isFinish = false
            }

            // 是否使用缓存
            val isCacheRequest =
                !request.cacheAppId.isNullOrEmpty()

            // The same keys as the other monitors are sent, plus x_tt_logid, read_body_finish,
            // cancel and cache_control.
            BdpAppEvent.Builder("mp_net_monitor", request.appContext?.appInfo)
                .kv("host", uri.getHost())
                .kv("path", uri.getPath())
                .kv("from", request.from.from)
                .kv("net_type", netType)
                .kv("is_net_availbale", if (NetUtil.isNetworkAvailable(hostApplication)) 1 else 0)
                .kv("net_lib", response.libType.value)
                .kv("net_code", response.code)
                .kv("net_msg", response.message)
                .kv("x_tt_logid", uid)
                .kv("exe_duration", metric.exeDuration)
                .kv("dns_duration", metric.dnsDuration)
                .kv("ssl_duration", metric.sslDuration)
                .kv("connect_duration", metric.connectDuration)
                .kv("send_duration", metric.sendDuration)
                .kv("wait_duration", metric.waitDuration)
                .kv("recv_duration", metric.receiveDuration)
                .kv("metric_duration", metric.metricDuration)
                .kv("client_type", metric.httpClientType)
                .kv("socket_reused", metric.socketReused)
                .kv("protocol", metric.protocol)
                .kv("read_body_finish", isFinish)
                .kv("cancel", isCancel)
                .kv("cache_control", isCacheRequest)
                .apply {
                    // The error block is the same as in the download monitor. It is skipped
                    // entirely when the throwable is null, even if net_code shows a failure.
                    if (response.throwable != null) {
                        kv("error_code", response.code)
                            .kv("error_msg", with(BdpRequestHelper) { response.throwable.realCause() }.message)
                            .kv("err_stack", Log.getStackTraceString(response.throwable))
                    }
                }
                .build()
                .flush()
        }
    }

    /**
     * The response here is a BdpNetResponse, not a BdpDownloadResponse. The event carries
     * result_status like the download monitor, but none of the extra keys from mpNetMonitor.
     */
    fun mpUploadMonitor(request: BdpUploadRequest, response: BdpNetResponse, status: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(request, response, status), this, changeQuickRedirect, false, 12749).isSupported) return
        BdpPool.execute(BdpTask.TaskType.IO) {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 12748).isSupported) return@execute
            val hostApplication =
                BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
            // The host and path come from the upload request URL, and null parts pass through to
            // kv as in the other monitors.
            val uri = Uri.parse(request.url)
            val netType =
                BdpManager.getInst()
                    .getService(BdpBpeaDeviceInfoService::class.java).getNewNetType(
                        hostApplication,
                        "bpea-miniapp_bdpNetworkEventHelper_uploadMonitor_getNetworkType"
                    )
            val metric = response.metric
            BdpAppEvent.Builder("mp_upload_monitor", request.appContext?.appInfo)
                .kv("host", uri.getHost())
                .kv("path", uri.getPath())
                .kv("from", request.from.from)
                .kv("net_type", netType)
                .kv("is_net_availbale", if (NetUtil.isNetworkAvailable(hostApplication)) 1 else 0)
                .kv("net_lib", response.libType.value)
                .kv("net_code", response.code)
                .kv("net_msg", response.message)
                .kv("exe_duration", metric.exeDuration)
                .kv("dns_duration", metric.dnsDuration)
                .kv("ssl_duration", metric.sslDuration)
                .kv("connect_duration", metric.connectDuration)
                .kv("send_duration", metric.sendDuration)
                .kv("wait_duration", metric.waitDuration)
                .kv("recv_duration", metric.receiveDuration)
                .kv("metric_duration", metric.metricDuration)
                .kv("client_type", metric.httpClientType)
                .kv("socket_reused", metric.socketReused)
                .kv("protocol", metric.protocol)
                .kv("result_status", status)
                .apply {
                    // Error fields are added only when a throwable is present. The error_msg is
                    // taken from the cause that BdpRequestHelper.realCause resolves.
                    if (response.throwable != null) {
                        kv("error_code", response.code)
                            .kv("error_msg", with(BdpRequestHelper) { response.throwable.realCause() }.message)
                            .kv("err_stack", Log.getStackTraceString(response.throwable))
                    }
                }
                .build()
                .flush()
        }
    }
}
