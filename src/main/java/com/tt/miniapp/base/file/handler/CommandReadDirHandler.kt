/*
 * Lists the entry names of a directory. It checks the real disk path first and falls back to the
 * mini-app package when nothing exists on disk. An empty path is a parameter error, and an illegal
 * ttfile path or an unreadable directory gives READ_PERMISSION_DENIED.
 */
package com.tt.miniapp.base.file.handler

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.entity.ReadDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.tt.miniapp.base.path.PathUtil
import java.io.File

object CommandReadDirHandler {
    @JvmStatic
    fun handle(context: BdpAppContext, request: ReadDirEntity.Request): ReadDirEntity.Result {
        val dirPath = request.dirPath
        if (TextUtils.isEmpty(dirPath)) {
            return ReadDirEntity.Result(ResultType.PARAM_ERROR)
        }

        val pathService = context.getService(PathService::class.java)
        if (dirPath.startsWith("ttfile://") &&
            !PathUtil.isLegalTTFilePath(dirPath)
        ) {
            return ReadDirEntity.Result(ResultType.READ_PERMISSION_DENIED)
        }

        val realPath = pathService.toRealPath(dirPath)
        val dir = File(realPath)

        if (!pathService.isReadable(dir)) {
            return ReadDirEntity.Result(ResultType.READ_PERMISSION_DENIED)
        }

        // A regular file gives NOT_DIRECTORY. For an existing directory, File.list can return null
        // on an I/O error, and that becomes an empty successful list.
        if (dir.isFile) {
            return ReadDirEntity.Result(ResultType.NOT_DIRECTORY)
        } else if (dir.exists()) {
            val subs = dir.list()
            return ReadDirEntity.Result(
                ResultType.SUCCESS, subs?.asList() ?: emptyList()
            )
        }

        // This point is reached only when nothing exists on disk at the path, so the path is then
        // treated as a package path.
        val pkgSources = context.getService(PkgSources::class.java)
        return if (pkgSources.syncCheckDirectoryOfPkg(dirPath)) {
            val list = pkgSources.syncGetPkgFileList(dirPath)
            // A package directory with no entries is reported as missing rather than as an empty
            // success.
            if (list.isEmpty()) {
                ReadDirEntity.Result(ResultType.NO_SUCH_FILE)
            } else {
                ReadDirEntity.Result(ResultType.SUCCESS, list.toList())
            }
        } else {
            ReadDirEntity.Result(ResultType.NO_SUCH_FILE)
        }
    }
}
