/*
 * Lays out an on-disk cache of mini app packages under the app's files directory, with one
 * directory per app id and version subdirectories named by version and request type. Launch and
 * pre-download events stamp each app with the next value of one shared global counter, so
 * comparing local counters orders apps by their last use. lockToRun gives exclusive access per app
 * id: it takes an in-memory monitor first, then a file lock on the app's lock file, and only then
 * runs the caller's work. syncExtractFile copies one file out of a package into the install
 * directory and reuses an existing copy when its size matches.
 */
package com.bytedance.bdp.app.miniapp.pkg.app

import android.content.Context
import android.util.Log

import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.meta.impl.pkg.AtomicFileCounter
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.bdpbase.util.IOUtils

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileLock

object MiniAppFileManager {
    const val PKG_FILE_SUFFIX = ".pkg"
    private const val META_FILE_NAME = "_.meta"
    private const val EXTRA_DATA_FILE = "_.extra"

    private const val APP_ID_DIR_PREFIX = "appid_"
    const val PKG_COMPRESS_TYPE_GZIP = 1
    const val PKG_COMPRESS_TYPE_BR = 2
    /**
     * Group 1 is the app id, which must start with "tt" and then have lowercase letters or digits.
     * For example, "appid_tt12ab" yields "tt12ab". getAppDir accepts any id, but
     * getAllCachedAppIds lists only directories that match this pattern.
     */
    @JvmStatic
    val APP_DIR_REGEX = Regex("$APP_ID_DIR_PREFIX(tt[a-z0-9]+)")

    private const val APP_VERSION_DIR_PREFIX = "ver_"
    /**
     * Parses names built by getAppVerDir. For example, "ver_12-abc" yields version "12" and type
     * "abc". It matches only when the request type's string form is all lowercase letters.
     */
    @JvmStatic
    val APP_VERSION_DIR_REGEX = Regex("$APP_VERSION_DIR_PREFIX(\\d+)-([a-z]+)")

    const val LOCK_FILE_SUFFIX = ".lock"

    private const val ROOT_DIR_NAME = "bdp"

    private const val BASE_DIR_PATH = "$ROOT_DIR_NAME/launchcache"

    const val INSTALL_DIR_NAME = "install"
    const val TMP_PKG_FILE_SUFFIX = ".tmp_pkg"

    /**
     * Holds one monitor object per app id, guarded by synchronizing on the map itself. Entries are
     * never removed, so a given id always maps to the same monitor.
     */
    private val lockMap = HashMap<String, Any>()

    @JvmStatic
    fun getAppBaseDir(context: Context): File {
        return File(context.filesDir, BASE_DIR_PATH)
    }

    @JvmStatic
    @Synchronized
    fun getLastSilenceUpdateTime(context: Context): Long {
        return AtomicFileCounter(getAppBaseDir(context), "silence_update_time").get()
    }

    @JvmStatic
    private fun getLock(appId: String): Any {
        synchronized(lockMap) {
            var lock = lockMap[appId]
            if (lock == null) {
                lock = Any()
                lockMap[appId] = lock
            }
            return lock
        }
    }

    /**
     * If the base directory is missing, list() returns null and the result is an empty set. Names
     * that do not match APP_DIR_REGEX are skipped.
     */
    @JvmStatic
    fun getAllCachedAppIds(context: Context): Set<String> {
        val set = HashSet<String>()
        val list = getAppBaseDir(context).list()
        if (list != null) {
            for (str in list) {
                val matchResult = APP_DIR_REGEX.matchEntire(str)
                if (matchResult != null) {
                    try {
                        val appId = matchResult.groupValues[1]
                        if (appId.isNotEmpty()) {
                            set.add(appId)
                        }
                    } catch (e: Throwable) {
                        BdpTrace.appendTrace("miniapp getAllCachedAppIds e:" + Log.getStackTraceString(e), null)
                    }
                }
            }
        }

        return set
    }

