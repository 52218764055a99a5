/*
 * Copies a file named by a request's temp path to a target path and returns a result code with the
 * saved file's scheme path. If no target is given, it copies to a new timestamped file in the
 * current user directory. The single handle call runs a fixed chain of guards: the source path
 * must be legal and readable, must not be a directory and must exist. The target must have the
 * allowed prefix, be writable and have an existing parent, and a quota reservation through
 * FileService must succeed before the copy. Each failed guard returns early with its own
 * ResultType, so every later step can rely on all earlier ones having passed.
 */
package com.tt.miniapp.base.file.handler

import android.text.TextUtils

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.file.entity.SaveFileEntity
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.path.PathUtil

import java.io.File

object CommandSaveFileHandler {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private const val TAG = "SaveFileOperateHandler"


    /**
     * @throws Exception
     */
    @JvmStatic
    fun handle(context: BdpAppContext, request: SaveFileEntity.Request): SaveFileEntity.Result {
        // When the returned result reports isSupported, its result is returned as is and none of
        // the checks below run.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context, request),
            null,
            changeQuickRedirect,
            true,
            69837
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as SaveFileEntity.Result
        }
        //tempFilePath，临时存储路径
        val tempFilePath = request.tempFilePath
        if (TextUtils.isEmpty(tempFilePath)) {
            return SaveFileEntity.Result(ResultType.PARAM_ERROR)
        }
        val pathService = context.getService(PathService::class.java)

        //先判断逻辑路径合法性
        if (tempFilePath.startsWith("ttfile://")) {
            if (!PathUtil.isLegalTTFilePath(tempFilePath)) {
                BdpLogger.e(TAG, "illegal ttfilePath, tempFilePath: $tempFilePath")
                return SaveFileEntity.Result(ResultType.READ_PERMISSION_DENIED)
            }
        }
        // toRealPath maps the request path to a filesystem path, and all later File checks act on
        // this mapped file.
        val absolutePath = pathService.toRealPath(tempFilePath)
        val fileToBeCopy = File(absolutePath)

        //判断是否有读取操作的权限
        if (!pathService.isReadable(fileToBeCopy)) {
            return SaveFileEntity.Result(ResultType.READ_PERMISSION_DENIED)
        }
        // A missing path is not a directory, so it passes this check and is caught by the
        // existence check that follows.
        if (fileToBeCopy.isDirectory) {
            return SaveFileEntity.Result(ResultType.NOT_FILE)
        }
        if (!fileToBeCopy.exists()) {
            return SaveFileEntity.Result(ResultType.NO_SUCH_FILE)
        }

        //filePath，目标存储路径
        val targetFilePath = request.filePath

        var fileToBeSave: File

        //如果请求存储路径为空,那么生成一个默认的
        if (TextUtils.isEmpty(targetFilePath)) {
            val dir = pathService.currentContextUserDir
            // The name is the current millisecond time with IOUtils' extension string appended
            // directly, with no separator added here, so a copy at millis 1234 gets the name 1234
            // followed by that extension.
            val fileName = "${System.currentTimeMillis()}${IOUtils.getFileExtension(absolutePath)}"
            fileToBeSave = File(dir, fileName)
        } else {
            if (targetFilePath.startsWith("ttfile://")
                && !PathUtil.isPathEqualsOrStartsWithPrefix(
                    targetFilePath,
                    "ttfile://user"
                )
            ) {
                BdpLogger.e(TAG, "illegal ttfilePath, filePath: $targetFilePath")
                return SaveFileEntity.Result(ResultType.WRITE_PERMISSION_DENIED)
            }

            val targetAbsolutePath = pathService.toRealPath(targetFilePath)
            fileToBeSave = File(targetAbsolutePath)
        }


        //判断是否有写入操作的权限
        if (!pathService.isWritable(fileToBeSave)) {
            return SaveFileEntity.Result(ResultType.WRITE_PERMISSION_DENIED)
        }

        // The parent directory must already exist, because this handler never creates directories.
        val fileParent = fileToBeSave.parentFile
        if (fileParent == null || !fileParent.exists()) {
            //父目录不存在
            val result = SaveFileEntity.Result(ResultType.PARENT_FILE_NOT_EXIST)
            try {
                // canonicalPath can throw; if it does, the raw parent string is mapped instead so
                // the error result still carries a path.
                result.errorPath = pathService.toSchemePath(fileToBeSave.parentFile.canonicalPath)
            } catch (e: Exception) {
                result.errorPath = pathService.toSchemePath(fileToBeSave.parent)
            }
            return result
        }

        //判断复制后的存储大小
        val fileService = context.getService(FileService::class.java)
        // Space for the source's byte length is reserved in the user quota before copying, and a
        // refusal ends with OVER_SIZE.
        if (!fileService.allocUserDirSpace(fileToBeCopy.length())) {
            return SaveFileEntity.Result(ResultType.OVER_SIZE)
        }

        //filePath 与 tmpFilePath一样
        if (TextUtils.equals(request.filePath, tempFilePath)) {
            BdpLogger.d(TAG, "TextUtils.equals(tempPath, targetFilePath)")
            return SaveFileEntity.Result(
                ResultType.SUCCESS,
                pathService.toSchemePath(fileToBeSave.canonicalPath)
            )
        }
        //开始复制
        return try {
            // copyFile signals success with 0, and any other return value maps to FAIL; a thrown
            // exception is caught below and attached to the result.
            if (IOUtils.copyFile(fileToBeCopy, fileToBeSave, true) != 0) {
                SaveFileEntity.Result(ResultType.FAIL)
            } else SaveFileEntity.Result(
                ResultType.SUCCESS,
                pathService.toSchemePath(fileToBeSave.canonicalPath)
            )
        } catch (e: Exception) {
            BdpLogger.printStacktrace(e)
            //返回IO文件失败
            val result = SaveFileEntity.Result(ResultType.FAIL)
            result.throwable = e
            result
        }
    }

}
