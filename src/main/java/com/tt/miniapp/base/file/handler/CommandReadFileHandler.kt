/*
 * Reads a whole file for a read-file request and returns either raw bytes or a string decoded with
 * the requested encoding. Only local ttfile-scheme paths are read from disk, after existence and
 * file-type checks. Every other path that passes the permission checks is loaded from the mini-app
 * package through PkgSources.
 */
package com.tt.miniapp.base.file.handler

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.entity.ReadFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.tt.miniapp.base.path.PathUtil
import com.tt.miniapp.util.ToolUtils
import java.io.File

object CommandReadFileHandler {
    @JvmStatic
    fun handle(context: BdpAppContext, request: ReadFileEntity.Request): ReadFileEntity.Result {
        val filePath = request.filePath
        val encoding = request.encoding
        // An empty path is reported as READ_PERMISSION_DENIED, not as a parameter error.
        if (TextUtils.isEmpty(filePath)) {
            return ReadFileEntity.Result(ResultType.READ_PERMISSION_DENIED)
        }

        val pathService = context.getService(PathService::class.java)
        if (filePath.startsWith("ttfile://") &&
            !PathUtil.isLegalTTFilePath(filePath)
        ) {
            return ReadFileEntity.Result(ResultType.READ_PERMISSION_DENIED)
        }

        // Readability is checked on the resolved File, so it also applies to paths that are later
        // served from the package.
        val realPath = pathService.toRealPath(filePath)
        val file = File(realPath)
        if (!pathService.isReadable(file)) {
            return ReadFileEntity.Result(ResultType.READ_PERMISSION_DENIED)
        }

        if (PathUtil.isLocalTTFileSchemePath(filePath)) {
            // 检查路径是否存在，目前不支持访问 sdcard
            if (!file.exists()) {
                return ReadFileEntity.Result(ResultType.NO_SUCH_FILE)
            }
            if (!file.isFile) {
                return ReadFileEntity.Result(ResultType.NOT_FILE)
            }

            val data = ToolUtils.readBytes(file.absolutePath)
            if (data != null) {
                return buildReadFileResult(data, encoding)
            } else {
                return ReadFileEntity.Result(ResultType.FAIL)
            }
        } else {
            val pkgSources = context.getService(PkgSources::class.java)
            // getOrNull turns a failed load into null. Null data and empty data both give
            // NO_SUCH_FILE, so an empty package file is reported as missing.
            val data = pkgSources.loadPkgFileData(filePath).getOrNull()
            return if (data?.isNotEmpty() == true) {
                buildReadFileResult(data, encoding)
            } else {
                ReadFileEntity.Result(ResultType.NO_SUCH_FILE)
            }
        }
    }

    private fun buildReadFileResult(bytes: ByteArray, encoding: String?): ReadFileEntity.Result {
        // A null encoding, an empty encoding or the literal text "null" all mean return the bytes
        // unchanged.
        return if (TextUtils.isEmpty(encoding) || "null" == encoding) {
            ReadFileEntity.Result(ResultType.SUCCESS, bytes)
        } else {
            // The encoding is non-null here because TextUtils.isEmpty returned false. A null
            // result from decoding becomes FAIL.
            val decode = ToolUtils.decodeByteArrayToString(bytes, encoding!!)
            if (decode != null) {
                ReadFileEntity.Result(ResultType.SUCCESS, decode)
            } else {
                ReadFileEntity.Result(ResultType.FAIL)
            }
        }
    }
}
