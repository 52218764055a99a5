/*
 * Holds one package loader per package root and routes each path-based request to the loader whose
 * root best fits the path. launch() must come before the lookups: it marks the task launched and
 * adds a SubPkgLoader for each config whose root is new. Paths lose one leading "./" or "/" and
 * are matched by the longest root prefix, with the "__APP__" loader as fallback. startDecode()
 * runs a loader's decode as a BdpTask, while the blocking byte and stream reads report calls made
 * on the main thread. release() releases every loader but leaves them in the map.
 */
package com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader

import android.content.Context
import android.os.Looper
import android.util.Log
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.contextservice.StreamLoaderService
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.TTAPkgFile
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

class LoadTask(private val context: Context, private val requestType: RequestType) {

    /**
     * Set by launch() and never reset; release() does not clear it.
     */
    private var launched = false

    /**
     * Keyed by PackageConfig.root. It is concurrent, so addPackages can launch new roots while
     * other threads match paths.
     */
    private val pkgLoaders = ConcurrentHashMap<String, BasePkgLoader>()

    private fun ensureLaunched() {
        if (!launched) {
            throw IllegalStateException("Call launch() first!")
        }
    }

    /**
     * Example: with roots "pkgA" and "pkgA/inner", the path "pkgA/inner/x.js" matches both and the
     * longer "pkgA/inner" wins. "other/y.js" matches none and falls back to "__APP__"; if that
     * root was never launched, the "!!" throws a NullPointerException.
     */
    private fun matchPkgLoader(path: String): BasePkgLoader {

        val pkgLoader = pkgLoaders
                .values
                .filter { it ->
                    path.startsWith(it.packageConfig.root)
                            // 资源查找支持传 ttpkg 路径作为入参
                            || path == it.packageConfig.root
                }
                .maxByOrNull { it.packageConfig.root.length }
        // 打点监控
        if (pkgLoader == null && path.startsWith("bdp_dynamic_plugins")) {
            BdpLogger.e("important_key_log", "matchPkgLoader:$path   trace:${Log.getStackTraceString(Exception("matchPkgLoader"))}")
        }
        return pkgLoader ?: pkgLoaders["__APP__"]!! // 匹配不到用主包兜底
    }

    /**
     * Strips only one prefix: "./a" gives "a", "/a" gives "a", and ".//a" gives "/a".
     */
    private fun normalizePath(path: String): String {
        return if (path.startsWith("./")) {
            path.substring(2)
        } else if (path.startsWith("/")) {
            path.substring(1)
        } else {
            path
        }
    }

    fun findFile(path: String): TTAPkgFile? {
        ensureLaunched()
        val normalizePath = normalizePath(path)
        return matchPkgLoader(normalizePath).findFile(normalizePath)
    }

    /**
     * No launch check; returns an empty list before launch.
     */
    fun getPackageConfigs(): List<PackageConfig> {
        return pkgLoaders.values.map {
            it.packageConfig
        }
    }

    fun isDirectoryOfPkg(filePath: String?): Boolean {
        ensureLaunched()
        // Null or empty paths answer false without looking up a loader.
        if (filePath.isNullOrEmpty()) {
            return false
        }
        val normalizePath = normalizePath(filePath)
        return matchPkgLoader(normalizePath).isDirectoryOfPkg(normalizePath)
    }

    fun isPkgLoaded(key: String): Boolean {
        // True only when a loader exists under this root key and its status is exactly 100;
        // unknown keys give false.
        return pkgLoaders[key]?.status == 100
    }

    /**
     * Can be called repeatedly, and launched is set even for an empty list. Later calls only add
     * new roots; existing loaders, and the versionCode they were built with, are kept.
     */
    @Throws(StreamLoaderService.LaunchException::class)
    fun launch(appId: String, configs: MutableList<PackageConfig>) {
        BdpLogger.i("LoadTask", "launch", appId)
        this.launched = true
        for (config in configs) {
            pkgLoaders.putIfAbsent(config.root, SubPkgLoader(context, requestType, appId, config.versionCode, config))
        }
    }

    fun listTTAPkg(filePath: String): Set<String> {
        ensureLaunched()
        val normalizePath = normalizePath(filePath)
        return matchPkgLoader(normalizePath).listTTAPkg(normalizePath)
    }

    /**
     * No launch check, and the loaders stay in the map, so lookups after release still reach the
     * released loaders.
     */
    fun release() {
        BdpLogger.i("LoadTask", "release loadTask!")
        pkgLoaders.values.forEach {
            it.release()
        }
    }

    fun requestBytes(path: String): ByteArray? {
        BdpLogger.i("LoadTask", "requestBytes", path)
        ensureLaunched()
        // A main-thread call is reported through logOrThrow with a stack trace. If that returns,
        // the read still proceeds.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            BdpLogger.logOrThrow("LoadTask", "should not block in main thread: $path", Throwable())
        }
        val normalizePath = normalizePath(path)
        return matchPkgLoader(normalizePath).requestBytes(normalizePath)
    }

    /**
     * 从匹配的包中读出文件流
     * @param path 文件路径
     */
    fun requestStream(path: String): InputStream? {
        BdpLogger.i("LoadTask", "requestStream", path)
        ensureLaunched()

        if (Looper.getMainLooper() == Looper.myLooper()) {
            BdpLogger.logOrThrow("LoadTask", "should not block in waiting file stream:$path", Throwable())
        }

        val normalizePath = normalizePath(path)

        return matchPkgLoader(normalizePath).requestStream(normalizePath)
    }

    /**
     * appId is used as a root key into pkgLoaders, so it must equal a launched config's root. A
     * missing root is reported to the listener at once, on the calling thread. Otherwise the
     * decode runs later as a non-cancellable BdpTask with priority -1.
     */
    fun startDecode(appId: String, triggerType: TriggerType, downloadListener: StreamLoadListener) {
        this.ensureLaunched()
        BdpLogger.i("LoadTask", "startDecode", appId, triggerType)

        val pkgLoader = pkgLoaders[appId]
        if (pkgLoader == null) {
            downloadListener.onStreamLoadError(null, false, null,
                    ErrorCode.DOWNLOAD.LOADTASK_ROOT_NOT_FOUND, "root not found: $appId")
            return
        }
        BdpTask.Builder()
                .onOWN()
                .trace("LoadTask.startDecode")
                .nonCancel()
                .priority(-1)
                .runnable {
                    pkgLoader.startDecode(triggerType, downloadListener)
                }
                .start()
    }

    fun waitExtractFinish(filePath: String?): String? {
        ensureLaunched()
        // Null or empty input returns null, which AbsStreamLoaderService turns back into the
        // original path.
        if (filePath.isNullOrEmpty()) {
            return null
        }
        val normalizePath = normalizePath(filePath)
        return matchPkgLoader(normalizePath).waitExtractFinish(normalizePath)
    }

    companion object {
        private const val TAG = "LoadTask"
    }
}