    /**
     * A result of 1 means the global counter file has just started. In that case it absorbs the
     * larger of the older download and launch counters. For example, with old values 40 and 55,
     * the first call returns 1 + 55 = 56. Later calls simply add 1.
     */
    @JvmStatic
    private fun nextGlobalCounter(context: Context): Long {
        val globalLaunchCounter = AtomicFileCounter(getAppBaseDir(context), "global_counter")
        var firstValue = globalLaunchCounter.addAndGet(1L)
        // On first use, carry over the older download/launch counters and remove their files
        if (firstValue == 1L) {
            val downloadCounter = AtomicFileCounter(getAppBaseDir(context), "global_download_counter")
            val downloadCounterValue = downloadCounter.get()
            if (downloadCounterValue > 0) {
                try {
                    // Failures while deleting the old counter files are swallowed, so carrying the
                    // values over still goes ahead.
                    IOUtils.delete(File(getAppBaseDir(context), downloadCounterValue.toString() + ".global_download_counter"))
                } catch (e: Throwable) { }
            }

            val launchCounter = AtomicFileCounter(getAppBaseDir(context), "global_launch_counter")
            val launchCounterValue = launchCounter.get()
            if (launchCounterValue > 0) {
                try {
                    IOUtils.delete(File(getAppBaseDir(context), launchCounterValue.toString() + ".global_launch_counter"))
                } catch (e: Throwable) { }
            }
            val max = Math.max(downloadCounterValue, launchCounterValue)
            if (max > 0) {
                firstValue = globalLaunchCounter.addAndGet(max)
            }
        }
        return firstValue
    }

    @JvmStatic
    fun getAppDir(context: Context, appId: String): File {
        return File(getAppBaseDir(context), APP_ID_DIR_PREFIX + appId)
    }

    @JvmStatic
    fun getExtraFile(context: Context, appId: String): File {
        return File(getAppDir(context, appId), EXTRA_DATA_FILE)
    }

    @JvmStatic
    fun getLocalLaunchCounter(context: Context, appId: String): Long {
        val launchCounter = getCounterFile(context, appId, "local_launch_counter")
        return launchCounter.get()
    }

    @JvmStatic
    fun getLocalPreDownloadCounter(context: Context, appId: String): Long {
        val downloadCounter = getCounterFile(context, appId, "local_pre_download_counter")
        return downloadCounter.get()
    }

    @JvmStatic
    fun getLockFile(context: Context, appId: String): File {
        return File(getAppBaseDir(context), appId + LOCK_FILE_SUFFIX)
    }

    @JvmStatic
    fun getReader(fileDao: MiniAppFileDao, pkgInfo: MiniAppPkgInfo): PkgReader {
        return MiniAppPkgReader(fileDao, pkgInfo)
    }

    /**
     * Stores a fresh global value rather than adding 1 locally, so a larger local counter means
     * the app was launched later than apps with smaller values.
     */
    @JvmStatic
    @Synchronized
    fun increaseNormalLaunchCounter(context: Context, appId: String) {
        setLocalLaunchCounter(context, appId, nextGlobalCounter(context))
    }

    @JvmStatic
    @Synchronized
    fun increasePreDownloadCounter(context: Context, appId: String) {
        val globalCounter = nextGlobalCounter(context)
        setLocalPreDownloadCounter(context, appId, globalCounter)
    }

    @JvmStatic
    @Synchronized
    fun setSilenceUpdateTime(context: Context, time: Long) {
        AtomicFileCounter(getAppBaseDir(context), "silence_update_time").set(time)
    }

    /**
     * Resolves path inside the install directory and returns the extracted file's absolute path.
     * It returns null if the directory can't be created, the package has no data for path, the
     * path escapes the directory, or the write fails.
     */
    @JvmStatic
    fun syncExtractFile(fileDao: MiniAppFileDao, path: String): String? {
        val installDir = fileDao.getInstallDir()
        if (!installDir.exists()) {
            installDir.mkdirs()
        }
        // The existence check is repeated because mkdirs can fail without throwing.
        if (!installDir.exists()) {
            BdpLogger.e("important_key_log", "InstallDir mkdir fail")
            return null
        }

        val allInfo = fileDao.getPkgInfoDependByFilePath(path)
        val bytes = fileDao.getPkgReaderAndCached(allInfo).getFileData(path)

        when {
            bytes != null -> {
                val file = File(installDir, path)
                // This rejects paths such as "../x" that would resolve outside the install
                // directory once canonicalised.
                if (!isInsideDir(installDir, file)) {
                    BdpLogger.e("important_key_log", "Extract path outside install dir: $path")
                    return null
                }
                // An existing file is reused when its length matches, and its contents are not
                // compared.
                if (file.exists() && file.length() == bytes.size.toLong()) {
                    return file.absolutePath
                }
                try {
                    if (file.exists()) {
                        IOUtils.delete(file)
                    }
                    val parentFile = file.parentFile
                    if (parentFile != null) {
                        parentFile.mkdirs()
                    }
                    val absolutePath = file.absolutePath
                    IOUtils.writeBytesToFile(absolutePath, bytes)
                    return absolutePath
                } catch (e: IOException) {
                    BdpLogger.e("important_key_log", "extractFinish:" + Log.getStackTraceString(e))
                }
            }
            else -> {
                BdpLogger.e("important_key_log", "Extract bytes is null: $path")
            }
        }
        return null
    }

