/*
 * Provides a base upload service that checks the file, builds the multipart form and hands the
 * work to a subclass transport chosen by getRequestType. In uploadFile, subclass-built headers and
 * the form map go to the TTNet or OkHttp upload method. Early failures are reported once through
 * task.onFinish instead of being thrown. operateTask sends aborts to the cancel method of the same
 * transport, so getRequestType should give the same answer for both calls. UploadResult factories
 * describe the failure cases, and UploadTask carries the callbacks.
 */
package com.bytedance.bdp.appbase.request.contextservice

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import org.json.JSONObject
import java.io.File

abstract class UploadService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

    /**
     * Only "abort" does anything, and any other operate type is ignored. "ttnet" cancels through
     * TTNet, while "httpdns" and any other type use OkHttp.
     */
    fun operateTask(taskId: Int, operateType: String) {
        when (operateType) {
            "abort" -> {
                when (getRequestType()) {
                    "ttnet" -> cancelUploadWithTTNet(taskId)
                    "httpdns" -> cancelUploadWithOkHttp(taskId)
                    else -> cancelUploadWithOkHttp(taskId)
                }
            }
        }
    }


    fun uploadFile(task: UploadTask) {
        val pathService = appContext.getService(PathService::class.java)
        // A null path is checked as ""; if the file is not readable, a network failure with no
        // throwable is reported and no upload starts.
        if (!pathService.isReadable(task.filePath ?: "")) {
            task.onFinish.invoke(
                UploadResult.network(
                    task.taskId,
                    null
                )
            )
            return
        }

        val headers = processHeader(task)
        val formData = LinkedHashMap<String, Any?>()
        // Field values are read with optString, so non-string JSON values are sent as text; the
        // LinkedHashMap keeps insertion order.
        task.formData?.keys()?.let { keys ->
            while (keys.hasNext()) {
                val key = keys.next()
                formData[key] = task.formData.optString(key)
            }
        }
        // The file entry goes in last under task.name, so it replaces any form field with the same
        // key.
        formData[task.name] = File(pathService.toRealPath(task.filePath ?: ""))

        // Only exceptions thrown while the upload call runs are turned into unknownException
        // results; processHeader runs earlier, so its exceptions are not caught here.
        try {
            when (getRequestType()) {
                "ttnet" -> uploadWithTTNet(task, headers, formData)
                "httpdns" -> uploadWithOkHttp(task, headers, formData)
                else -> uploadWithOkHttp(task, headers, formData)
            }
        } catch (e: Exception) {
            task.onFinish.invoke(
                UploadResult.unknownException(
                    task.taskId,
                    e
                )
            )
        }
    }

    protected abstract fun getRequestType(): String

    protected abstract fun processHeader(task: UploadTask): Map<String, String>

    protected abstract fun uploadWithTTNet(task: UploadTask, headers: Map<String, String>, formData: LinkedHashMap<String, Any?>)

    protected abstract fun uploadWithOkHttp(task: UploadTask, headers: Map<String, String>, formData: LinkedHashMap<String, Any?>)

    protected abstract fun cancelUploadWithTTNet(taskId: Int)

    protected abstract fun cancelUploadWithOkHttp(taskId: Int)


    /**
     * All four factories build failed results with body "", a null statusCode and a null filePath.
     */
    data class UploadResult(
        val isSuccess: Boolean,
        val taskId: Int,
        val statusCode: Int?,
        val filePath: String?,
        val body: String?,
        val throwable: Throwable?,
        val errMsg: String?
    ) {
        companion object {
            @JvmStatic
            fun network(taskId: Int, throwable: Throwable?): UploadResult {
                return UploadResult(false, taskId, null, null, "", throwable, "network error")
            }

            @JvmStatic
            fun nullBody(taskId: Int): UploadResult {
                return UploadResult(false, taskId, null, null, "", null, "body is null")
            }

            @JvmStatic
            fun abort(taskId: Int): UploadResult {
                return UploadResult(false, taskId, null, null, "", null, "abort")
            }

            @JvmStatic
            fun unknownException(taskId: Int, e: Exception): UploadResult {
                // errMsg is copied from the exception message, which may be null.
                return UploadResult(false, taskId, null, null, "", e, e.message)
            }
        }
    }

    /**
     * onFinish receives the final UploadResult, and onProgress receives UploadState updates for
     * the same taskId.
     */
    data class UploadTask(
        val taskId: Int,
        val url: String?,
        val header: JSONObject?,
        val formData: JSONObject?,
        val name: String,
        val filePath: String?,
        val extraParams: ExtraParams?,
        val onFinish: (UploadResult) -> Unit,
        val onProgress: (UploadState) -> Unit,
    ) {
        data class ExtraParams(
            val useCloud: Boolean,
            val appendHostCookie: Boolean,
            val isDeveloperRequest: Boolean
        )
    }

    data class UploadState(
        val taskId: Int,
        val progress: Float,
        val totalBytesSent: Long,
        val totalBytesExpectedToSend: Long
    )
}
