/*
 * Writes request data to a file named by a request path. The path must pass the user-directory
 * prefix rule and PathService's write check, and it must not be the user directory root itself.
 * The handle method turns the data into bytes, keeping a byte array as is and encoding a string
 * with the request's encoding or utf-8. It passes the bytes to writeToFile, which reserves quota
 * for the byte count before ToolUtils writes them. The parent directory must already exist, and
 * each rejected step returns its own ResultType.
 */
package com.tt.miniapp.base.file.handler

import android.text.TextUtils

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.BaseResult
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.file.entity.WriteFileEntity
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.file.FileOperateHelper
import com.tt.miniapp.base.path.PathUtil
import com.tt.miniapp.util.ToolUtils

import java.io.File
import java.io.IOException

object CommandWriteFileHandler {
    private const val TAG = "CommandWriteFileHandler"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun handle(context: BdpAppContext, request: WriteFileEntity.Request): BaseResult {
        // When the redirect reports isSupported, its result is returned directly and no path or
        // data checks run.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context, request),
            null,
            changeQuickRedirect,
            true,
            69842
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as BaseResult
        }
        val filePath = request.filePath
        if (TextUtils.isEmpty(filePath)) {
            return BaseResult(ResultType.PARAM_ERROR)
        }
        val pathService = context.getService(PathService::class.java)
        if (filePath.startsWith("ttfile://")) {
            if (!PathUtil.isPathEqualsOrStartsWithPrefix(filePath, "ttfile://user")) {
                return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
            }
        }
        val fileAbsFile = File(pathService.toRealPath(filePath))

        //判断是否有写入操作的权限
        if (!pathService.isWritable(fileAbsFile)) {
            return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
        }
        // FileOperateHelper decides whether the mapped file is the user directory root, and a true
        // answer refuses the write, so this handler never writes to that path.
        if (FileOperateHelper.isUserDirRootPath(fileAbsFile, pathService, "CommandWriteFileHandler")) {
            return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
        }

        // A missing parent gives NO_SUCH_FILE, because no directories are created here.
        return if (fileAbsFile.parentFile == null || !fileAbsFile.parentFile.exists()) {
            BaseResult(ResultType.NO_SUCH_FILE)
        } else try {
            val dataObj = request.data
            // Null data is a parameter error, and a ByteArray is written unchanged.
            if (dataObj != null) {
                if (dataObj is ByteArray) {
                    writeToFile(context, fileAbsFile, dataObj)
                } else if (dataObj is String) {
                    val data = dataObj
                    // The encoding defaults to utf-8 when the request gives none; if
                    // ToolUtils.getBytes returns null, the result is FAIL and nothing is written.
                    val bytes: ByteArray? =
                        ToolUtils.getBytes(data, request.encoding ?: "utf-8")
                    if (bytes != null) {
                        writeToFile(context, fileAbsFile, bytes)
                    } else BaseResult(ResultType.FAIL)
                } else BaseResult(ResultType.SUCCESS)
            } else BaseResult(ResultType.PARAM_ERROR)
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
            val result = BaseResult(ResultType.FAIL)
            result.throwable = e
            result
        }
    }

    @Throws(IOException::class)
    private fun writeToFile(context: BdpAppContext, file: File, bytes: ByteArray): BaseResult {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context, file, bytes),
            this,
            changeQuickRedirect,
            false,
            69843
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as BaseResult
        }
        val fileService = context.getService(FileService::class.java)
        // Quota is reserved for exactly the byte count, so a 5-character ASCII string in utf-8
        // reserves 5. OVER_SIZE is returned before any write is attempted, and a false from
        // writeBytes becomes FAIL.
        return if (!fileService.allocUserDirSpace(bytes.size.toLong())) {
            BaseResult(ResultType.OVER_SIZE)
        } else if (ToolUtils.writeBytes(file.absolutePath, bytes)) {
            BaseResult(ResultType.SUCCESS)
        } else {
            BaseResult(ResultType.FAIL)
        }
    }
}
