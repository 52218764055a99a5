/*
 * Defines the contract for a per-app download service. Callers build a DownloadTask holding the
 * URL, headers, target path, timeout and two callbacks, and pass it to asyncDownload, which
 * returns an Int. The same Int appears as taskId in DownloadState and DownloadResult and is what
 * operateTask takes with an action string. Progress arrives through onProgress as DownloadState
 * and the outcome through onFinish as DownloadResult, whose companion builds the fixed failure
 * results.
 */
package com.bytedance.bdp.appbase.request.contextservice

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric

abstract class CpDownloadService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

    abstract fun asyncDownload(task: DownloadTask): Int

    /**
     * The task is picked by the Int that asyncDownload returned; the meaning of action is left to
     * implementations.
     */
    abstract fun operateTask(taskId: Int, action: String)

    data class DownloadTask(
        val url: String,
        val header: RequestHeaders,
        val isDeveloperRequest: Boolean,
        val useCloud: Boolean,
        val appendHostCookie: Boolean,
        val filePath: String?,
        val timeout: Long,
        val onFinish: (result: DownloadResult) -> Unit,
        val onProgress: (state: DownloadState) -> Unit
    )

    data class DownloadState(
        val taskId: Int,
        val progress: Float,
        val totalBytesWritten: Long,
        val totalBytesExpectedToWrite: Long
    )

    /**
     * Every companion factory sets isSuccess false and leaves statusCode, filePath, header and
     * profile null, so the failure is described only by errMsg and errNo.
     */
    data class DownloadResult(
        val isSuccess: Boolean,
        val taskId: Int,
        val statusCode: Int?,
        val filePath: String?,
        val tempFilePath: String?,
        val header: RequestHeaders?,
        val profile: BdpNetworkMetric?,
        val throwable: Throwable? = null,
        val errMsg: String? = null,
        val errNo: Int? = null
    ) {

        companion object {

            fun timeout(taskId: Int) = DownloadResult(
                false, taskId, null, null, null, null, null,
                null, "request time out", 21103
            )


            /**
             * This is the one factory that sets tempFilePath, and it sets it to an empty string
             * rather than null. A null or empty netWorkErrorTips gives plain "network error",
             * while "reset" gives "network error:reset".
             */
            fun network(taskId: Int, netWorkErrorTips: String? = null) = DownloadResult(
                false, taskId, null, null, "", null, null,
                null, if (netWorkErrorTips.isNullOrEmpty().not()) "network error:$netWorkErrorTips" else "network error",
                21105
            )

            /**
             * Both throwable and errMsg come from e, so a null e, or one without a message, leaves
             * them null while errNo stays 10402.
             */
            fun nativeException(taskId: Int, e: Throwable?) = DownloadResult(
                false, taskId, null, null, null, null, null,
                e, e?.message, 10402
            )

            /**
             * This shares errNo 21102 with exceedMaxDownloadSize, so only errMsg tells the two
             * apart.
             */
            fun sizeTooBig(taskId: Int) = DownloadResult(
                false, taskId, null, null, null, null, null,
                null, "user dir saved file size limit exceeded", 21102
            )

            fun exceedMaxDownloadSize(taskId: Int) = DownloadResult(
                false, taskId, null, null, null, null, null,
                null, "file size exceeds 200MB", 21102
            )

            fun abort(taskId: Int) = DownloadResult(
                false, taskId, null, null, null, null, null,
                null, "download file abort", 21106
            )
        }
    }
}
