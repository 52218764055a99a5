/*
 * Supplies shared helpers for the network layer: increasing request ids, mapping of failures to
 * negative native error codes and matching error responses, rules on which HTTP methods carry a
 * body, common identity and device parameters read from host services, and UTF-8 encoding. Failure
 * types are found by walking a throwable's cause chain, and message keywords are matched against
 * the lower-cased message. The atomic id counter is the only mutable state.
 */
package com.bytedance.bdp.appbase.network

import android.os.Build

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService

import java.io.UnsupportedEncodingException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger

import javax.net.ssl.SSLException

object BdpRequestHelper {
    private const val TAG = "BdpRequestHelper"

    /**
     * Starts at 0, so the first id handed out is 1; incrementAndGet keeps ids distinct across
     * threads until the Int wraps past its maximum.
     */
    private val ID_CREATOR = AtomicInteger(0)

    // Entries are compared against the lower-cased error message.
    private val mNetworkDisableDic = arrayOf("network not available", "network_not_available", "err_network_access_denied")
    private val mDNSErrorDic = arrayOf("unknownhost", "no address associated with hostname", "unknownhostexception", "err_name_not_resolved")
    private val mConnectTimeoutDic = arrayOf("timed_out")
    private val mConnectionErrorDic = arrayOf("exception in connect")


    fun generateRequestId(): Int {
        return ID_CREATOR.incrementAndGet()
    }

    fun buildNativeErrorResponse(url: String, errorCode: Int, errorMsg: String, requestType: BdpRequestType): BdpNetResponse {
        return BdpNetResponse(errorCode, errorMsg, url, BdpNetHeaders.getEmpty(),
                null, Exception(errorMsg), requestType, BdpNetworkMetric(), emptyMap())
    }

    /**
     * Checks run in a fixed order and the first match wins, so a "network not available" message
     * gives -101 even if a SocketTimeoutException sits in the chain. An UnknownHostException
     * wrapped in an IOException gives -102, and a throwable matching no category gives -1.
     */
    fun buildNativeErrorCode(error: Throwable): Int {
        var nativeErrorCode = -1
        var kind = 0
        if (error.isError(mNetworkDisableDic)) {
            kind = -101
        } else if (error.isException(OutOfMemoryError::class.java)) {
            kind = -200
        } else if (error.isException(SocketTimeoutException::class.java) ||
                error.isError(mConnectTimeoutDic)) {
            kind = -104
        } else if (error.isException(UnknownHostException::class.java) ||
                error.isError(mDNSErrorDic)) {
            kind = -102
        } else if (error.isException(SSLException::class.java)) {
            kind = -103
        } else if (error.isError(mConnectionErrorDic)) {
            kind = -106
        }
        return if (kind != 0) kind else nativeErrorCode
    }

    /**
     * Follows the cause chain up to four steps. For A→B→C it returns C, but if the chain is still
     * going after four steps it returns the original throwable, not the fourth cause.
     */
    fun Throwable.realCause(): Throwable {
        var cause: Throwable = this
        var i = 0
        while (i < 4) {
            if (cause.cause == null) {
                return cause
            }
            cause = cause.cause!!
            i++
        }
        return this
    }

    /**
     * Tests this throwable and at most three of its causes, four in total, so a matching type
     * buried deeper is not found.
     */
    fun Throwable.isException(exception: Class<*>): Boolean {
        var exp: Throwable? = this
        var i = 0
        while (i < 4) {
            if (exp == null) {
                return false
            }
            if (exception.isInstance(exp)) {
                return true
            }
            exp = exp.cause
            i++
        }
        return false
    }

    fun Throwable.isError(errorList: Array<String>): Boolean {
        // Only this throwable's own message is checked, not its causes' messages. A null message
        // never matches.
        val errorMessage = message?.lowercase(Locale.getDefault()) ?: return false
        for (error in errorList) {
            if (errorMessage.contains(error)) {
                return true
            }
        }
        return false
    }

    fun requiresRequestBody(method: String): Boolean {
        return method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" || method == "REPORT"
    }

    /**
     * Every method that requires a body also permits one, and a few more methods may carry an
     * optional body.
     */
    fun permitsRequestBody(method: String): Boolean {
        return requiresRequestBody(method)
                || method == "OPTIONS"
                || method == "DELETE"
                || method == "PROPFIND"
                || method == "MKCOL"
                || method == "LOCK"
    }

    /**
     * 添加公共参数
     */
    fun getBdpCommonParams(context: BdpAppContext?): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        val hostInfoService = BdpManager.getInst().getService(BdpInfoService::class.java) as BdpInfoService
        val hostInfo = hostInfoService.hostInfo
        val accountService = BdpManager.getInst().getService(BdpAccountService::class.java) as BdpAccountService
        val accountInfo = accountService.userInfo
        // A null context or appInfo yields an empty app id. A null or empty user id is sent as
        // "0".
        params["bdp-app-id"] = context?.appInfo?.appId ?: ""
        var userId = accountInfo.userId
        if (userId.isNullOrEmpty()) {
            userId = "0"
        }
        params["bdp-uid"] = userId
        params["bdp-sec-uid"] = accountInfo.secUID.orEmpty()
        params["bdp-did"] = hostInfo.deviceId.orEmpty()
        params["bdp-os-name"] = "Android"
        params["bdp-os-version"] = hostInfo.osVersion
        params["bdp-device-manufacturer"] = Build.MANUFACTURER
        params["bdp-device-model"] = Build.MODEL
        params["bdp-device-timezone-offset"] = timezoneOffset
        return params
    }

    private val timezoneOffset: String
        /**
         * rawOffset is in milliseconds and ignores daylight saving, so UTC+8 gives "28800"
         * seconds. Any failure is logged and yields an empty string.
         */
        private get() = try {
            val tz = TimeZone.getDefault()
            "" + tz.rawOffset / 1000
        } catch (e: Exception) {
            BdpLogger.e(TAG, "getTimezoneOffsetError", e)
            ""
        }

    fun convertToBytes(content: String): ByteArray {
        return try {
            val CHARSET_NAME = "UTF-8"
            val CHARSET = Charset.forName(CHARSET_NAME)
            // Always encodes the string as UTF-8.
            content.toByteArray(CHARSET)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
        }
    }
}
