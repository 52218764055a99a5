/*
 * Manages mini app disk usage in the host's main process. It measures per-app and shared
 * directories, reports disk occupancy at most once a day, wipes storage for one or all apps, and
 * periodically cleans caches of apps idle past a threshold. manageAppLocalCache runs its clean
 * pass at most once per process. It checks settings and the last-clean time kept by
 * AppLeastUsedRecordDao, collects idle apps into mDeletingAppCaches, then runs their clean tasks
 * on an IO thread. updateAppUsedTimeStamp reads the same map and briefly waits on a pending clean
 * for an app before recording its use.
 */
package com.tt.miniapp.base.file.localcache

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.launchcache.MiniAppPkgCleaner
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileManager
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil
import com.bytedance.bdp.appbase.process.BdpProcessManager
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.AppbrandConstant
import com.tt.miniapp.base.file.transfer.UserDirTransferDao
import com.tt.miniapp.base.path.PathUtil
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.mmkv.KVUtil
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapp.process.manage.MiniAppProcessManager
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapphost.EventCommonParams
import com.tt.miniapphost.LocalCacheProvider
import com.tt.miniapphost.util.ProcessNameUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileFilter
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

object MiniAppLocalCacheManager {

    private const val TAG = "MiniAppLocalCacheManager"

    /**
     * Key in the storage preferences holding the wall-clock time in ms of the last disk report.
     */
    private const val MINI_APP_LAST_REPORT_TIME = "mini_app_last_report_time"
    private const val MINI_APP_STORAGE_SP_NAME = "mini_app_storage"
    private const val LAUNCH_CONFIG_SP_NAME = "tma_launch_config"
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; reportDiskOccupy reports only when more than
     * this has passed since the stored time.
     */
    private const val MINI_APP_STORAGE_REPORT_INTERVAL = 24 * 60 * 60 * 1000L

    /**
     * In seconds; getCleanCacheInterval multiplies by 1000, so 172800 s becomes 172,800,000 ms
     * (two days), used when the setting reads 0.
     */
    private const val DEFAULT_CLEAN_CACHE_INTERVAL = 172800L
    /**
     * In seconds; 1296000 s is fifteen days, the idle age used when the setting reads 0.
     */
    private const val DEFAULT_IDLE_CACHE_TIME_THRESHOLD = 1296000L

    /**
     * Set to true under mLock by manageAppLocalCache; nothing here sets it back, so the clean pass
     * can start only once per process.
     */
    private var mHasInit = false

    /**
     * App id to AppLocalCache for apps picked as idle; filled by collectIdleAppCaches, drained on
     * an IO thread and read by updateAppUsedTimeStamp from other threads, hence a concurrent map.
     */
    private val mDeletingAppCaches = ConcurrentHashMap<String, AppLocalCache>()
    private val mLock = Any()

    private val currentTimestamp: Long
        get() = System.currentTimeMillis()

    /**
     * Maps each installed app's temp dir path to its size, skipping apps with a live process;
     * returns an empty map when there is no host application.
     */
    @JvmStatic
    val cachePathAndSize: Map<String, Long>
        get() {
            val map = LinkedHashMap<String, Long>()
            val context: Context? = BdpManager.getInst().getService(BdpContextService::class.java)
                    .hostApplication
            if (context == null) {
                BdpLogger.d(TAG, "context == null")
                return map
            }

            val allApp = allInstalledApp
            for (miniAppId in allApp) {
                if (!MiniAppProcessManager.getInstance().checkProcessExistWithApp(context, miniAppId)) {
                    val tmpDir = PathUtil.getAppTempDir(context, miniAppId)
                    putIfFileNotEmpty(map, tmpDir)
                }
            }
            return map
        }

    /**
     * Sums cachePathAndSize, so every read rescans the disk.
     */
    @JvmStatic
    val cacheSize: Long
        get() {
            var size = 0L
            for (entry in cachePathAndSize.entries) {
                size += entry.value
            }
            return size
        }

    /**
     * Sums pathAndSize, walking every measured directory on each read.
     */
    @JvmStatic
    val totalSize: Long
        get() {
            var size = 0L
            for (entry in pathAndSize.entries) {
                size += entry.value
            }
            return size
        }

