/*
 * Adapts a BdpNetRequest to the host network service and returns the host result as a
 * BdpNetResponse. The constructor builds the host request up front, adding common-param headers or
 * opt-out headers according to the request flags, and gets the host call from BdpManager. execute
 * runs that call once, maps a throwable to a native error code, and wraps the body so that reads
 * and closes can trigger metric collection. updateMetricIfNeed runs after execute and after each
 * body operation. Once the body is absent, closed or fully read, it copies the host metrics into
 * the shared metric object and, if requested, reports to the monitor, but only the first time.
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
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.network.BdpHostRequest
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseBody
import com.bytedance.bdp.serviceapi.defaults.network.IBdpHostNetCall

class BdpHostCallWrapper constructor(private val mContext: Context,
                                     private val mBdpRequest: BdpNetRequest) : IBdpNetCall {

    override val request: BdpNetRequest
        get() = mBdpRequest

    /**
     * One metric instance is handed to the response and filled in place later, so the response
     * sees metrics collected after execute has returned.
     */
    private val mNetworkMetric = BdpNetworkMetric()

    @Volatile
    private var isCancel = false

    @Volatile
    private var isExecuted = false

    /**
     * Ensures metrics are collected and reported only once, even though many body operations call
     * the check.
     */
    @Volatile
    private var hasUpdateMetric = false
    private var mBdpResponse: BdpNetResponse? = null

    private val mHostBdpCall: IBdpHostNetCall

    init {
        val headerBuilder = BdpNetHeaders.Builder(mBdpRequest.headers)
        if (mBdpRequest.addBdpCommonParams) {
            headerBuilder.addHeader(BdpRequestHelper.getBdpCommonParams(mBdpRequest.appContext))
        }
        // When host common params are off, forcing X-SS-No-Cookie to true signals this and
        // overrides any value the caller set.
        if (!mBdpRequest.addHostCommonParams) {
            headerBuilder.replaceHeader(X_SS_NO_COOKIE, "true")
        }
        // When host security params are off, the header is forced to 1 in the same way.
        if (!mBdpRequest.addHostSecurityParams) {
            headerBuilder.replaceHeader(X_METASEC_MODE, "1")
        }
        val hostBdpRequest = BdpHostRequest(mBdpRequest.url, mBdpRequest.method,
                mBdpRequest.responseStreaming, mBdpRequest.addHostCommonParams, headerBuilder.build(),
                mBdpRequest.requestBody, mBdpRequest.connectTimeOut, mBdpRequest.readTimeOut, mBdpRequest.writeTimeOut)
        // The host call is created eagerly, so cancel can reach it even before execute.
        mHostBdpCall = BdpManager.getInst().getService(BdpNetworkService::class.java).newCall(hostBdpRequest)
    }

    override fun cancel() {
        BdpLogger.i(TAG, "cancel")
        // Recorded so that the monitor report marks the request as cancelled.
        isCancel = true
        mHostBdpCall.cancel()
    }

    private fun updateMetricIfNeed() {
        val bdpResponse = mBdpResponse
        val responseBody = bdpResponse?.body
        // 仅在响应已生成且响应体为空、已关闭或已读完时更新指标
        if (bdpResponse == null || responseBody != null && !responseBody.isClosed() && !responseBody.isReadFinished()) {
            return
        }
        if (!hasUpdateMetric) {
            hasUpdateMetric = true
            mNetworkMetric.update(mHostBdpCall.collectMetric())
            if (mBdpRequest.reportMonitor) {
                BdpNetworkEventHelper.mpNetMonitor(mBdpRequest, mBdpResponse!!, isCancel)
            }
        }
    }

    override fun execute(): BdpNetResponse {
        // A second execute returns -201 without touching the host call.
        if (isExecuted) {
            return BdpRequestHelper.buildNativeErrorResponse(mBdpRequest.url, -201, "call has requested", mBdpRequest.requestLibType)
        }
        isExecuted = true
        val hostBdpResponse = mHostBdpCall.execute()
        val body: BdpResponseBody? = hostBdpResponse.body

        var retRes: BdpResponseBody? = null
        // With no host body the response carries null, so the metric update below fires at once.
        if (body != null) {
            retRes = BdpResponseBodyWrapper(body)
        }
        val code: Int
        // A throwable takes precedence: the HTTP code is replaced by a native error code derived
        // from it.
        if (hostBdpResponse.throwable != null) {
            code = BdpRequestHelper.buildNativeErrorCode(hostBdpResponse.throwable)
        } else {
            code = hostBdpResponse.code
        }
        val bdpResponse = BdpNetResponse(
                code,
                hostBdpResponse.message,
                hostBdpResponse.url,
                hostBdpResponse.headers,
                retRes,
                hostBdpResponse.throwable,
                mBdpRequest.requestLibType,
                mNetworkMetric,
                mBdpRequest.extraInfo
        )
        // Stored before updateMetricIfNeed, which returns early while this is null.
        mBdpResponse = bdpResponse

        if (bdpResponse.isSuccessful()) {
            BdpLogger.i(TAG, "request", mBdpRequest, "response", bdpResponse)
        } else {
            BdpLogger.e(TAG, "request", mBdpRequest, "response", bdpResponse, Log.getStackTraceString(bdpResponse.throwable))
        }
        // Fires now only if the body is null, closed or already read; a body that is still open
        // defers the update until the caller reads or closes it.
        updateMetricIfNeed()
        return bdpResponse
    }

    /**
     * Delegates to the host body, and each read or close checks metrics in finally, so collection
     * still happens when the call throws.
     */
    private inner class BdpResponseBodyWrapper(val res: BdpResponseBody) :
            BdpResponseBody(res.contentType(), res.contentLength(), res) {

        override fun contentLength(): Long {
            return res.contentLength()
        }

        override fun contentType(): String {
            return res.contentType()
        }

        override fun isClosed(): Boolean {
            return res.isClosed()
        }

        override fun isReadFinished(): Boolean {
            return res.isReadFinished()
        }

        override fun readLength(): Long {
            return res.readLength()
        }

        override fun bytes(): ByteArray {
            try {
                return res.bytes()
            } finally {
                updateMetricIfNeed()
            }
        }

        override fun close() {
            try {
                res.close()
            } finally {
                updateMetricIfNeed()
            }
        }

        /**
         * Checked after every byte, so the update fires on the read after which isReadFinished
         * becomes true.
         */
        override fun read(): Int {
            try {
                return res.read()
            } finally {
                updateMetricIfNeed()
            }
        }

        /**
         * The metric check runs in finally, whether or not super.safeClose succeeds.
         */
        override fun safeClose(): Boolean {
            try {
                return super.safeClose()
            } finally {
                updateMetricIfNeed()
            }
        }

        override fun stringBody(): String {
            try {
                return res.stringBody()
            } finally {
                updateMetricIfNeed()
            }
        }
    }

    private companion object {
        private const val TAG = "BdpHostCallWrapper"
        const val X_SS_NO_COOKIE = "X-SS-No-Cookie"
        const val X_METASEC_MODE = "X-METASEC-MODE"
    }
}
