/*
 * Runs one network request and reports its outcome once through the callback. An AtomicInteger
 * moves the task from pending to running to finished, and cancel can step in at either of the
 * first two. execute makes the call through BdpNetworkManager and stores it so cancel can abort
 * it, then runs it on the current thread. Whichever compareAndSet wins between finishing and
 * cancelling decides whether onFinish or onCancel fires. onStart fires on every execute, even one
 * that goes no further.
 */
package com.bytedance.bdp.appbase.network.request

import android.content.Context
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.network.BdpNetworkManager
import com.bytedance.bdp.appbase.network.IBdpNetCall
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import java.util.concurrent.atomic.AtomicInteger

class BdpRequestTask(
        private val id: Int,
        private val context: Context,
        private val request: BdpNetRequest,
        private val callback: BdpRequestCallback?
) {

    companion object {
        private const val TAG = "BdpRequestTask"

        // status
        // 初始状态
        private const val STATUS_PENDING: Int = 1
        // 执行中
        private const val STATUS_RUNNING: Int = 2
        // 执行结束，包括成功和失败
        private const val STATUS_FINISH: Int = 3
        // 取消，该状态可能发生在任意时期
        private const val STATUS_CANCEL: Int = 4
    }

    /**
     * Only two changes are allowed here: PENDING to RUNNING to FINISH, or PENDING or RUNNING to
     * CANCEL. FINISH is never left.
     */
    private val status = AtomicInteger(STATUS_PENDING)
    /**
     * Volatile so a cancel on another thread sees the call stored by execute.
     */
    @Volatile
    private var call: IBdpNetCall? = null

    fun cancel() {
        BdpLogger.i(TAG, "cancel")
        // After FINISH or an earlier CANCEL both swaps fail, so the call is not cancelled again.
        if (status.compareAndSet(STATUS_PENDING, STATUS_CANCEL) ||
            status.compareAndSet(STATUS_RUNNING, STATUS_CANCEL)
        ) {
            call?.cancel()
        }
    }

    /**
     * 真正的执行
     */
    fun execute() {
        BdpLogger.i(TAG, "execute", request)
        callback?.onStart(id)
        /**
         * 若当前状态为初始态，则直接调用接口， 否则run as failed
         */
        if (status.compareAndSet(STATUS_PENDING, STATUS_RUNNING)) {
            BdpNetworkManager.with(context)
                    .newCall(request)
                    .also {
                        call = it
                        // Checked again after storing call, because a cancel between the RUNNING
                        // swap and the store saw call as null and could not abort it.
                        if (status.get() == STATUS_CANCEL) {
                            it.cancel()
                        }
                    }
                    .execute()
                    .also { success(it) }

        } else {
            // Cancelled before running: status is CANCEL and failed reports onCancel. Run again
            // after finishing: neither callback fires.
            failed(-201, "task is finished")
        }
    }

    /**
     * 最后以netResponse的方式返回
     */
    private fun buildErrorResponse(statusCode: Int, errMsg: String): BdpNetResponse {
        return BdpNetResponse(
            statusCode,
            errMsg,
            request.url,
            BdpNetHeaders.empty,
            null,
            Exception(errMsg),
            request.requestLibType,
            BdpNetworkMetric(),
            emptyMap()
        )
    }

    private fun success(response: BdpNetResponse) {
        BdpLogger.i(TAG, "success", response, status)
        // If cancel won while the call ran, the response is dropped and onCancel is reported
        // instead.
        if (status.compareAndSet(STATUS_RUNNING, STATUS_FINISH)) {
            callback?.onFinish(id, request, response)
        } else if (status.get() == STATUS_CANCEL) {
            callback?.onCancel(id, request)
        }
    }

    private fun failed(errno: Int, errmsg: String) {
        BdpLogger.i(TAG, "failed", errno, errmsg, status)

        /**
         * cas挺不错，可以直接从状态可以看出当前正处于执行底状态还是已经取消
         */
        if (status.compareAndSet(STATUS_RUNNING, STATUS_FINISH)) {

            val response = this.buildErrorResponse(errno, errmsg)
            callback?.onFinish(id, request, response)
        } else if (status.get() == STATUS_CANCEL) {
            callback?.onCancel(id, request)
        }
    }
}
