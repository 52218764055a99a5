/*
 * Adapts the generic package reader to one mini-app package. The package root, md5, candidate URLs
 * and file locations come from pkgInfo and fileDao, and locking is delegated to fileDao. Download
 * start and download result are reported through TeaEvent.
 */
package com.bytedance.bdp.app.miniapp.pkg.app

import android.util.Log
import com.bytedance.bdp.app.miniapp.pkg.TeaEvent
import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import java.io.File

class MiniAppPkgReader(
    @JvmField val fileDao: MiniAppFileDao,
    @JvmField val pkgInfo: MiniAppPkgInfo
) : PkgReader(fileDao.context) {

    override fun pkgRoot(): String {
        return pkgInfo.root
    }

    override fun createTmpPkgFile(): File {
        return fileDao.createTmpPkgFile(pkgInfo)
    }

    /**
     * Resolved through fileDao on every read rather than cached.
     */
    override val pkgFile: File
        get() = fileDao.getPkgFile(pkgInfo)

    override val pkgUrls: List<String>
        get() = pkgInfo.sortPaths

    override fun pkgDownloadStart() {
        TeaEvent.miniAppPkgDownloadStartEvent(fileDao, pkgInfo)
    }

    override fun pkgMd5(): String {
        return pkgInfo.md5
    }

    override fun lockRun(runnable: Runnable) {
        fileDao.lockRun(runnable)
    }

    /**
     * Success is reported exactly when e is null; the duration passed is endCpuTime minus
     * startCpuTime, both inherited from PkgReader.
     */
    override fun pkgDownloadFinish(e: Exception?) {
        TeaEvent.miniAppPkgDownloadResultEvent(
            fileDao, pkgInfo, urlIfNetSource, e == null, endCpuTime - startCpuTime,
            Log.getStackTraceString(e)
        )
    }

}
