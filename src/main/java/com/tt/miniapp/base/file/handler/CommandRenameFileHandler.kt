package com.tt.miniapp.base.file.handler

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.entity.BaseResult
import com.bytedance.bdp.appbase.service.protocol.file.entity.RenameFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.tt.miniapp.base.file.FileOperateHelper
import com.tt.miniapp.base.path.PathUtil
import java.io.File

object CommandRenameFileHandler {
    private const val TAG: String = "CommandRenameFileHandler"

    @JvmStatic
    fun handle(context: BdpAppContext, request: RenameFileEntity.Request): BaseResult {
        val oldFilePath = request.oldPath
        val newFilePath = request.newPath
        val pathService: PathService = context.getService(PathService::class.java)
        if (oldFilePath.startsWith("ttfile://") &&
            (
                    !PathUtil.isPathEqualsOrStartsWithPrefix(
                        oldFilePath,
                        "ttfile://user"
                    ))
        ) {
            return BaseResult(ResultType.READ_PERMISSION_DENIED)
        }
        val oldFile = File(pathService.toRealPath(oldFilePath))

        if (
            newFilePath.startsWith("ttfile://") &&
            (
                    !PathUtil.isPathEqualsOrStartsWithPrefix(
                        newFilePath,
                        "ttfile://user"
                    ))
        ) {
            return BaseResult(ResultType.READ_PERMISSION_DENIED)
        }
        val newFile = File(pathService.toRealPath(newFilePath))

        // Both the source and the target are refused if they are the user directory root itself,
        // so the root can be neither moved nor replaced.
        if (!pathService.isWritable(oldFile) ||
            FileOperateHelper.isUserDirRootPath(
                oldFile,
                pathService,
                TAG
            )
        ) {
            return BaseResult(ResultType.READ_PERMISSION_DENIED)
        }
        if (!pathService.isWritable(newFile) ||
            FileOperateHelper.isUserDirRootPath(
                newFile,
                pathService,
                TAG
            )
        ) {
            return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
        }

        // A target with no parent gives a null parentFile, and "!= true" treats that as
        // NO_SUCH_FILE too.
        if (!oldFile.exists() || newFile.parentFile?.exists() != true) {
            return BaseResult(ResultType.NO_SUCH_FILE)
        }

        // A file cannot be renamed onto an existing directory. A directory cannot be renamed onto
        // an existing path that is not a directory.
        if (oldFile.isFile && newFile.isDirectory) {
            return BaseResult(ResultType.NOT_FILE)
        }

        if (oldFile.isDirectory && newFile.exists() && !newFile.isDirectory) {
            return BaseResult(ResultType.NOT_DIRECTORY)
        }

        // File.renameTo reports failure by returning false, and that maps to FAIL.
        if (!oldFile.renameTo(newFile)) {
            return BaseResult(ResultType.FAIL)
        }

        return BaseResult(ResultType.SUCCESS)
    }
}