    /**
     * Concatenates directory names under the mini app root that start with "tt" and the ids from
     * MiniAppFileManager, without removing duplicates, so an id found in both appears twice.
     */
    private val allInstalledApp: List<String>
        get() {
            val list = ArrayList<String>()
            val context: Context? = BdpManager.getInst().getService(BdpContextService::class.java)
                    .hostApplication
            if (context == null) {
                BdpLogger.d(TAG, "context == null")
                return list
            }

            // The run block lets return@run skip only the directory scan when the root is missing
            // or unlistable, still reaching the cached-id step.
            run {
                val miniAppRootDir = AppbrandConstant.getMiniAppRootDir(context)
                if (miniAppRootDir == null || !miniAppRootDir.exists() || !miniAppRootDir.isDirectory) {
                    return@run
                }
                val objects = miniAppRootDir.list() ?: return@run
                for (obj in objects) {
                    if (TextUtils.isEmpty(obj)) {
                        continue
                    }
                    if (obj.startsWith("tt")) {
                        list.add(obj)
                    }

                }
            }

            list.addAll(MiniAppFileManager.getAllCachedAppIds(context))

            return list
        }

    /**
     * Paths and sizes of the shared user, deprecated user and temp dirs, prefixed preference
     * files, package base dir and plugin dir; the LinkedHashMap keeps that order.
     */
    @JvmStatic
    val pathAndSize: Map<String, Long>
        get() {
            val map = LinkedHashMap<String, Long>()
            val context: Context? = BdpManager.getInst().getService(BdpContextService::class.java)
                    .hostApplication
            if (context == null) {
                BdpLogger.d(TAG, "context == null")
                return map
            }

            run {
                // user, deprecated_user
                putIfFileNotEmpty(map, PathUtil.getUserDir(context))
                putIfFileNotEmpty(map, PathUtil.getDeprecatedUserDir(context))
                // tmp dir
                putIfFileNotEmpty(map, PathUtil.getTempDir(context))
                // store data
                val contextDir = context.filesDir.parentFile.absolutePath
                // shared_prefs sits beside the files dir in the app data dir; each file with the
                // prefix becomes its own map entry.
                val parent = File(contextDir, "/shared_prefs")
                if (parent.exists()) {
                    val list = parent.listFiles(FileFilter {
                        if (!TextUtils.isEmpty(it.name)) {
                            it.name.startsWith("com.tt.miniapp.shared_prefs_prefix_")
                        } else false
                    })

                    for (file in list) {
                        putIfFileNotEmpty(map, file)
                    }
                }
                val appBaseDir = MiniAppFileManager.getAppBaseDir(context)
                putIfFileNotEmpty(map, appBaseDir)

                // plugin
                val pluginDir = PluginFileManager.getPluginBaseDir(context)
                putIfFileNotEmpty(map, pluginDir)
            }

            return map
        }

    /**
     * The three clears share one try, so an exception in one skips the ones after it.
     */
    private fun cleanWholeTempAndUserDir(context: Context) {
        try {
            IOUtils.clearDir(PathUtil.getUserDir(context))
            IOUtils.clearDir(PathUtil.getDeprecatedUserDir(context))
            IOUtils.clearDir(PathUtil.getTempDir(context))
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
        }

    }

    /**
     * A setting of 3600 gives 3,600,000 ms; a value of 0, which is also the default passed to
     * getLong, falls back to the two-day default.
     */
    private fun getCleanCacheInterval(context: Context): Long {
        var cleanCacheInterval = SettingsDAO.getLong(context, 0, Settings.BDP_FILE_SYSTEM_CONFIG,
                Settings.BdpFileSystemConfig.CLEAN_CACHE_INTERVAL)
        if (cleanCacheInterval == 0L) {
            cleanCacheInterval = DEFAULT_CLEAN_CACHE_INTERVAL
        }
        return cleanCacheInterval * 1000 // second -> ms
    }

    private fun getIdleCacheTimeThreshold(context: Context): Long {
        var idleCacheTimeThreshold = SettingsDAO.getLong(context, 0, Settings.BDP_FILE_SYSTEM_CONFIG,
                Settings.BdpFileSystemConfig.IDLE_CACHE_TIME_THRESHOLD)
        if (idleCacheTimeThreshold == 0L) {
            idleCacheTimeThreshold = DEFAULT_IDLE_CACHE_TIME_THRESHOLD
        }
        return idleCacheTimeThreshold * 1000 // second -> ms
    }