    @JvmStatic
    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    @JvmStatic
    private fun getCounterFile(context: Context, appId: String, name: String): AtomicFileCounter {
        return AtomicFileCounter(getAppDir(context, appId), name)
    }

    /**
     * Blocks until the file lock is free. tryLockRun instead returns false at once when another
     * process holds it.
     */
    @JvmStatic
    fun lockRun(context: Context, appId: String, runnable: Runnable) {
        lockToRun(context, appId, runnable, false)
    }

    @JvmStatic
    private fun setLocalLaunchCounter(context: Context, appId: String, value: Long) {
        getCounterFile(context, appId, "local_launch_counter").set(value)
    }

    @JvmStatic
    private fun setLocalPreDownloadCounter(context: Context, appId: String, value: Long) {
        getCounterFile(context, appId, "local_pre_download_counter").set(value)
    }

    @JvmStatic
    fun tryLockRun(context: Context, appId: String, runnable: Runnable): Boolean {
        return lockToRun(context, appId, runnable, true)
    }

    @JvmStatic
    fun getAppVerDir(context: Context, appId: String, version: Long, requestType: RequestType): File {
        // For example, version 12 gives "ver_12-" followed by the request type's toString().
        return File(getAppDir(context, appId), APP_VERSION_DIR_PREFIX + version + "-" + requestType)
    }

    @JvmStatic
    fun getMetaFile(context: Context, appId: String, version: Long, requestType: RequestType): File {
        return File(getAppVerDir(context, appId, version, requestType), META_FILE_NAME)
    }

    @JvmStatic
    @Throws(IOException::class)
    private fun lockToRun(context: Context, appId: String, runnable: Runnable, testTryLock: Boolean): Boolean {
        // createNewFile returns false if another thread or process created the file first. That is
        // acceptable, so the code throws only when the file still doesn't exist.
        val lockFile = getLockFile(context, appId)
        if (!lockFile.exists()) {
            val parentFile = lockFile.parentFile
            if (parentFile != null) {
                parentFile.mkdirs()
            }
            val newFile = lockFile.createNewFile()
            if (!newFile && !lockFile.exists()) {
                val errorMsg = "plugin meta file{" + lockFile.name + "} create failed"
                BdpTrace.appendTrace(errorMsg, null)
                throw IOException(errorMsg)
            }
        }
        // The in-process monitor is taken first because java.nio file locks are held per JVM. Two
        // threads locking the same file would otherwise get OverlappingFileLockException rather
        // than waiting.
        synchronized(getLock(appId)) {
            val raf = RandomAccessFile(lockFile, "rw")
            val lock: FileLock
            if (testTryLock) {
                // The file is closed before rethrowing, so a failed lock attempt doesn't leak the
                // descriptor.
                val tryLock = try { raf.channel.tryLock() } catch (e: Throwable) { IOUtils.close(raf); throw e }
                if (tryLock == null) {
                    IOUtils.close(raf)
                    return false
                }
                lock = tryLock
            } else {
                lock = try { raf.channel.lock() } catch (e: Throwable) { IOUtils.close(raf); throw e }
            }
            // The finally block releases the lock and closes the file even if runnable throws, and
            // the exception still reaches the caller.
            try {
                runnable.run()
            } finally {
                lock.release()
                IOUtils.close(raf)
            }
            return true
        }
    }
}
