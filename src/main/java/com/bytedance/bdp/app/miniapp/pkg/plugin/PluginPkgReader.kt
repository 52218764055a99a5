/*
 * Adapts a PluginFileDao to the PkgReader contract. File locations, download URLs, MD5, locking
 * and temp files all come from the DAO. Download start and finish are reported as TeaEvent plugin
 * events. PkgReader drives the download and calls these hooks.
 */
package com.bytedance.bdp.app.miniapp.pkg.plugin

import android.util.Log
import com.bytedance.bdp.app.miniapp.pkg.TeaEvent
import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import java.io.File

class PluginPkgReader(val fileDao: PluginFileDao) :
    PkgReader(fileDao.context) {

    override val pkgFile: File
        get() = fileDao.pkgFile

    override val pkgUrls: List<String>
        get() = fileDao.sortPaths

    override fun pkgDownloadStart() {
        TeaEvent.pluginDownloadStartEvent(fileDao)
    }

    /**
     * Success is reported as error == null, and elapsed time is endCpuTime minus startCpuTime,
     * both of which are kept by PkgReader.
     */
    override fun pkgDownloadFinish(error: Exception?) {
        TeaEvent.pluginDownloadResultEvent(
            fileDao, urlIfNetSource, error == null,
            endCpuTime - startCpuTime, Log.getStackTraceString(error)
        )
    }

    override fun lockRun(runnable: Runnable) {
        fileDao.lockRun(runnable)
    }

    override fun createTmpPkgFile(): File {
        return fileDao.createTmpPkgFile()
    }

    override fun pkgMd5(): String {
        return fileDao.metaInfo.md5
    }

    /**
     * For root "/r/", the name "a.js" becomes "/r/a.js", while "/r/a.js" is left as it is.
     */
    override fun transFileName(fileName: String): String {
        val root = fileDao.getPluginFileRootPath()
        val path: String
        // Names already under the plugin root are returned unchanged
        if (fileName.startsWith(root)) {
            path = fileName
        } else {
            path = root + fileName
        }
        return path
    }

    override fun pkgRoot(): String {
        return fileDao.getPluginFileRootPath()
    }
}
