/*
 * versionDirs lists an app's folder and keeps only subfolders whose whole name matches
 * APP_VERSION_DIR_REGEX with a first group that parses as a number, paired with that number.
 * keepNewest finds the highest number and deletes every lower one. deleteVersionsBelow and
 * cleanMiniAppCache do their deleting inside MiniAppFileManager.lockRun for that app.
 */
package com.bytedance.bdp.app.miniapp.launchcache

import android.content.Context
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import java.io.File

/**
 * Keeps the launch cache small: each app keeps only its newest version folder (ver_<n>-<type>)
 * once a launch or preload has a newer one, and an app's whole cache can be dropped. Each app is
 * cleaned under its file lock.
 */
object MiniAppPkgCleaner {
    private const val TAG = "MiniAppPkgCleaner"

    private fun versionDirs(context: Context, appId: String): List<Pair<Long, File>> {
        val dirs = MiniAppFileManager.getAppDir(context, appId).listFiles() ?: return emptyList()
        // Plain files and folders whose name does not match or whose first group is not a Long are
        // skipped and never deleted here.
        return dirs.mapNotNull { dir ->
            MiniAppFileManager.APP_VERSION_DIR_REGEX.matchEntire(dir.name)
                ?.groupValues?.get(1)?.toLongOrNull()?.let { it to dir }
        }
    }

    private fun deleteVersionsBelow(context: Context, appId: String, version: Long) {
        MiniAppFileManager.lockRun(context, appId, Runnable {
            versionDirs(context, appId).filter { it.first < version }.forEach {
                BdpLogger.i(TAG, "delete", appId, it.second.name)
                it.second.deleteRecursively()
            }
        })
    }

    private fun keepNewest(context: Context, appId: String) {
        // Returns early when there are no version folders. Versions 3, 5 and 7 leave only 7.
        // Folders sharing the newest number, such as two types of 7, are all kept, since only
        // strictly lower ones are deleted.
        val newest = versionDirs(context, appId).maxOfOrNull { it.first } ?: return
        deleteVersionsBelow(context, appId, newest)
    }

    @JvmStatic
    fun clearCacheWhenSdkInit(context: Context) {
        MiniAppFileManager.getAllCachedAppIds(context).forEach { keepNewest(context, it) }
    }

    @JvmStatic
    fun clearCacheWhenAppLaunch(context: Context, appId: String) {
        keepNewest(context, appId)
    }

    @JvmStatic
    fun clearCacheWhenPreloadSuccess(context: Context, appId: String, versionCode: Long) {
        // Uses the preloaded versionCode rather than the newest number on disk, so folders above
        // it also stay.
        deleteVersionsBelow(context, appId, versionCode)
    }

    @JvmStatic
    fun cleanMiniAppCache(context: Context, appId: String) {
        MiniAppFileManager.lockRun(context, appId, Runnable {
            MiniAppFileManager.getAppDir(context, appId).deleteRecursively()
        })
    }
}
