/*
 * Downloads a URL into a target file in one blocking call. `execute` builds a streaming GET
 * request and copies the body into a temp file under the cache directory. It then applies an
 * optional size limit and MD5 check, and renames or copies the temp file onto the target. An
 * atomic status moves from pending to running and then to either finish or cancel, and `cancel`
 * may run on another thread and cancel the stored net call. Every exit goes through `failed` or
 * `success`, which report `onFinish` or `onCancel` depending on which status transition won, then
 * send a monitor event.
 */
package com.bytedance.bdp.appbase.network.download

import android.content.Context
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.network.BdpFromSource
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.network.BdpNetworkEventHelper
import com.bytedance.bdp.appbase.network.BdpNetworkManager
import com.bytedance.bdp.appbase.network.IBdpNetCall
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicInteger

/**
 * One instance serves one download; only the first `execute` can move the status from pending to
 * running.
 */
class BdpDownloadTask(val id: Int,
                      private val context: Context,
                      private val downloadRequest: BdpDownloadRequest,
                      private val downloadCallback: BdpDownloadCallback?) {
    companion object {
        private const val TAG = "BdpDownloadTask"

        // wait
        private const val STATUS_PENDING: Int = 1
        // running
        private const val STATUS_RUNNING: Int = 2
        // success, failed
        private const val STATUS_FINISH: Int = 3
        // cancel
        private const val STATUS_CANCEL: Int = 4
        // 进度不要太频繁
        private const val MIN_PROGRESS_INTERVAL: Long = 100
    }


    /**
     * Shared by the executing thread and `cancel`; it changes only through `compareAndSet`, so
     * from running exactly one of finish or cancel wins.
     */
    private val status: AtomicInteger = AtomicInteger(STATUS_PENDING)
    /**
     * Read and written only by `progress`, on the thread running `execute`.
     */
    private var lastProgressTimestamp: Long = 0

    /**
     * Volatile so that `cancel` on another thread sees the call stored in `execute`.
     */
    @Volatile
    private var call: IBdpNetCall? = null

    fun cancel() {
        BdpLogger.i(TAG, "cancel")
        // A finished or already-cancelled task fails both CAS checks, so `cancel` then only logs.
        if (status.compareAndSet(STATUS_PENDING, STATUS_CANCEL) || status.compareAndSet(STATUS_RUNNING, STATUS_CANCEL)) {
            // `call` is still null if `cancel` runs before `execute` stores it; the status
            // re-check after the store covers that case.
            call?.cancel()
        }
    }

    private fun createTempFile(): File? {
        return try {
            // Gives a path like `cacheDir/bdp/download/<millis>_7.tmp` for id 7. Only the parent
            // directories are made here; the file itself is created by `FileOutputStream`.
            val temp = File(context.cacheDir, "bdp/download/${System.currentTimeMillis()}_${id}.tmp")
            if (temp.parentFile?.exists() == false) {
                temp.parentFile?.mkdirs()
            }
            temp
        } catch (t: Exception) {
            BdpLogger.e(TAG, "createTempFile", t)
            null
        }
    }

    fun execute(): BdpDownloadResponse {
        BdpLogger.i(TAG, "execute", downloadRequest)
        // `onStart` fires before the status check, so a second `execute` still reports it before
        // ending in the -201 failure.
        downloadCallback?.onStart(id)
        if (!status.compareAndSet(STATUS_PENDING, STATUS_RUNNING)) {
            return failed(-201, "task is finished")
        }
        val target = downloadRequest.targetFile
        if (target == null) {
            BdpLogger.i(TAG, "target file is null")
            return failed(-100, "target file is null")
        }
        val networkManager = BdpNetworkManager.with(context)
        val request = buildNetRequest(downloadRequest)
        val call = networkManager.newCall(request)
        this.call = call
        // Catches a `cancel` that landed between the CAS above and publishing `call`; `execute`
        // still runs and its cancelled result is handled like any other response.
        if (status.get() == STATUS_CANCEL) {
            call.cancel()
        }
        val response = call.execute()
        // A throwable on the response means the request itself failed; its code and message are
        // passed through unchanged.
        if (response.throwable != null) {
            return failed(response.code, response.message, response, response.throwable)
        }

        // HTTP status is checked only when `verifyHttpCode` is set; otherwise an error-status body
        // is saved like any other.
        if (downloadRequest.verifyHttpCode && !response.isSuccessful()) {
            IOUtils.close(response.body)
            return failed(response.code, response.message, response)
        }

        val responseBody = response.body
        if (responseBody == null) {
            BdpLogger.e(TAG, "responseBody is null")
            return failed(-105, "response has no body", response)
        }

        // call 返回了 header 但是大小超出了限制
        if (downloadRequest.maxLength > 0 && response.contentLength() > downloadRequest.maxLength) {
            // Reached only when the declared length is known and above the limit; an unknown
            // length such as -1 passes here and is caught by the check inside the loop.
            IOUtils.close(responseBody)
            return failed(
                -202,
                "response body exceed max size ${downloadRequest.maxLength}",
                response
            )
        }

        val tempFile = createTempFile()
        if (tempFile == null) {
            BdpLogger.e(TAG, "createTempFile is null")
            IOUtils.close(responseBody)
            return failed(-1, "create temp file failed", response)
        }

        // May be -1 when the length is unknown; it is passed unchanged to `onProgress`.
        val totalBytes = responseBody.contentLength()
        val buffer = ByteArray(2 * 1024)
        var outputStream: OutputStream? = null
        var len = 0L
        try {
            outputStream = FileOutputStream(tempFile)
            var readBytes: Int
            downloadCallback?.let {
                // This zero-byte report sets `lastProgressTimestamp`, so the first chunk report
                // comes at least 100 ms later.
                progress(it, id, 0, totalBytes)
            }

            while (responseBody.read(buffer).also { readBytes = it } > 0) {
                outputStream.write(buffer, 0, readBytes)
                outputStream.flush()
                len += readBytes
                downloadCallback?.let {
                    progress(it, id, len, totalBytes)
                }

                // 兜底，callback 的大小已经小于等于fileMaxSize，如果读取到文件实际大小已经大于 fileMaxSize
                // 则退出
                if (downloadRequest.maxLength in 1 until len) {
                    // `maxLength in 1 until len` means 1 <= `maxLength` < `len`. For example,
                    // `maxLength` 5000 fails once `len` reaches 6144 after three 2048-byte reads,
                    // while `maxLength` 0 disables the check.
                    IOUtils.delete(tempFile)
                    return failed(
                        -202,
                        "response body exceed max size ${downloadRequest.maxLength}",
                        response
                    )
                }
            }
        } catch (t: Throwable) {
            BdpLogger.e(TAG, t)
            IOUtils.delete(tempFile)
            return failed(-1, t.message ?: "throwable", response, t)
        } finally {
            // Runs on every path, including the returns inside the loop and the catch, so both
            // streams are closed before the MD5 step reads the temp file.
            IOUtils.close(outputStream)
            IOUtils.close(responseBody)
        }

        // A null or empty `md5` skips verification; otherwise the computed digest must equal it
        // exactly as a string, case included.
        downloadRequest.md5?.let {
            if (it.isNotEmpty()) {
                val md5 = IOUtils.calculateMD5(tempFile)
                if (md5 != downloadRequest.md5) {
                    IOUtils.delete(tempFile)
                    return failed(-1, "md5 verify failed", response)
                }
            }
        }
        return try {
            // Any existing target is removed first so the new file replaces it.
            target.parentFile?.mkdirs()
            if (target.exists()) {
                target.delete()
            }
            if (!tempFile.exists()) {
                BdpLogger.e(TAG, "temp file not exist", tempFile, target)
                failed(-1, "temp file not exist", response)
            } else {
                if (!moveFile(tempFile, target)) {
                    BdpLogger.e(TAG, "move file failed", tempFile, tempFile.length(), target)
                    failed(-1, "move target file failed", response)
                } else {
                    success(target, response)
                }
            }
        } finally {
            // Deletes the temp file on every outcome; after a successful rename that path no
            // longer exists, and after a copy this removes the leftover source.
            IOUtils.delete(tempFile)
        }
    }

    private fun buildNetRequest(request: BdpDownloadRequest): BdpNetRequest {
        // `responseStreaming(true)` lets the body be read chunk by chunk; the single timeout is
        // used for connect, read and write alike.
        return BdpNetRequest.Builder(request.appContext, request.url, BdpFromSource.download)
            .requestLibType(request.requestLibType)
            .addBdpCommonParams(request.addBdpCommonParams)
            .addHostCommonParams(request.addHostCommonParams)
            .addHostSecurityParams(request.addHostSecurityParams)
            .connectTimeOut(request.timeout)
            .readTimeOut(request.timeout)
            .writeTimeOut(request.timeout)
            .setHeaders(request.headers)
            .method("GET", request.body)
            .enableHttp2(request.enableHttp2)
            .reportMonitor(true)
            .cacheControl(null)
            .responseStreaming(true)
            .build()
    }

    private fun moveFile(src: File, dest: File): Boolean {
        // Tries a rename first and falls back to `copyFile`, where a return of 0 counts as
        // success.
        return if (src.renameTo(dest)) {
            true
        } else {
            BdpLogger.i("BdpDownloadTask", "copy", src, dest)
            IOUtils.copyFile(src, dest, true) == 0
        }
    }

    private fun buildSuccessResponse(
        file: File,
        response: BdpNetResponse
    ): BdpDownloadResponse {
        return BdpDownloadResponse(
            response.code,
            response.message,
            file,
            response.headers,
            response.contentLength(),
            response.throwable,
            response.libType,
            response.metric
        )
    }

    /**
     * Without a response it falls back to empty headers, length 0, the request's lib type and a
     * new metric. For the throwable, an explicit `t` wins, then the response's throwable, then a
     * new `Exception` holding `msg`.
     */
    private fun buildErrorResponse(code: Int, msg: String, response: BdpNetResponse?, t: Throwable? = null): BdpDownloadResponse {
        return BdpDownloadResponse(
            code,
            msg,
            null,
            response?.headers ?: BdpNetHeaders.empty,
            response?.contentLength() ?: 0L,
            t ?: response?.throwable ?: Exception(msg),
            downloadRequest.requestLibType,
            response?.metric ?: BdpNetworkMetric()
        )
    }

    private fun progress(callback: BdpDownloadCallback, id: Int, read: Long, contentLength: Long) {
        // Progress is sent only while running; the posted task checks again because `cancel` may
        // land before the pool runs it.
        if (status.get() != STATUS_RUNNING) {
            return
        }
        // With chunks arriving every 30 ms, roughly every fourth one is reported; the last chunk
        // may be skipped, so the final reported count can be below the total.
        if (System.currentTimeMillis() - lastProgressTimestamp < MIN_PROGRESS_INTERVAL) {
            return
        }
        lastProgressTimestamp = System.currentTimeMillis()
        BdpPool.postLogic(object : Runnable{
            override fun run() {
                if (status.get() == STATUS_RUNNING) {
                    callback.onProgress(id, read, contentLength)
                }
            }
        })

    }

    private fun success(file: File, response: BdpNetResponse): BdpDownloadResponse {
        BdpLogger.i(TAG, "success", file, response, status)
        val downloadResponse = buildSuccessResponse(file, response)
        // If `cancel` won first, `onCancel` is reported instead, yet the returned response still
        // points at the already-moved target file. The monitor always receives the resulting
        // status.
        if (status.compareAndSet(STATUS_RUNNING, STATUS_FINISH)) {
            downloadCallback?.onFinish(id, downloadRequest, downloadResponse)
        } else {
            if (status.get() == STATUS_CANCEL) {
                downloadCallback?.onCancel(id, downloadRequest)
            }
        }
        BdpNetworkEventHelper.mpDownloadMonitor(downloadRequest, downloadResponse, status.get())
        return downloadResponse
    }

    private fun failed(code: Int, msg: String, response: BdpNetResponse? = null, t: Throwable? = null): BdpDownloadResponse {
        BdpLogger.i(TAG, "failed", code, msg, response, t, status)
        val downloadResponse = buildErrorResponse(code, msg, response, t)
        // Same reporting rule as `success`; a failure on a task that is already finished reports
        // neither callback.
        if (status.compareAndSet(STATUS_RUNNING, STATUS_FINISH)) {
            downloadCallback?.onFinish(id, downloadRequest, downloadResponse)
        } else {
            if (status.get() == STATUS_CANCEL) {
                downloadCallback?.onCancel(id, downloadRequest)
            }
        }
        BdpNetworkEventHelper.mpDownloadMonitor(downloadRequest, downloadResponse, status.get())
        return downloadResponse
    }
}
