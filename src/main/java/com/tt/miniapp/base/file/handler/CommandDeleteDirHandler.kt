package com.tt.miniapp.base.file.handler

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.entity.BaseResult
import com.bytedance.bdp.appbase.service.protocol.file.entity.DeleteDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapp.base.file.FileOperateHelper
import com.tt.miniapp.base.path.PathUtil
import java.io.File

object CommandDeleteDirHandler {

    private const val TAG = "CommandDeleteDirHandler"

    @JvmStatic
    fun handle(context: BdpAppContext, request: DeleteDirEntity.Request): BaseResult {
        try {
            val pathStr = request.dirPath
            if (pathStr.startsWith("ttfile://")
                && !PathUtil.isPathEqualsOrStartsWithPrefix(
                    pathStr,
                    "ttfile://user"
                )
            ) {
                return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
            }
            val pathService = context.getService(PathService::class.java)
            var targetDirDelete = false
            val dir = File(pathService.toRealPath(pathStr))
            // isWritable receives the raw path string, while the root check uses the resolved
            // File. Failing either one leads to WRITE_PERMISSION_DENIED in the else branch.
            if (pathService.isWritable(pathStr) && !FileOperateHelper.isUserDirRootPath(
                    dir,
                    pathService,
                    TAG
                )
            ) {
                // isFile is tested before exists, so a regular file reports NOT_DIRECTORY rather
                // than reaching the delete.
                if (dir.isFile) {
                    return BaseResult(ResultType.NOT_DIRECTORY)
                }
                if (!dir.exists()) {
                    return BaseResult(ResultType.NO_SUCH_FILE)
                }
                if (!request.recursive) {
                    // A directory that still has entries makes delete return false, which maps to
                    // DIR_NOT_EMPTY below.
                    targetDirDelete = dir.delete()
                } else {
                    // Move the directory into a temp folder first, then delete that folder in the background
                    val applicationContext = context.applicationContext
                    val deleteDir = File(PathUtil.getUserDir(applicationContext), "deleteTemp")
                    if (!deleteDir.exists()) {
                        deleteDir.mkdirs()
                    }
                    // The millisecond timestamp and _removing suffix give each move its own name,
                    // for example logs_<millis>_removing for a directory named logs.
                    val dstFile = File(deleteDir, dir.name + "_" + System.currentTimeMillis() + "_removing")
                    val result = dir.renameTo(dstFile)
                    if (result) {
                        BdpLogger.i(TAG, "rename success, start async delete")
                        // The task deletes the whole deleteTemp folder, not just dstFile, so
                        // entries left there by earlier calls are removed too.
                        BdpPool.execute(BdpTask.TaskType.IO) {
                            IOUtils.delete(deleteDir)
                        }
                    } else {
                        BdpLogger.i(TAG, "rename fail, start delete")
                        // Without a rename, the directory is deleted on the calling thread, and
                        // deleteTemp is cleared as well.
                        IOUtils.delete(dir)
                        IOUtils.delete(deleteDir)
                    }
                    // The recursive branch reports success once the directory is gone, even before
                    // the background delete finishes.
                    targetDirDelete = result || !dir.exists()
                }
                // This covers both branches: a failed non-recursive delete, or a recursive one
                // that left the directory behind, reports DIR_NOT_EMPTY.
                if (!targetDirDelete) {
                    return BaseResult(ResultType.DIR_NOT_EMPTY)
                }
                return BaseResult(ResultType.SUCCESS)
            } else {
                return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
            }
        } catch (e: Exception) {
            // Unlike the other handlers, no throwable is attached here, so the caller sees only
            // FAIL.
            BdpLogger.e(TAG, e)
            return BaseResult(ResultType.FAIL)
        }
    }
}
