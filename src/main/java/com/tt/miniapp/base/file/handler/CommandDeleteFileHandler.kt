package com.tt.miniapp.base.file.handler

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.entity.BaseResult
import com.bytedance.bdp.appbase.service.protocol.file.entity.DeleteFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.tt.miniapp.base.file.FileOperateHelper
import com.tt.miniapp.base.path.PathUtil
import java.io.File

object CommandDeleteFileHandler {

    private const val TAG = "CommandDeleteFileHandler"

    @JvmStatic
    fun handle(context: BdpAppContext,
               request: DeleteFileEntity.Request): BaseResult {

        val pathStr = request.filePath
        if (pathStr.startsWith("ttfile://")
                && !PathUtil.isPathEqualsOrStartsWithPrefix(
                        pathStr, "ttfile://user")) {
            return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
        }
        val pathService = context.getService(PathService::class.java)
        val file = File(pathService.toRealPath(pathStr))

        // The user directory root is refused even when PathService reports it writable.
        if (!pathService.isWritable(file) || FileOperateHelper.isUserDirRootPath(file, pathService, TAG)) {
            return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
        }
        if (!file.exists()) {
            return BaseResult(ResultType.NO_SUCH_FILE)
        }
        // Directories stop here with NOT_FILE and are never passed to delete.
        if (!file.isFile) {
            return BaseResult(ResultType.NOT_FILE)
        }
        try {
            // File.delete signals most failures by returning false, which gives FAIL without a
            // throwable. Only thrown exceptions, such as SecurityException, carry their cause in
            // the result.
            val success = file.delete()
            return if (success) {
                BaseResult(ResultType.SUCCESS)
            } else {
                BaseResult(ResultType.FAIL)
            }
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
            val result = BaseResult(ResultType.FAIL)
            result.throwable = e
            return result
        }
    }
}