    /**
     * Returns the whole storage preferences file, from which the caller reads and writes the
     * report timestamp.
     */
    private fun getLastDiskReportTime(context: Context): SharedPreferences {
        return KVUtil.getSharedPreferences(context, MINI_APP_STORAGE_SP_NAME)
    }

    @JvmStatic
    fun reportDiskOccupy(application: Application) {
        // The whole check and disk walk run on the IO pool, so the caller returns at once.
        BdpPool.execute(BdpTask.TaskType.IO) {
            val lastReportTime = getLastDiskReportTime(application).getLong(MINI_APP_LAST_REPORT_TIME, 0)
            val currentTimestamp = currentTimestamp
            // With no stored time the default 0 makes the difference huge, so the first call
            // reports; the new time is saved before measuring, so a failure while measuring still
            // defers the next report by a day.
            if (currentTimestamp - lastReportTime > MINI_APP_STORAGE_REPORT_INTERVAL) {
                getLastDiskReportTime(application).edit().putLong(MINI_APP_LAST_REPORT_TIME, currentTimestamp).apply()

                // elapsedRealtime is monotonic, so calculate_time is unaffected by wall-clock
                // changes during the walk.
                val startTime = SystemClock.elapsedRealtime()
                // static
                val staticSize = IOUtils.getFileSize(AppbrandConstant.getMiniAppRootDir(application))

                // pkg size
                val pkgSize = IOUtils.getFileSize(MiniAppFileManager.getAppBaseDir(application))

                // user
                val userSize = IOUtils.getFileSize(PathUtil.getUserDir(application))

                // tmp
                val tmpSize = IOUtils.getFileSize(PathUtil.getTempDir(application))

                // plugin
                var pluginSize = IOUtils.getFileSize(PluginFileManager.getPluginBaseDir(application))

                // storage
                var storageSize: Long = 0

                // Storage size counts only files with the narrower new_tma_storage prefix, summed
                // into one figure.
                val contextDir = application.filesDir.parentFile.absolutePath
                val parent = File(contextDir, "/shared_prefs")
                if (parent.exists()) {
                    val list = parent.listFiles(FileFilter {
                        if (!TextUtils.isEmpty(it.name)) {
                            it.name.startsWith("com.tt.miniapp.shared_prefs_prefix_new_tma_storage_")
                        } else false
                    })

                    for (file in list) {
                        storageSize += IOUtils.getFileSize(file)
                    }
                }
                val duration = SystemClock.elapsedRealtime() - startTime

                val m = JSONObject()
                try {
                    m.put("static_size", staticSize)
                    m.put("pkg_size", pkgSize)
                    m.put("storage_size", storageSize)
                    m.put("user_size", userSize)
                    m.put("calculate_time", duration)
                    m.put("temp_size", tmpSize)
                    m.put("poi_plugin_size", pluginSize)
                    BdpLogger.d(TAG, m.toString())
                    InnerEventHelper.mpDiskOccupy(application, m)
                } catch (e: Exception) {
                    BdpLogger.e(TAG, e)
                }

            }
        }
    }

