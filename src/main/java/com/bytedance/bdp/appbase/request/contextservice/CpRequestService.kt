/*
 * Defines an abstract request service bound to a BdpAppContext, whose subclasses carry out
 * asynchronous HTTP tasks and request operations. Its companion builds ready-made failed
 * HttpRequestResult objects for timeouts, internal errors and oversized native buffers. Each one
 * gets a fixed status code, an empty RequestData body, a message, and the caller's prefetch detail
 * and status copied into extraParam.
 */
package com.bytedance.bdp.appbase.request.contextservice

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestData
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestCallback
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask

abstract class CpRequestService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    companion object {
        /**
         * Builds the failed result for a timed-out request. Only the request id and the two
         * prefetch values vary between calls.
         */
        @JvmStatic
        fun timeout(requestId: Int, prefetchDetail: Int, prefetchStatus: Int): HttpRequestResult {
            val httpRequestResult = HttpRequestResult(requestId)
            return httpRequestResult.also {
                it.success = false
                it.statusCode = 21103
                it.extraParam.prefetchDetail = prefetchDetail
                it.extraParam.prefetchStatus = prefetchStatus
                it.data = RequestData("")
                it.message = "request time out"
            }
        }

        @JvmStatic
        fun innerError(requestId: Int, errorMessage: String?, failThrowable: Throwable?, prefetchDetail: Int, prefetchStatus: Int): HttpRequestResult {
            val httpRequestResult = HttpRequestResult(requestId)
            return httpRequestResult.also {
                it.success = false
                it.statusCode = 10401
                it.failThrowable = failThrowable
                it.extraParam.prefetchDetail = prefetchDetail
                it.extraParam.prefetchStatus = prefetchStatus
                it.data = RequestData("")
                // A non-empty errorMessage is appended, so "abc" gives "server error : abc", while
                // null or "" gives plain "server error".
                it.message = if (errorMessage?.isNotEmpty() == true) "server error : $errorMessage" else "server error"
            }
        }

        @JvmStatic
        fun exceedMaxRequestSize(requestId: Int, prefetchDetail: Int, prefetchStatus: Int): HttpRequestResult {
            val httpRequestResult = HttpRequestResult(requestId)
            return httpRequestResult.also {
                it.success = false
                it.statusCode = 21104
                it.extraParam.prefetchDetail = prefetchDetail
                it.extraParam.prefetchStatus = prefetchStatus
                it.data = RequestData("")
                it.message = "native buffer exceed size limit"
            }
        }
    }

    /**
     * Subclasses define how each operateType value is handled and how data is interpreted.
     */
    abstract fun operateRequest(operateType: Int, data: String)

    /**
     * Starts the request described by the task and reports its outcome through the callback
     * instead of returning it.
     */
    abstract fun asyncRequest(request: HttpRequestTask, callback: HttpRequestCallback)
}
