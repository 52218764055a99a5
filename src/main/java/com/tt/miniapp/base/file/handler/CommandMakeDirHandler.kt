package com.tt.miniapp.base.file.handler

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.entity.BaseResult
import com.bytedance.bdp.appbase.service.protocol.file.entity.MkDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.tt.miniapp.base.path.PathUtil
import java.io.File

object CommandMakeDirHandler {
    private const val TAG: String = "CommandMakeDirHandler"

    @JvmStatic
    fun handle(context: BdpAppContext, request: MkDirEntity.Request): BaseResult {
        val dirPath = request.dirPath
        if (TextUtils.isEmpty(dirPath)) {
            return BaseResult(ResultType.PARAM_ERROR)
        }

        val pathService = context.getService(PathService::class.java)
        if (dirPath.startsWith("ttfile://") && (
                    !PathUtil.isPathEqualsOrStartsWithPrefix(
                        dirPath,
                        "ttfile://user"
                    ))
        ) {
            return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
        }

        val dir = File(pathService.toRealPath(dirPath))
        if (!pathService.isWritable(dir)) {
            return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
        }

        if (dir.exists()) {
            return BaseResult(ResultType.ALREADY_EXIST)
        }

        // Without the recursive flag the parent must already exist. In that case mkdirs only ever
        // creates the last level.
        if (!request.recursive) {
            val parentFile = dir.parentFile
            if (parentFile == null || !parentFile.exists()) {
                return BaseResult(ResultType.NO_SUCH_FILE)
            }
        }

        return try {
            // mkdirs returning false maps to FAIL. A thrown exception also gives FAIL, with the
            // throwable attached for the caller.
            if (!dir.mkdirs()) {
                BaseResult(ResultType.FAIL)
            } else BaseResult(ResultType.SUCCESS)
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
            BaseResult(ResultType.FAIL).also { it.throwable = e }
        }
    }
}