    /**
     * Checks run in order: main process, user dir transfer complete, time recovery setting
     * (default 1, on), then the once-per-process flag; returns from the first three leave the flag
     * unset so a later call can try again, but returns after it do not.
     */
    @JvmStatic
    fun manageAppLocalCache(context: Context) {
        if (!ProcessNameUtils.isMainProcess(context)) {
            BdpLogger.logOrThrow(TAG, "this method must invoke in main process!")
            return
        }

        if (!UserDirTransferDao.isTransferTotalCompleted(context)) {
            BdpLogger.i(TAG, "user dir transfer not completed yet")
            return
        }

        // settings close time recovery
        if (SettingsDAO.getInt(context, 1, Settings.BDP_FILE_SYSTEM_CONFIG,
                        Settings.BdpFileSystemConfig.ENABLE_STORAGE_TIME_RECOVERY) == 0) {
            BdpLogger.i(TAG, "time recovery switch is close")
            return
        }

        // Check and set happen under one lock, so concurrent callers cannot both pass.
        synchronized(mLock) {
            if (mHasInit) {
                BdpLogger.i(TAG, "clean app cache has init")
                return
            }
            mHasInit = true
        }

        // A last clean time of 0 or less skips the interval check; otherwise, with the two-day
        // default, a clean one day ago returns here.
        val lastCleanTime = AppLeastUsedRecordDao.getLastCleanTime(context)
        if (lastCleanTime > 0) {
            val currentTimestamp = currentTimestamp

            val intervalEnough = currentTimestamp - lastCleanTime >= getCleanCacheInterval(context)

            if (!intervalEnough) {
                BdpLogger.i(TAG, "not reach time interval")
                return
            }
        }

        var hasInitLastUsedTime = AppLeastUsedRecordDao.hasInitLastUsedTime(context)
        val currentTime = currentTimestamp
        // First run only seeds the init time and last clean time, so cleaning waits a full
        // interval from now.
        if (!hasInitLastUsedTime) {
            BdpLogger.i(TAG, "has no init before")
            AppLeastUsedRecordDao.setInitLastUsedTime(context, currentTime)
            AppLeastUsedRecordDao.setLastCleanTime(context, currentTime)
            return
        }

        val idleCacheTimeThreshold = getIdleCacheTimeThreshold(context)

        // Runs on the caller's thread and builds an AppLocalCache for each idle app before any
        // task starts.
        collectIdleAppCaches(context, currentTime, idleCacheTimeThreshold)

        // The last clean time is updated even when nothing is idle, restarting the interval.
        if (mDeletingAppCaches.isEmpty()) {
            AppLeastUsedRecordDao.setLastCleanTime(context, currentTime)
            BdpLogger.i(TAG, "no idle app cache")
            return
        }

        // Tasks run one after another; entries stay in the map while running so
        // updateAppUsedTimeStamp can wait on them, and the map is cleared only after all finish.
        BdpPool.execute(BdpTask.TaskType.IO) {
            BdpLogger.i(TAG, "prepare execute clean task")
            for ((_, value) in mDeletingAppCaches) {
                val result = value.localCacheCleanTask.execute()
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("result_type", result.resultType.value)
                    // Size and error are optional in the result and are added only when non-null.
                    result.cleanTotalSize?.let {
                        jsonObject.put("total_size", it)
                    }
                    result.error?.let {
                        jsonObject.put("error_msg",
                                StackUtil.getStackInfoFromThrowable(it, 0, 10))
                    }

                    EventCommonParams.mpManageLocalCache(jsonObject)
                } catch (e: JSONException) {
                    BdpLogger.e(TAG, "build json error", e)
                }

                BdpLogger.d(TAG, "result:", result.toString())
            }
            mDeletingAppCaches.clear()

            // execute complete, update following time
            AppLeastUsedRecordDao.setLastCleanTime(context, currentTime)

            BdpLogger.i(TAG, "clean task complete")
        }
    }

    /**
     * Only acts in the main process and hands the work to BdpPool.runOnAsyncIfMain; cleanPkg
     * defaults to false, keeping packages.
     */
    @JvmStatic
    fun cleanAllMiniAppStorage(context: Context, cleanPkg: Boolean = false) {
        if (!ProcessNameUtils.isMainProcess(context)) {
            BdpLogger.i(TAG, "cleanAllMiniAppStorage must invoke in main process")
            return
        }
        BdpPool.runOnAsyncIfMain Runnable@{ cleanAllMiniAppStorageInternal(context, cleanPkg) }
    }

    /**
     * No entry is added for a null or missing file, a size lookup that throws (treated as 0) or a
     * zero size; keys are absolute paths, so the same file twice overwrites.
     */
    private fun putIfFileNotEmpty(map: MutableMap<String, Long>, file: File?) {
        if (file == null || !file.exists()) {
            return
        }
        var size: Long
        try {
            size = IOUtils.getFileSize(file)
        } catch (e: Exception) {
            BdpLogger.e(TAG, "get file size with exception", e)
            size = 0
        }

        if (size > 0) {
            map[file.absolutePath] = size
        }
    }

    /**
     * 更新小程序最后一次使用的时间戳
     * 如果存在未完成的清理任务，需要等待清理任务完成
     */
    @JvmStatic
    fun updateAppUsedTimeStamp(context: Context, appId: String) {

        val currentTimestamp = currentTimestamp

        // 等待清理任务完成

        mDeletingAppCaches[appId]?.localCacheCleanTask?.awaitIfNeed(2000)

        // Logs the time spent waiting by comparing the live property with the captured value.
        BdpLogger.i(TAG, "await", this.currentTimestamp - currentTimestamp)

        BdpPool.execute(BdpTask.TaskType.IO) {
            AppLeastUsedRecordDao.updateAppLastUsedRecord(context, appId, currentTimestamp)
        }
    }

    /**
     * Kills every mini app process before deleting, then clears dirs, preference files (commit
     * writes synchronously), favorites, shortcut data and transfer state before each app; an
     * exception stops all later steps.
     */
    private fun cleanAllMiniAppStorageInternal(context: Context, cleanPkg: Boolean = false) {
        try {
            MiniAppProcessManager.getInstance().killAllProcess(context)

            cleanWholeTempAndUserDir(context)

            // launch config
            KVUtil.getSharedPreferences(context, LAUNCH_CONFIG_SP_NAME).edit().clear().commit()

            KVUtil.getSharedPreferences(context, LocalCacheProvider.PersistenceNameHolder.getName()).edit()
                    .clear().commit()

            KVUtil.getSharedPreferences(context, "TmaExpansionSession").edit().clear().commit()

            KVUtil.getSharedPreferences(context, "TmaSession").edit().clear().commit()
            // The same TmaSession name is cleared through both KVUtil and BdpAppKVUtil.
            BdpAppKVUtil.getInstance().getSharedPreferences(context, "TmaSession")
                    .edit().clear().commit()

            // reset favorite
            InnerHostProcessBridge.updateFavoriteSet(null)

            KVUtil.getSharedPreferences(context, "sp_auto_shortcut").edit().clear().commit()

            // manageAppLocalCache returns early while UserDirTransferDao.isTransferTotalCompleted
            // is false.
            UserDirTransferDao.clean(context)

            val allApp = allInstalledApp
            for (miniAppId in allApp) {
                // Goes through the public cleanMiniAppStorage, so each app passes the main-process
                // check and runOnAsyncIfMain again.
                cleanMiniAppStorage(context, miniAppId, cleanPkg)
            }
        } catch (e: Exception) {
            BdpLogger.e(TAG, "cleanAllMiniAppStorage with exception", e)
        }

    }

    @JvmStatic
    fun cleanMiniAppStorage(context: Context, appId: String, cleanPkg: Boolean = false) {
        if (!ProcessNameUtils.isMainProcess(context)) {
            BdpLogger.i(TAG, "cleanMiniAppStorage must invoke in main process")
            return
        }
        BdpPool.runOnAsyncIfMain Runnable@{ cleanMiniAppStorageInternal(context, appId, cleanPkg) }
    }

    /**
     * Kills the app's process if one exists, runs its clean task on this thread, then removes its
     * package only when cleanPkg is true.
     */
    private fun cleanMiniAppStorageInternal(context: Context, appId: String, cleanPkg: Boolean) {
        try {
            if (MiniAppProcessManager.getInstance().checkProcessExistWithApp(context, appId)) {
                BdpLogger.d(TAG, "app is exist $appId")
                BdpProcessManager.getInstance().killProcessWithApp(context, appId)
            }
            val localCache = AppLocalCache(context, appId)
            localCache.localCacheCleanTask.execute()

            if (cleanPkg) {
                MiniAppPkgCleaner.cleanMiniAppCache(context, appId)
            }
        } catch (e: Exception) {
            BdpLogger.e(TAG, "cleanMiniAppStorage with exception", e)
        }
    }

    /**
     * Adds apps whose last use is at least the threshold old; with fifteen days, an app used
     * sixteen days ago is added and one used three days ago is not, and a repeated id replaces the
     * earlier entry.
     */
    private fun collectIdleAppCaches(context: Context, currentTimestamp: Long, idleCacheTimeThreshold: Long) {
        val appLastUsedRecord = AppLeastUsedRecordDao.getAppLastUsedRecord(context)

        for ((key, value) in appLastUsedRecord) {
            val usedOffset = currentTimestamp - value
            if (usedOffset >= idleCacheTimeThreshold) {
                mDeletingAppCaches[key] = AppLocalCache(context, key)
            }
        }
    }
}
