/*
 * Backs the StreamLoaderService interface with a single LoadTask so the app can read package files
 * by path. init() must run once first: it sets the initialized flag, builds a normal-type LoadTask
 * and launches it with the given configs. addPackages() then adds more configs to the same task.
 * The read methods only log when called before init. With mLoadTask still null, most of them then
 * return null, false, an empty set or the input path. String reads first check a per-service
 * StreamStringCache.
 */
package com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader

import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.meta.contextservice.StreamLoaderService
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader.cache.StreamStringCache
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.TTAPkgFile
import com.bytedance.bdp.bdpbase.annotation.AnyProcess
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean

@AnyProcess
abstract class AbsStreamLoaderService(appContext: BdpAppContext): StreamLoaderService(appContext) {
    companion object {
        const val TAG = "AbsStreamLoaderService"

    }

    /**
     * Turned on once by init(). compareAndSet makes a second init() throw rather than replace the
     * task.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Volatile, so readers that are not synchronized see the task assigned inside the synchronized
     * init().
     */
    @Volatile
    protected var mLoadTask: LoadTask? = null

    private val stringCache = StreamStringCache()

    /**
     * Unlike the readers, this throws before init. Configs whose root is already present are
     * ignored, because LoadTask adds loaders with putIfAbsent.
     */
    @Synchronized
    override fun addPackages(configs: MutableList<PackageConfig>) {
        if (!initialized.get()) {
            throw IllegalStateException("init first")
        }

        BdpLogger.i(TAG, "addPackages")
        // The "!!" requires the app info to carry an appId.
        val appId = appContext.appInfo.appId!!
        mLoadTask?.launch(appId, configs)
    }

    /**
     * Only logs, with a stack trace; callers continue anyway.
     */
    protected fun checkLaunched() {
        if (!initialized.get()) {
            BdpLogger.e(TAG, "init first", Throwable())
        }
    }

    override fun findFile(path: String): TTAPkgFile? {
        checkLaunched()
        val found = mLoadTask?.findFile(path)
        if (found == null) {
            BdpLogger.e(TAG, "findFile not found", path)
        }

        return found
    }

    override fun getPackageConfigs(): List<PackageConfig> {
        checkLaunched()
        return mLoadTask?.getPackageConfigs() ?: emptyList()
    }

    override fun getStream(path: String): InputStream? {
        checkLaunched()
        val stream = mLoadTask?.requestStream(path)
        if (stream == null) {
            BdpLogger.e(TAG, "getStream Return null", path)
        }

        return stream
    }

    @Synchronized
    override fun init(configs: MutableList<PackageConfig>) {
        if (!initialized.compareAndSet(false, true)) {
            throw java.lang.IllegalStateException("Cannot init twice")
        }

        BdpLogger.i(TAG, "init")
        val appId = appContext.appInfo.appId!!
        // RequestType.normal here, while StreamPreloadPkgRequester builds its own task with
        // RequestType.preload.
        this.mLoadTask = LoadTask(appContext.applicationContext, RequestType.normal)
        mLoadTask?.launch(appId, configs)
    }

    override fun isDirectoryOfPkg(filePath: String): Boolean {
        checkLaunched()
        return mLoadTask?.isDirectoryOfPkg(filePath) ?: false
    }

    override fun isLaunched(): Boolean {
        return initialized.get()
    }

    /**
     * No launch check; returns false before init because mLoadTask is null.
     */
    override fun isPkgLoaded(key: String): Boolean {
        return mLoadTask?.isPkgLoaded(key) ?: false
    }

    override fun listTTAPKG(filePath: String): Set<String> {
        checkLaunched()
        return mLoadTask?.listTTAPkg(filePath) ?: emptySet()
    }

    override fun loadByteFromStream(path: String): ByteArray? {
        checkLaunched()
        val bytes = mLoadTask?.requestBytes(path)
        if (bytes == null) {
            BdpLogger.e(TAG, "loadByteFromStream return null", path)
        } else if (bytes.isEmpty()) {
            BdpLogger.e(TAG, "loadByteFromStream return empty", path)
        }
        return bytes
    }

    override fun loadStringFromStream(path: String): String? {
        checkLaunched()
        // Returns the cached string if present. Otherwise it loads the bytes, with their own null
        // and empty logging, and passes them with the path to the cache's decode.
        return stringCache.getCached(path) ?: stringCache.decode(path, loadByteFromStream(path))
    }

    override fun waitExtractFinishIfNeeded(filePath: String): String {
        checkLaunched()
        val file = mLoadTask?.waitExtractFinish(filePath)
        // A null or empty result falls back to the original path, so callers always get a path
        // back.
        if (file.isNullOrEmpty()) {
            BdpLogger.e(TAG, "waitExtractFinish is null")
            return filePath
        }
        return file as String
    }

}
