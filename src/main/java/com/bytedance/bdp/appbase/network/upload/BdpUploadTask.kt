/*
 * Runs one upload request synchronously and tracks its lifecycle in an atomic status that moves
 * from pending to running, then to finish or cancel. execute claims the task, checks the body
 * against the optional size limit, and issues a request whose body counts bytes as they are
 * written. success and failed each settle the status, fire onFinish or onCancel, and report to the
 * monitor. cancel may run on another thread, and the stored call lets it abort a request already
 * issued. Progress callbacks are throttled, posted to the logic pool, and dropped once the task
 * leaves the running state.
 */
package com.bytedance.bdp.appbase.network.upload

import android.content.Context

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.network.BdpFromSource
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.network.BdpNetworkEventHelper
import com.bytedance.bdp.appbase.network.BdpNetworkManager
import com.bytedance.bdp.appbase.network.IBdpNetCall
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody

import java.io.OutputStream
import java.util.concurrent.atomic.AtomicInteger

class BdpUploadTask(private val id: Int,
                    private val context: Context,
                    private val uploadRequest: BdpUploadRequest,
                    private val uploadCallback: BdpUploadCallback?) {

    /**
     * Body length is read once at construction and used as the total in every progress callback.
     */
    private val length: Long
    private val status: AtomicInteger

    /**
     * Time of the last posted progress; it is written only from the write path.
     */
    private var lastProgressTimestamp: Long = 0
    /**
     * Volatile so that cancel on another thread sees the call that execute publishes.
     */
    @Volatile
    private var call: IBdpNetCall? = null


    init {
        length = uploadRequest.body.length()
        status = AtomicInteger(STATUS_PENDING)
    }

    fun getId(): Int {
        return id
    }

    fun execute(): BdpNetResponse {
        uploadCallback?.onStart(id)

        // Only the first execute from PENDING goes on; a second call, or a task cancelled before
        // it starts, gets -201.
        if (!status.compareAndSet(STATUS_PENDING, STATUS_RUNNING)) {
            return failed(-201, "task is finished")
        }

        // A maxLength of zero or less turns the limit off; for example, maxLength 1000 with a
        // 1500-byte body returns -202 before any network call.
        if (uploadRequest.maxLength > 0 && uploadRequest.body.length() > uploadRequest.maxLength) {
            return failed(-202, "request body exceed max size ${uploadRequest.maxLength}")
        }

        val request = buildNetRequest(uploadRequest)
        val netCall = BdpNetworkManager.with(context).newCall(request)
        // The call is published before the status is checked again, so a cancel that lands after
        // RUNNING was claimed is caught either here or by cancel seeing the call.
        call = netCall
        if (status.get() == STATUS_CANCEL) {
            netCall.cancel()
        }
        return success(netCall.execute())
    }

    fun cancel() {
        if (status.compareAndSet(STATUS_PENDING, STATUS_CANCEL) || status.compareAndSet(
                        STATUS_RUNNING, STATUS_CANCEL)) {
            call?.cancel()
        }
    }

    private fun success(response: BdpNetResponse): BdpNetResponse {
        // Only a RUNNING task becomes FINISH and reports onFinish; if cancel won the race,
        // onCancel fires instead, and the monitor gets the final status either way.
        if (status.compareAndSet(STATUS_RUNNING, STATUS_FINISH)) {
            uploadCallback?.onFinish(id, uploadRequest, response)
        } else if (status.get() == STATUS_CANCEL) {
            uploadCallback?.onCancel(id, uploadRequest)
        }
        BdpNetworkEventHelper.mpUploadMonitor(uploadRequest, response, status.get())
        return response
    }

    private fun failed(code: Int, message: String): BdpNetResponse {
        val response = buildErrorResponse(code, message)
        if (status.compareAndSet(STATUS_RUNNING, STATUS_FINISH)) {
            uploadCallback?.onFinish(id, uploadRequest, response)
        } else if (status.get() == STATUS_CANCEL) {
            uploadCallback?.onCancel(id, uploadRequest)
        }
        BdpNetworkEventHelper.mpUploadMonitor(uploadRequest, response, status.get())
        return response
    }

    private fun buildNetRequest(uploadRequest: BdpUploadRequest): BdpNetRequest {
        return BdpNetRequest.Builder(uploadRequest.appContext, uploadRequest.url, BdpFromSource.upload)
            .requestLibType(uploadRequest.requestLibType)
            .addBdpCommonParams(uploadRequest.addBdpCommonParams)
            .addHostCommonParams(uploadRequest.addHostCommonParams)
            .addHostSecurityParams(uploadRequest.addHostSecurityParams)
            .connectTimeOut(uploadRequest.timeout)
            .readTimeOut(uploadRequest.timeout)
            .writeTimeOut(uploadRequest.timeout)
            .setHeaders(uploadRequest.headers)
            .method(uploadRequest.method, object : BdpRequestBody() {
                override fun contentType(): String {
                    return uploadRequest.body.contentType()
                }

                override fun length(): Long {
                    return uploadRequest.body.length()
                }

                override fun writeTo(stream: OutputStream) {
                    // Wrapping the stream here means progress counts bytes as the network layer
                    // pulls them out of the body.
                    uploadRequest.body.writeTo(UploadProgressOutputStream(stream))
                }

                override fun fileName(): String? {
                    return uploadRequest.body.fileName()
                }
            })
            .enableHttp2(uploadRequest.enableHttp2)
            .reportMonitor(true)
            .cacheControl(null)
            .responseStreaming(false)
            .build()
    }

    /**
     * Error response with empty headers, no body, a fresh metric and an exception that carries the
     * same message.
     */
    private fun buildErrorResponse(code: Int, message: String): BdpNetResponse {
        return BdpNetResponse(code, message, uploadRequest.url,
                BdpNetHeaders.empty, null, Exception(message),
                uploadRequest.requestLibType, BdpNetworkMetric(), emptyMap())
    }

    private inner class UploadProgressOutputStream(private val output: OutputStream) : OutputStream() {
        private var uploaded: Long = 0
        override fun close() {
            output.close()
        }

        override fun flush() {
            output.flush()
        }

        /**
         * Only the single-byte write is overridden, so bulk writes fall back to OutputStream's
         * per-byte loop and every byte is counted.
         */
        override fun write(b: Int) {
            output.write(b)
            uploadCallback?.let {
                uploaded += 1
                it.progress(uploaded)
            }
        }
    }

    /**
     * Throttled: writes at 0, 50 and 120 ms post progress only at 0 and 120. The status is checked
     * again inside the runnable because the task may finish or be cancelled before it runs.
     */
    fun BdpUploadCallback.progress(uploaded: Long) {
        if (status.get() != STATUS_RUNNING) {
            return
        }
        if (System.currentTimeMillis() - lastProgressTimestamp < MIN_PROGRESS_INTERVAL) {
            return
        }
        lastProgressTimestamp = System.currentTimeMillis()
        BdpPool.postLogic(Runnable {
            if (status.get() == STATUS_RUNNING) {
                onProgress(id, uploaded, length)
            }
        })
    }

    companion object {
        private const val MIN_PROGRESS_INTERVAL = 100L

        private const val STATUS_PENDING = 1
        private const val STATUS_RUNNING = 2
        private const val STATUS_FINISH = 3
        private const val STATUS_CANCEL = 4
    }
}
