/*
 * Declares an abstract context service for file uploads: a subclass starts an UploadTask and
 * returns an Int id, and operateTask later applies a command string to that id. Each task carries
 * onProgress and onFinish callbacks that take UploadState and UploadResult. The companion
 * factories build failed results with fixed error numbers.
 */
package com.bytedance.bdp.appbase.request.contextservice

import android.text.TextUtils
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import org.json.JSONObject

/**
 * 文件上传服务
 *
 * Description:
 * ContextService 实现类可以获取 Context，BdpAppContext
 */
abstract class CpUploadService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

    /**
     * @param task 上传任务
     * @return 任务 id
     */
    abstract fun uploadFile(task: UploadTask): Int

    /**
     * 对指定的上传任务执行操作
     */
    abstract fun operateTask(taskId: Int, command: String)

    data class UploadState(val taskId: Int, val progress: Int, val totalBytesSent: Long, val totalBytesExpectedToSend: Long)

    /**
     * Every companion factory sets isSuccess to false, leaves statusCode, filePath and profile
     * null, and uses an empty body, so callers must read errMsg and errNo.
     */
    data class UploadResult(val isSuccess: Boolean, val taskId: Int, val statusCode: Int?, val filePath: String?, val body: String, val profile: BdpNetworkMetric?, val throwable: Throwable? = null, val errMsg: String? = null, val errNo: Int? = null) {
        companion object {
            /**
             * A non-empty msg is appended directly, so "reset" gives "network error:reset"; a null
             * or empty msg gives plain "network error".
             */
            @JvmStatic
            fun network(taskId: Int, msg: String? = null) = UploadResult(false, taskId, null, null, "", null, errMsg = if (!TextUtils.isEmpty(msg)) "network error:" + msg else "network error", errNo = 21102)

            @JvmStatic
            fun timeout(taskId: Int) = UploadResult(false, taskId, null, null, "", null, errMsg = "request time out", errNo = 21103)

            /**
             * The message falls back to the throwable's message, so errMsg is null only when both
             * are null.
             */
            @JvmStatic
            fun nativeException(taskId: Int, th: Throwable?, msg: String? = null) = UploadResult(false, taskId, null, null, "", null, th, msg ?: th?.message, 10402)

            @JvmStatic
            fun abort(taskId: Int) = UploadResult(false, taskId, null, null, "", null, errMsg = "upload file abort", errNo = 21104)
        }
    }


    /**
     * The callbacks are plain function values stored in the data class.
     */
    data class UploadTask(
        val url: String,
        val header: JSONObject?,
        val formData: JSONObject?,
        val name: String,
        val filePath: String,
        val extraParams: ExtraParams,
        val onFinish: (UploadResult) -> Unit,
        val onProgress: (UploadState) -> Unit) {

        data class ExtraParams(
            val useCloud: Boolean,
            val appendHostCookie: Boolean,
            val isDeveloperRequest: Boolean,
            val timeout: Long
        )
    }
}
