/*
 * Downloads an HTTP response body into a per-context temporary directory, then renames the file
 * with an extension and either moves it to a caller-given path or returns its scheme path. A
 * download starts through syncDownload or asyncDownload, which run the request and pass a
 * successful body to downloadToFile; that streams it to disk and hands over to finishDownload. The
 * map taskStates tracks each task id through CONNECT, DOWNLOAD and ABORT, and operateTask writes
 * ABORT into it so the copy loop stops early. Callers get a single result through the task's
 * onFinish, and onProgress is called once per chunk written.
 */
package com.bytedance.bdp.appbase.request.contextservice

import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestCallback
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.SaveFileEntity
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapphost.HostLogger
import java.io.File
import java.io.FileOutputStream

class DownloadService constructor(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    companion object {
        // 50MB
        const val MAX_FILE_SIZE = 1024 * 1024 * 50L
    }

    private val requestServiceLazy = lazy { context.getService(HttpRequestService::class.java) }
    /**
     * Resolved on first use, so the path service is only asked once; all downloaded files are
     * created under this directory.
     */
    private val tempDirLazy = lazy { File(context.getService(PathService::class.java).currentContextTempDir, "tma/downloadfile/").absolutePath }

    /**
     * Keyed by the request task id; an entry is added when a download starts and removed when it
     * finishes or is aborted, and only an entry that exists is switched to ABORT.
     */
    private val taskStates: MutableMap<Int, TaskState> = mutableMapOf()

    /**
     * Runs the request on the calling thread; any exception from the request or the file copy
     * becomes a failure result through createFromException, so onFinish is the only way the caller
     * learns the outcome.
     */
    fun syncDownload(task: DownloadTask) {
        taskStates[task.requestTask.taskId] = TaskState.CONNECT
        try {
            val result = getRequestService().syncRequest(task.requestTask)
            if (result.success && result.body != null) {
                downloadToFile(task, result, result.contentLength)
            } else {
                task.onFinish.invoke(
                    DownloadResult(
                        false,
                        result.requestId,
                        result.statusCode,
                        null,
                        null,
                        result.failThrowable,
                        result.message
                    )
                )
            }
        } catch (e: Exception) {
            task.onFinish.invoke(DownloadResult.createFromException(task.requestTask.taskId, e))
        }
    }


    fun asyncDownload(task: DownloadTask) {
        taskStates[task.requestTask.taskId] = TaskState.CONNECT
        getRequestService().asyncRequest(task.requestTask, object : HttpRequestCallback {
            // An abort reported by the request layer ends the task before any body is read, so
            // there is no file to delete.
            override fun onRequestAbort(requestTask: HttpRequestTask) {
                task.onFinish.invoke(DownloadResult.createAborted(requestTask.taskId))
                taskStates.remove(task.requestTask.taskId)
            }

            override fun onRequestFinish(result: HttpRequestResult) {
                if (result.success && result.body != null) {
                    downloadToFile(task, result, result.contentLength)
                } else {
                    task.onFinish.invoke(
                        DownloadResult(
                            false,
                            result.requestId,
                            result.statusCode,
                            null,
                            null,
                            result.failThrowable,
                            result.message
                        )
                    )
                }
                taskStates.remove(task.requestTask.taskId)
            }
        })
    }

    /**
     * @param taskId 平台传给请求service的requestTask的taskId
     * @param action 操作
     */
    fun operateTask(taskId: Int, action: String) {
        // Only "abort" is acted on; any other action string is ignored without error.
        when (action) {
            "abort" -> {
                // Setting ABORT before forwarding the call makes a copy already running in
                // downloadToFile stop at its next chunk, and then its partial file is deleted.
                if (taskStates[taskId] != null) {
                    taskStates[taskId] = TaskState.ABORT
                }
                appContext.getService(HttpRequestService::class.java).operateRequest(taskId, "abort")
            }
        }
    }

    /**
     * Charges the user directory quota, picks an extension, renames the temp file and reports
     * success; it runs only after the whole body has been written.
     */
    private fun finishDownload(task: DownloadTask, file: File, result: HttpRequestResult) {
        val length = file.length()
        val fileService = appContext.getService(FileService::class.java)
        // Only targets under the user scheme prefix use quota; on refusal the downloaded file is
        // deleted and a limit-exceeded result is sent instead of success.
        if (task.filePath?.startsWith("ttfile://user") == true) {
            val allocUserDirSpaceSuc = fileService.allocUserDirSpace(length)
            // 申请失败，直接返回
            if (!allocUserDirSpaceSuc) {
                task.onFinish.invoke(DownloadResult.createUserDirLimitExceeded(task.requestTask.taskId))
                IOUtils.delete(file)
                return
            }
        }

        var extension: String? = null
        val uri = Uri.parse(task.requestTask.url)
        // The extension comes from the URL path after its last dot, for example "/a/b/file.png"
        // gives index 9 and "png"; a dot at position 0, or no dot at all, yields no extension.
        val index = uri.path?.lastIndexOf(".") ?: 0
        if (uri.path != null && index > 0) {
            extension = uri.path?.substring(index + 1)
        }
        // 扩展名只能作为文件名的一部分，不能包含路径分隔符
        if (extension != null && (extension.contains('/') || extension.contains(File.separatorChar))) {
            extension = null
        }
        if (TextUtils.isEmpty(extension) && result.headers != null) {
            val contentTypeStr = result.headers.headerList?.firstOrNull { header -> header.name.equals("Content-Type", ignoreCase = true) }?.value
            if (contentTypeStr != null) {
                // 取第一个能解析出扩展名的 MIME 类型
                for (part in contentTypeStr.split(Regex(";"))) {
                    if (TextUtils.isEmpty(part)) {
                        continue
                    }
                    val tempExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(part.trim { it <= ' ' })
                    if (!TextUtils.isEmpty(tempExtension)) {
                        extension = tempExtension
                        break
                    }
                }
            }
        }
        // The temp name (timestamp followed by task id) is kept and the extension is appended,
        // giving a name such as "<millis><taskId>.png"; an empty result means keep the file as is.
        val fileNewName = if (TextUtils.isEmpty(extension)) "" else String.format("%s.%s", file.name, extension)

        val newFile = if (TextUtils.isEmpty(fileNewName)) {
            file
        } else {
            val dest = File(getTempDir(), fileNewName)
            file.renameTo(dest)
            dest
        }
        val tempFilePath = newFile.path
        // Without a target path the caller gets the temp file as a scheme path; with one, the file
        // is saved to that path and the target path itself is reported.
        val saveFilePath: String? = if (TextUtils.isEmpty(task.filePath)) {
            appContext.getService(PathService::class.java).toSchemePath(tempFilePath)
        } else {
            fileService.saveFile(SaveFileEntity.Request(task.filePath!!, tempFilePath))
            task.filePath
        }

        task.onFinish.invoke(
            DownloadResult(
                true,
                task.requestTask.taskId,
                result.statusCode,
                if (TextUtils.isEmpty(task.filePath)) null else task.filePath,
                saveFilePath,
                null,
                null
            )
        )
    }

    private fun downloadToFile(task: DownloadTask, result: HttpRequestResult, contentLength: Long) {
        // Only the length reported by the response is checked, so a body whose reported length is
        // at or below the limit is streamed without a byte cap.
        if (contentLength > MAX_FILE_SIZE) { // 50M
            task.onFinish.invoke(DownloadResult.createTooLarge(task.requestTask.taskId))
            result.body?.close()
            return
        }
        var outputStream: FileOutputStream? = null
        val bytes = ByteArray(2048)
        var read: Int
        var totalWriteLength = 0L
        var createdFile: File? = null
        val inputStream = result.body!!
        taskStates[task.requestTask.taskId] = TaskState.DOWNLOAD
        try {
            val dir = File(getTempDir())
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // Current time in milliseconds followed by the task id, which keeps names of
            // concurrent tasks apart.
            val fileName = "${System.currentTimeMillis()}${task.requestTask.taskId}"
            val desFile = File(dir, fileName)
            createdFile = desFile
            if (desFile.exists()) {
                HostLogger.log("DownloadService", "file.exists()")
                desFile.delete()
            }
            outputStream = FileOutputStream(desFile)
            // Copies in 2048-byte chunks until read returns 0 or less; the abort flag is checked
            // before each write, so at most the chunk just read is dropped.
            while (inputStream.read(bytes).also { read = it } > 0) {
                if (taskStates[task.requestTask.taskId] == TaskState.ABORT) {
                    break
                }
                outputStream.write(bytes, 0, read)
                outputStream.flush()
                totalWriteLength += read
                // Progress is a percentage of the reported length, for example 1024 of 4096 bytes
                // gives 25.0.
                task.onProgress.invoke(
                    DownloadState(
                        task.requestTask.taskId,
                        (totalWriteLength.toFloat() * 100) / contentLength,
                        totalWriteLength,
                        contentLength
                    )
                )
            }
            // An empty body still produces one progress event at 0 so listeners see the task
            // start.
            if (totalWriteLength == 0L) {
                task.onProgress.invoke(DownloadState(task.requestTask.taskId, 0f, totalWriteLength, contentLength))
            }
            if (taskStates[task.requestTask.taskId] == TaskState.ABORT) {
                task.onFinish.invoke(DownloadResult.createAborted(task.requestTask.taskId))
                desFile.delete()
            } else {
                // Errors while renaming or saving are reported as a failure result; the state
                // entry is removed on this path either way.
                try {
                    finishDownload(task, desFile, result)
                } catch (ex: Exception) {
                    task.onFinish.invoke(DownloadResult.createFromException(task.requestTask.taskId, ex))
                }
            }
            taskStates.remove(task.requestTask.taskId)
        } catch (e: Exception) {
            // Failures while creating the directory, the file or during the copy are reported with
            // the task id and the partial file is removed.
            task.onFinish.invoke(DownloadResult(false, task.requestTask.taskId, null, null, null, e, e.message))
            createdFile?.delete() // 下载报错，删除文件。
        } finally {
            // Both streams are closed on every path, including abort and failure.
            inputStream.close()
            outputStream?.close()
        }
    }

    private fun getTempDir(): String = tempDirLazy.value

    private fun getRequestService() = requestServiceLazy.value

    enum class TaskState {
        CONNECT, DOWNLOAD, ABORT
    }

    /**
     * An empty or null filePath means the file stays in the temp directory and is returned as a
     * scheme path.
     */
    data class DownloadTask(
        val requestTask: HttpRequestTask,
        val filePath: String?,
        val onFinish: (DownloadResult) -> Unit,
        val onProgress: (DownloadState) -> Unit
    )

    /**
     * progress runs from 0 to 100 when the reported length is positive and matches the body.
     */
    data class DownloadState(
        val taskId: Int,
        val progress: Float,
        val totalBytesWritten: Long,
        val totalBytesExpectedToWrite: Long
    )

    /**
     * On success filePath is the caller's target (or null) and tempFilePath is the scheme path or
     * that same target; on failure both are null and errMsg gives the cause.
     */
    data class DownloadResult(
        val isSuccess: Boolean,
        val taskId: Int,
        val statusCode: Int?,
        val filePath: String?,
        val tempFilePath: String?,
        val throwable: Throwable?,
        val errMsg: String?
    ) {
        companion object {

            fun createAborted(taskId: Int): DownloadResult {
                return DownloadResult(false, taskId, null, null, null, null, "abort")
            }

            fun createTooLarge(taskId: Int): DownloadResult {
                return DownloadResult(false, taskId, null, null, null, null, "file size exceeds 50MB")
            }

            fun createUserDirLimitExceeded(taskId: Int): DownloadResult {
                return DownloadResult(
                    false,
                    taskId,
                    null,
                    null,
                    null,
                    null,
                    "user dir saved file size limit exceeded",
                )
            }

            fun createFromException(taskId: Int, exception: Exception): DownloadResult {
                return DownloadResult(false, taskId, null, null, null, exception, exception.message)
            }
        }
    }
}
