/*
 * Wraps one BdpNetRequest as a single OkHttp call and turns its outcome into a BdpNetResponse. The
 * constructor copies the shared stream-download client and applies the request's timeouts,
 * protocols, optional DNS and optional per-app disk cache, then builds the OkHttp request. execute
 * runs the call synchronously once and maps either the response or the thrown error into a
 * BdpNetResponse. Every response carries the same metric object, which the event listener fills
 * in. The monitor report needs both the stored response and the listener's callEnd, so whichever
 * of execute and callEnd comes second triggers it.
 */
package com.bytedance.bdp.appbase.network.wrapper

import android.content.Context
import android.util.Log

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.network.BdpNetworkEventHelper
import com.bytedance.bdp.appbase.network.BdpRequestHelper
import com.bytedance.bdp.appbase.network.IBdpNetCall
import com.bytedance.bdp.appbase.network.StreamLoaderUtils
import com.bytedance.bdp.appbase.network.dns.BdpDnsManager
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseBody

import java.io.File
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Protocol
import okhttp3.Request

class BdpOkCallWrapper(
        private val mContext: Context,
        private val mBdpRequest: BdpNetRequest
) : IBdpNetCall {

    companion object {
        private const val TAG = "BdpOkCallWrapper"
        private const val CACHE_DIR_PREFIX = "TT/http_cache"
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes, the size cap of each per-app cache directory.
         */
        private const val CACHE_MAX_SIZE = 10 * 1024 * 1024L
        /**
         * Keyed by cache directory path and shared by all wrappers, so calls for the same app id
         * reuse one Cache instance instead of opening a new one per call.
         */
        private val sCaches = ConcurrentHashMap<String, okhttp3.Cache>()
    }

    private val mOkCall: Call
    override val request: BdpNetRequest
        get() = mBdpRequest

    @Volatile
    private var hasReportMonitor: Boolean = false

    @Volatile
    private var isCancel: Boolean = false

    @Volatile
    private var isCallEnded: Boolean = false

    /**
     * Called from both callEnd and execute, possibly on different threads. Synchronization plus
     * hasReportMonitor allow at most one report. Nothing is reported while mBdpResponse is still
     * null.
     */
    @Synchronized
    private fun mpNetMonitorIfNeed() {
        if (mBdpRequest.reportMonitor && mBdpResponse != null && !hasReportMonitor) {
            hasReportMonitor = true
            BdpLogger.i(TAG, "bdpNetMonitor")
            BdpNetworkEventHelper.mpNetMonitor(mBdpRequest, mBdpResponse!!, isCancel)
        }
    }

    private var mBdpResponse: BdpNetResponse? = null

    /**
     * Filled by the listener during the call and attached to success and error responses alike.
     */
    private val mNetworkMetric: BdpNetworkMetric = BdpNetworkMetric()

    private val mOkMetricCollector =
            object : BdpOkMetricListener(mNetworkMetric) {
                // isCallEnded is set before the report attempt. If execute has not stored the
                // response yet, this attempt does nothing and execute reports later.
                override fun callEnd(call: Call) {
                    super.callEnd(call)
                    isCallEnded = true
                    mpNetMonitorIfNeed()
                }
            }

    init {
        // newBuilder shares the base client's connection pool and dispatcher while overriding the
        // per-call settings below.
        val client = StreamLoaderUtils.sOkHttpStreamDownloadClient
                .newBuilder()
                .connectTimeout(mBdpRequest.connectTimeOut.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(mBdpRequest.readTimeOut.toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout(mBdpRequest.writeTimeOut.toLong(), TimeUnit.MILLISECONDS)
                .eventListener(mOkMetricCollector)
        // HTTP_2 is only added alongside HTTP_1_1; OkHttp rejects a protocol list without
        // HTTP_1_1.
        if (mBdpRequest.enableHttp2) {
            client.protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2))
        } else {
            client.protocols(Arrays.asList(Protocol.HTTP_1_1));
        }
        if (mBdpRequest.httpDns) {
            client.dns(BdpDnsManager)
        }
        // A cache is attached only for a non-null, non-empty id. For example, id "abc" maps to
        // externalCacheDir/TT/http_cache/abc.
        mBdpRequest.cacheAppId?.let {
            if (it.isNotEmpty()) {
                val cacheFile = File(mContext.externalCacheDir, "$CACHE_DIR_PREFIX/$it")
                client.cache(
                        sCaches.getOrPut(cacheFile.path) { okhttp3.Cache(cacheFile, CACHE_MAX_SIZE) }
                )
            }
        }
        val requestBuilder: Request.Builder = Request.Builder()
                .url(mBdpRequest.url)
                .headers(BdpOkHelper.convertHeaders(mBdpRequest.headers))
                .method(
                        mBdpRequest.method,
                        mBdpRequest.requestBody?.let {
                            BdpOkRequestBodyWrapper(it)
                        })
        // These entries are added after the caller's headers, so they append rather than replace
        // headers with the same name.
        if (mBdpRequest.addBdpCommonParams) {
            BdpRequestHelper.getBdpCommonParams(mBdpRequest.appContext).forEach { entry ->
                requestBuilder.addHeader(entry.key, entry.value)
            }
        }
        mBdpRequest.cacheAppId?.let {
            if (it.isNotEmpty()) {
                // An empty CacheControl makes OkHttp remove any caller-supplied Cache-Control
                // header.
                requestBuilder.cacheControl(CacheControl.Builder().build())
            }
        }
        mOkCall = client.build().newCall(requestBuilder.build())
    }

    override fun cancel() {
        BdpLogger.i(TAG, "cancel")
        // Set before cancelling so a later monitor report records the call as cancelled.
        isCancel = true
        mOkCall.cancel()
    }

    @Volatile
    private var isExecuted: Boolean = false
    override fun execute(): BdpNetResponse {
        // A repeated execute returns an error response with code -201 instead of throwing.
        if (isExecuted) {
            return BdpRequestHelper.buildNativeErrorResponse(
                    mBdpRequest.url,
                    -201,
                    "call has requested",
                    mBdpRequest.requestLibType)
        }
        isExecuted = true
        var feedResponse: BdpNetResponse
        try {
            val response = mOkCall.execute()
            feedResponse = BdpNetResponse(
                    response.code,
                    response.message,
                    response.request.url.toString(),
                    BdpOkHelper.convertHeaders(response.headers),
                    response.body?.let { body ->
                        BdpResponseBody(
                                body.contentType()?.toString() ?: "",
                                body.contentLength(),
                                body.byteStream())
                    },
                    null,
                    mBdpRequest.requestLibType,
                    mNetworkMetric,
                    mBdpRequest.extraInfo
            )
            // Stored before isCallEnded is checked. If callEnd already ran, it saw a null response
            // and skipped, so the report happens here.
            mBdpResponse = feedResponse
            if (isCallEnded) {
                mpNetMonitorIfNeed()
            }
            if (feedResponse.isSuccessful()) {
                BdpLogger.i(TAG, "request", mBdpRequest, "response", feedResponse)
            } else {
                BdpLogger.e(TAG, "request", mBdpRequest, "response", feedResponse)
            }
        } catch (throwable: Throwable) {
            // Covers cancellation and I/O failures. The code comes from the throwable, and headers
            // and body are empty.
            val errCode = BdpRequestHelper.buildNativeErrorCode(throwable)
            feedResponse = BdpNetResponse(
                    errCode,
                    throwable.message ?: "unknown",
                    mOkCall.request().url.toString(),
                    BdpNetHeaders.empty,
                    null,
                    throwable,
                    mBdpRequest.requestLibType,
                    mNetworkMetric,
                    mBdpRequest.extraInfo
            )
            BdpLogger.e(
                    TAG, "request", mBdpRequest, "response", feedResponse,
                    Log.getStackTraceString(throwable)
            )
        }
        return feedResponse
    }
}
