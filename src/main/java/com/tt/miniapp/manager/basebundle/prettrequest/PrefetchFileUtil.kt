/*
 * Keeps on-disk prefetch files in a cache folder under the mini app root directory, with one
 * subfolder per appId. The folder getters create the shared cache folder on first access, so every
 * other method can rely on it existing. A write goes to a temporary file first and is then renamed
 * onto the final file, which may first be deleted.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import android.content.Context
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapp.AppbrandConstant
import java.io.File
import java.io.FileFilter

object PrefetchFileUtil {
    const val MAGIC = "TMAP"
    const val PREFETCH_SUFFIX = ".prefetch"
    const val PREFETCH_TEMP_SUFFIX = ".prefetch.tmp"
    const val PREFETCH_CACHE_PATH = ".prefetch_cache"

    /**
     * Deletes the whole cache folder, including every appId subfolder inside it.
     */
    fun deleteAllPrefetchFiles(context: Context) {
        IOUtils.delete(getPrefetchCacheFolder(context))
    }

    fun deleteAllPrefetchFilesByAppId(appId: String) {
        IOUtils.delete(getPrefetchFolderByAppId(appId))
    }

    fun getPrefetchCacheFolder(context: Context): File {
        val file = File(AppbrandConstant.getMiniAppRootDir(context), PREFETCH_CACHE_PATH)
        if (file.exists().not()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * Takes its context from the application, so callers need no Context; the appId subfolder
     * itself is not created here.
     */
    fun getPrefetchFolderByAppId(appId: String): File {
        return File(getPrefetchCacheFolder(BdpBaseApp.getApplication()), appId)
    }

    /**
     * Returns only direct children ending in ".prefetch", so ".prefetch.tmp" files are left out.
     * If the folder is missing or cannot be listed, listFiles gives null and an empty array is
     * returned.
     */
    fun listAllPrefetchFilesByAppId(appId: String): Array<out File> {
        return getPrefetchFolderByAppId(appId).listFiles(object : FileFilter {
            override fun accept(pathname: File?): Boolean {
                return pathname!!.name.endsWith(PREFETCH_SUFFIX)
            }
        }) ?: arrayOf()
    }

    /**
     * Returns null without touching the disk when there are no rules. Otherwise it writes the
     * rules to the temporary file, deletes the existing target when override is set, renames the
     * temporary file onto the target and returns the target's canonical path.
     */
    fun writePrefetchFile(prefetchRuleList: PrefetchRuleList, override: Boolean): String? {
        if (prefetchRuleList.prefetchRules.isEmpty()) {
            return null
        }
        val tmpFile = PrefetchFile(prefetchRuleList.tempFile)

        prefetchRuleList.writeToFile(tmpFile)

        if (override) {
            prefetchRuleList.file.delete()
        }

        tmpFile.renameTo(prefetchRuleList.file)
        return prefetchRuleList.file.canonicalPath
    }

}
