package com.tt.miniapp.base.file.handler

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.entity.AccessFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.BaseResult
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.tt.miniapp.base.path.PathUtil
import java.io.File

object CommandAccessFileHandler {

    @JvmStatic
    fun handle(context: BdpAppContext, request: AccessFileEntity.Request): BaseResult {
        val pathStr = request.filePath
        // An empty path is rejected before any service is fetched, so PathService never tries to
        // resolve it.
        if (TextUtils.isEmpty(pathStr)) {
            return BaseResult(ResultType.PARAM_ERROR)
        }

        val pathService = context.getService(PathService::class.java)
        if (pathStr.startsWith("ttfile://") && !PathUtil.isLegalTTFilePath(pathStr)) {
            return BaseResult(ResultType.READ_PERMISSION_DENIED)
        }
        val file = File(pathService.toRealPath(pathStr))
        if (!pathService.isReadable(file)) {
            return BaseResult(ResultType.READ_PERMISSION_DENIED)
        }
        // Readability is checked before existence, so a denied path reports READ_PERMISSION_DENIED
        // even if it is missing. A path absent on disk still succeeds if PkgSources says it names
        // a directory of the package.
        if (!file.exists()) {
            val pkgFileMgr = context.getService(PkgSources::class.java)
            if (!pkgFileMgr.syncCheckDirectoryOfPkg(pathStr)) {
                return BaseResult(ResultType.NO_SUCH_FILE)
            }
        }
        return BaseResult(ResultType.SUCCESS)
    }

}
