/*
 * Resolves the on-disk files for one plugin version and lazily builds, then caches, that version's
 * package reader and parsed app config. Locations come from PluginFileManager using metaInfo's
 * name and versionCode, and file names use a prefix of the md5. The reader is built once under a
 * lock on this instance. loadAppConfig reads app-config.json through that reader on the IO thread.
 */
package com.bytedance.bdp.app.miniapp.pkg.plugin

import android.content.Context
import android.util.Log
import android.webkit.URLUtil
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSourceType
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.tt.miniapp.AppConfig
import com.tt.miniapp.manager.PreConnectCDNManager
import java.io.File

class PluginFileDao(@JvmField val context: Context, @JvmField val metaInfo: PluginMetaInfo) {

    @Volatile
    private var pkgReader: PkgReader? = null
    /**
     * Not volatile; written only inside the loadAppConfig chain, which runs while holding the
     * per-instance lock.
     */
    private var appConfig: AppConfig? = null
    private var cachedSortPaths: List<String>? = null

    val pluginVerDir: File
        get() = PluginFileManager.getPluginVerDir(
        context,
        metaInfo.name,
        metaInfo.versionCode,
        RequestType.normal,
    )

    val cachedPkgReader: PkgReader? get() = synchronized(this) { pkgReader }

    val installDir: File get() = File(pluginVerDir, "install")

    /**
     * 包文件根目录
     */
    fun getPluginFileRootPath(): String = PluginFileManager.getPluginFileRootPath(metaInfo.name)

    /**
     * The name is the first 7 characters of md5 plus ".plug". An md5 shorter than 7 characters
     * makes substring throw.
     */
    val pkgFile: File
        get() = File(
            pluginVerDir,
            "${metaInfo.md5.substring(0, 7)}.plug",
        )

    val metaFile: File
        get() = PluginFileManager.getMetaFile(context, metaInfo.name, metaInfo.versionCode, RequestType.normal)


    /**
     * nanoTime and the trigger's main type keep temp files in the same directory distinct, e.g.
     * md5 "0123456789…" gives "0123456_<nanos>_<mainType>.tmp_plug".
     */
    fun createTmpPkgFile(): File {
        return File(
            pluginVerDir,
            "${metaInfo.md5.substring(0, 7)}_${System.nanoTime()}_${metaInfo.triggerType.mainType}.tmp_plug"
        )
    }

    fun lockRun(runnable: Runnable) {
        PluginFileManager.lockRun(context, metaInfo.name, runnable)
    }

    /**
     * True when at least one path is a network URL. An empty paths list gives false.
     */
    val isNetPkg: Boolean
        get() {
            return metaInfo.paths.any {
                URLUtil.isNetworkUrl(it)
            }
        }

    /**
     * Sorted once by PreConnectCDNManager and then memoized. Synchronized so concurrent first
     * calls store a single list.
     */
    @get:Synchronized
    val sortPaths: List<String>
        get() {
            cachedSortPaths?.let {
                return it
            }
            val sortedPaths = PreConnectCDNManager.sortUrls(metaInfo.paths)
            cachedSortPaths = sortedPaths
            return sortedPaths
        }

    /**
     * Double-checked locking: the volatile field allows a lock-free fast path, and the second
     * check inside the lock lets only one thread build the reader.
     */
    fun getPkgReaderAndCached(): PkgReader {
        pkgReader?.let {
            return it
        }
        synchronized(this) {
            pkgReader?.let {
                return it
            }
            val reader = PluginFileManager.getReader(this)
            pkgReader = reader
            reader.preloadDecoder()
            // A locally sourced package causes a single asynchronous refresh request for this
            // plugin, issued when the reader is first built.
            if (reader.sourceType == PkgSourceType.Local) {
                PluginSources.refreshPkg(context, metaInfo.name, null, 0L, TriggerType.async)
            }
            return reader
        }
    }

    /**
     * A cached config returns at once. Otherwise the lock keyed by this instance's hashCode
     * serializes loads, so a waiting caller finds appConfig already set.
     */
    fun loadAppConfig(): Chain<AppConfig> {
        appConfig?.let { return Chain.simple(it) }
        val lockKey = "plugin-app-config-${hashCode()}"
        return Chain.create().postOnIO()
            .lock(lockKey).map {
                appConfig ?: run {
                    val data = getPkgReaderAndCached().getFileData("app-config.json")
                    if (data == null) {
                        throw ErrorCodeEvent(
                            ErrorCode.MAIN.CAN_NOT_FOUND_PLUGIN_APP_CONFIG,
                            "can not found app-config.json in pkg reader",
                        )
                    }
                    val config = AppConfig.parseAppConfigWithMetaExt(
                        null,
                        String(data, Charsets.UTF_8),
                        metaInfo.name,
                    )
                    appConfig = config
                    config
                }
            }.catchJava(Throwable::class.java) { it, _ ->
                if (it is ErrorCodeEvent) throw it
                // ErrorCodeEvent passes through unchanged. Any other failure, such as reader
                // creation or parsing, becomes PARSE_APPCONFIG_ERROR carrying the stack trace.
                throw ErrorCodeEvent(
                    ErrorCode.MAIN.PARSE_APPCONFIG_ERROR,
                    "mini app config parse error:${Log.getStackTraceString(it)}",
                )
            }.unlock(lockKey)
    }

}
