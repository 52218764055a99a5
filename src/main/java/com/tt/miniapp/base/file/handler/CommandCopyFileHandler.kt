package com.tt.miniapp.base.file.handler

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.BaseResult
import com.bytedance.bdp.appbase.service.protocol.file.entity.CopyFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapp.base.path.PathUtil
import java.io.File

object CommandCopyFileHandler {

    private const val TAG = "CommandCopyFileHandler"
    /**
     * Inverts FileService.allocUserDirSpace, so true means the service did not grant
     * sourceFileSize bytes for the user directory.
     */
    private fun isOverSize(context: BdpAppContext, sourceFileSize: Long): Boolean {
        return !(context.getService(FileService::class.java).allocUserDirSpace(sourceFileSize))
    }

    @JvmStatic
    fun handle(context: BdpAppContext, request: CopyFileEntity.Request): BaseResult {
        val srcPath = request.srcPath
        val destPath = request.destPath

        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return BaseResult(ResultType.PARAM_ERROR)
        }

        val pathService = context.getService(PathService::class.java)
        if (srcPath.startsWith("ttfile://")
            && !PathUtil.isLegalTTFilePath(srcPath)
        ) {
            return BaseResult(ResultType.READ_PERMISSION_DENIED)
        }
        val sourceFile = File(pathService.toRealPath(srcPath))
        if (!pathService.isReadable(sourceFile)) {
            return BaseResult(ResultType.READ_PERMISSION_DENIED)
        }

        if (destPath.startsWith("ttfile://")
            && !PathUtil.isPathEqualsOrStartsWithPrefix(
                destPath,
                "ttfile://user"
            )
        ) {
            return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
        }
        val destFile = File(pathService.toRealPath(destPath))
        if (!pathService.isWritable(destFile)) {
            return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
        }
        var success = false
        // Existence and file-type checks differ by branch. Local sources are checked on disk,
        // while package sources are looked up through syncFindFile.
        if (PathUtil.isLocalTTFileSchemePath(srcPath)) {
            if (!sourceFile.exists()) {
                return BaseResult(ResultType.NO_SUCH_FILE)
            }
            if (!sourceFile.isFile) {
                return BaseResult(ResultType.NOT_FILE)
            }

            val parent = destFile.parentFile
            // The parent is not created here. A destination whose folder does not yet exist fails
            // with PARENT_FILE_NOT_EXIST before any space is requested.
            if (parent == null || !parent.exists()) {
                return BaseResult(ResultType.PARENT_FILE_NOT_EXIST)
            }
            // The space request uses the source's on-disk length. The package branch below uses
            // the entry's size field instead.
            if (isOverSize(context, sourceFile.length())) {
                return BaseResult(ResultType.OVER_SIZE)
            }

            try {
                // copyFile reports its outcome as an int. Only 0 sets success, and any other value
                // falls through to the FAIL result after the branches. Thrown exceptions return
                // FAIL with the throwable attached.
                val res = IOUtils.copyFile(sourceFile, destFile, false)
                success = (res == 0)
            } catch (e: Exception) {
                BdpLogger.e(TAG, e)
                val result = BaseResult(ResultType.FAIL)
                result.throwable = e
                return result
            }

        } else {
            // The source lives inside the app package and has to be extracted first
            val pkgSource = context.getService(PkgSources::class.java)
            // A null result means the package has no entry for srcPath.
            val pkgFile = pkgSource.syncFindFile(srcPath)
            if (pkgFile == null) {
                return BaseResult(ResultType.NO_SUCH_FILE)
            }
            val parent = destFile.parentFile
            if (parent == null || !parent.exists()) {
                return BaseResult(ResultType.PARENT_FILE_NOT_EXIST)
            }
            if (isOverSize(context, pkgFile.size.toLong())) {
                return BaseResult(ResultType.OVER_SIZE)
            }

            try {
                // When extraction yields no path, srcPath itself is opened as the file to copy.
                val extractPath = pkgSource.syncExtractFile(srcPath) ?: srcPath
                val res = IOUtils.copyFile(File(extractPath), destFile, false)
                success = (res == 0)
            } catch (e: Exception) {
                BdpLogger.e(TAG, e)
                val result = BaseResult(ResultType.FAIL)
                result.throwable = e
                return result
            }
        }
        // This point is reached only when copyFile returned without throwing, so a nonzero status
        // gives FAIL without a throwable.
        if (!success) {
            return BaseResult(ResultType.FAIL)
        }
        return BaseResult(ResultType.SUCCESS)
    }


}
