/*
 * Keeps the on-disk and in-memory state for one version of a mini app: file paths resolved through
 * MiniAppFileManager, a lazily loaded extra JSON holding launch history and the meta update time,
 * a map of PkgReader instances keyed by package root, and the parsed AppConfig. The extra JSON and
 * the config are loaded the same way: return the cached field if set, otherwise run a Chain under
 * a per-app lock key that checks the field again before doing any work. Changes to the extra JSON
 * synchronize on the object itself, then saveExtraJson writes it back asynchronously under the
 * same lock key. Readers are created and looked up while holding the map's monitor.
 */
package com.bytedance.bdp.app.miniapp.pkg.app

import android.content.Context
import android.util.Log

import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapp.AppConfig

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONException
import org.json.JSONObject

class MiniAppFileDao(@JvmField val context: Context, @JvmField val metaInfo: MiniAppMetaInfo) {
    @JvmField
    val cachePkgId = "${metaInfo.appId}_${metaInfo.versionCode}_${metaInfo.versionType.name}"

    @JvmField
    var schema: SchemaInfo? = null
    private var mAppConfig: AppConfig? = null
    val appConfig: AppConfig?
        get() = mAppConfig
    private var mExtraJson: JSONObject? = null

    private val mPkgReader = ConcurrentHashMap<String, PkgReader>()
    @JvmField
    var attachedContextId: String? = null

    fun getInstallDir(): File {
        return File(getAppVerDir(), "install")
    }

    private fun getExtraFile(): File {
        return MiniAppFileManager.getExtraFile(context, metaInfo.appId)
    }

    fun getAppVerDir(): File {
        return MiniAppFileManager.getAppVerDir(context, metaInfo.appId, metaInfo.versionCode, RequestType.normal)
    }

    fun getMetaFile(): File {
        return MiniAppFileManager.getMetaFile(context, metaInfo.appId, metaInfo.versionCode, RequestType.normal)
    }

    /**
     * Resolves to 0 when no update time has been stored yet.
     */
    fun getMetaUpdateTime() = getExtraJson().map { extraJson ->
        extraJson.optLong("meta_update_time", 0)
    }

    /**
     * True unless the "is_launched" table maps this version code to true; once version 12 is
     * marked, a later check for 12 resolves to false.
     */
    fun isFirstLaunch() = getExtraJson().map { extraJson ->
        val isLaunchedObj = extraJson.optJSONObject("is_launched")
        if (isLaunchedObj != null) {
            isLaunchedObj.optBoolean(metaInfo.versionCode.toString(), false).not()
        } else {
            true
        }
    }

    fun markLaunchVersionCode() {
        getExtraJson().map { extraJson ->
            synchronized(extraJson) {
            var isLaunchedObj = extraJson.optJSONObject("is_launched")
            if (isLaunchedObj == null) {
                //初始化历史版本启动表
                isLaunchedObj = JSONObject()
                extraJson.put("is_launched", isLaunchedObj)
            }
            isLaunchedObj.put(metaInfo.versionCode.toString(), true)
            // Caps the table at 20 entries: after the 21st version is added, the numerically
            // lowest key is dropped, and keys that do not parse as numbers count as 0 and go
            // first.
            if (isLaunchedObj.length() > 20) {
                //当启动历史版本超过20个时，删除最旧的历史
                val keySet = ArrayList<String>().apply {
                    val keys = isLaunchedObj.keys()
                    while (keys.hasNext()) {
                        this.add(keys.next())
                    }
                }
                if (keySet.size > 1) {
                    // Keys are version codes compared numerically, so "9" sorts before "10" and is
                    // removed first.
                    keySet.sortWith(Comparator { o1, o2 ->
                        (o1.toLongOrNull() ?: 0L).compareTo(o2.toLongOrNull() ?: 0L)
                    })
                }
                while (keySet.size > 20) {
                    isLaunchedObj.remove(keySet.removeAt(0))
                }
            }
            }
            // Runs inside the same map step as the change, so the write is queued only after the
            // table has been updated.
            saveExtraJson()
        }.start()
    }

    /**
     * Without a cached object, the load runs off the calling thread, so callers must start the
     * returned chain and act inside it.
     */
    private fun getExtraJson(): Chain<JSONObject> {
        mExtraJson?.apply {
            return Chain.simple(this)
        }
        val lockKey = "${metaInfo.appId}-extraJson"
        return Chain.create()
            .runOnAsync()
            .lock(lockKey)
            .map {
                // Another chain may have loaded the object while this one waited for the lock.
                mExtraJson?.apply {
                    return@map this
                }
                val extraFile = getExtraFile()
                try {
                    val jsonStr = IOUtils.readString(extraFile.absolutePath, "utf-8")
                    // An empty or unreadable file gives a fresh empty object, which is cached like
                    // a loaded one; the next save then writes that object over the file.
                    if (!jsonStr.isNullOrEmpty()) {
                        val json = JSONObject(jsonStr)
                        mExtraJson = json
                        return@map json
                    }
                } catch (e: Exception) {
                    BdpLogger.e("important_key_log", "loadMetaUpdateTime:${Log.getStackTraceString(e)}")
                }
                // Whatever the outcome, mExtraJson is set, so later calls take the fast path and
                // never read the disk again.
                val json = JSONObject()
                mExtraJson = json
                json
            }
            .unlock(lockKey)
    }

    /**
     * Does nothing if the JSON was never loaded. Serializing while holding the object's monitor
     * keeps the write from catching a half-finished put from markLaunchVersionCode or
     * updateMetaUpdateTime.
     */
    private fun saveExtraJson() {
        mExtraJson?.apply {
            val lockKey = "${metaInfo.appId}-extraJson"
            Chain.create().runOnAsync().lock(lockKey).map {
                mExtraJson?.apply {
                    try {
                        IOUtils.writeStringToFile(getExtraFile().absolutePath, synchronized(this) { this.toString() }, "utf-8")
                    } catch (e: Exception) {
                        BdpLogger.e("important_key_log", "saveExtraJson:${Log.getStackTraceString(e)}")
                    }
                }
            }.unlock(lockKey).start()
        }
    }

    /**
     * Skips everything while a context is attached. Otherwise readers that recorded an error are
     * removed from the map, so getPkgReaderAndCached builds a new one next time; the rest only
     * drop their nonessential caches.
     */
    internal fun clearPkgUnimportantCache() {
        synchronized(mPkgReader) {
            if (attachedContextId != null) {
                //is used
                return
            }

            val iterator = mPkgReader.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val pkgFileReader = next.value
                if (pkgFileReader.errorException != null) {
                    iterator.remove()
                } else {
                    pkgFileReader.clearUnimportantCache()
                }
            }
        }
    }

    fun getCachedPkgReader(pkgInfo: MiniAppPkgInfo): PkgReader? {
        return getCachedPkgReader(pkgInfo.root)
    }

    @Throws(IOException::class, Exception::class)
    fun lockRun(runnable: Runnable) {
        MiniAppFileManager.lockRun(context, metaInfo.appId, runnable)
    }

    fun updateMetaUpdateTime(time: Long) {
        getExtraJson().map { extraJson ->
            synchronized(extraJson) { extraJson.put("meta_update_time", time) }
            saveExtraJson()
        }.start()
    }

    fun createTmpPkgFile(pkgInfo: MiniAppPkgInfo): File {
        // The name uses the first seven characters of the md5, the current nanoTime and the
        // trigger main type, so repeated downloads of one package get distinct temp files; an md5
        // shorter than seven characters throws.
        return File(getAppVerDir(), "${pkgInfo.md5.substring(0, 7)}_${System.nanoTime()}_${metaInfo.triggerType.mainType}.tmp_pkg")
    }

    fun getCachedPkgReader(rootPath: String): PkgReader? {
        return synchronized(mPkgReader) {
            mPkgReader[rootPath]
        }
    }

    fun getPkgFile(pkgInfo: MiniAppPkgInfo): File {
        // Shares its seven-character md5 prefix with the temp file name.
        return File(getAppVerDir(), "${pkgInfo.md5.substring(0, 7)}.pkg")
    }

    /**
     * Looking up and inserting under one monitor gives each root a single reader; preloadDecoder
     * starts only after the new reader is in the map.
     */
    fun getPkgReaderAndCached(pkgInfo: MiniAppPkgInfo): PkgReader {
        return synchronized(mPkgReader) {
            val reader = mPkgReader[pkgInfo.root]
            if (reader == null) {
                val newReader = MiniAppFileManager.getReader(this, pkgInfo)
                BdpTrace.appendTrace("get pkgReader:${pkgInfo.root} from ${newReader.sourceType.name} and start loading", null)
                mPkgReader[pkgInfo.root] = newReader
                newReader.preloadDecoder()
                newReader
            } else {
                reader
            }
        }
    }

    /**
     * The longest matching root wins: with roots "sub/" and "sub/deep/", the path "sub/deep/a.js"
     * picks "sub/deep/". Otherwise it falls back to the main package, and first throws if the list
     * has none.
     */
    fun getPkgInfoDependByFilePath(filePath: String): MiniAppPkgInfo {
        return metaInfo.pkgList.filter {
            filePath.startsWith(it.root)
        }.maxByOrNull {
            it.root.length
        } ?: metaInfo.pkgList.first {
            it.isMain
        }
    }

    fun getPkgInfoDependByPageUrl(pageUrl: String): Array<MiniAppPkgInfo> {
        val pkgInfos = metaInfo.pkgList.filter {
            pageUrl.startsWith(it.root) || pageUrl == it.root
        }.maxByOrNull {
            it.root.length
        }
        // An independent subpackage loads on its own; any other non-main match is returned after
        // the main package, so callers get the main package first.
        return if (pkgInfos != null && pkgInfos.isIndependent) {
            arrayOf(pkgInfos)
        } else {
            //找主包
            val pkgInfo = metaInfo.pkgList.first {
                it.isMain
            }
            if (pkgInfos != null && pkgInfos.isMain.not()) {
                arrayOf(pkgInfo, pkgInfos)
            } else {
                arrayOf(pkgInfo)
            }
        }
    }

    /**
     * Parses the config once for each instance; later calls reuse the cached value with no IO.
     */
    fun loadAppConfig(startPageUrl: String, isPreview: Boolean = false): Chain<AppConfig> {
        mAppConfig?.also {
            return Chain.simple(it)
        }
        val lockKey = "app-config-${metaInfo.appId}"
        return Chain.create().postOnIO().lock(lockKey).map<AppConfig> {
            mAppConfig?.also {
                //double-check config
                return@map it
            }
            val pkgInfo = MiniAppSources.getPkgInfoDependByPageUrl(MiniAppSources.regularPath(startPageUrl), this@MiniAppFileDao)
                    .firstOrNull { it.isMain || it.isIndependent }
                    ?: throw ErrorCodeEvent(ErrorCode.MAIN.CAN_NOT_FOUND_MINI_APP_CONFIG, "can not found mini app config pkgInfo")
            // An independent package keeps its own config under its root, while every other case
            // reads the main package's root-level file.
            val filePath =
                if (pkgInfo.isIndependent) "${pkgInfo.root}app-config.json" else "app-config.json"
            // Meta extension data is ignored in preview and when empty; malformed JSON is treated
            // like absent data rather than failing the load.
            val extJson = if (isPreview || metaInfo.mExtJson.length <= 0) {
                null
            } else {
                try {
                    JSONObject(metaInfo.mExtJson)
                } catch (e: JSONException) {
                    null
                }
            }
            //读取配置of pkgfile
            val fileData = getPkgReaderAndCached(pkgInfo).getFileData(filePath)
                ?: throw ErrorCodeEvent(ErrorCode.MAIN.CAN_NOT_FOUND_MINI_APP_CONFIG, "can not found mini app config data")
            val appConfig = AppConfig.parseAppConfigWithMetaExt(extJson, String(fileData), null)
            mAppConfig = appConfig
            appConfig.tabBar
            appConfig
        }.catch<Throwable> {
            // Errors that already carry a code are rethrown unchanged; anything else, such as a
            // parse exception, is wrapped as PARSE_APPCONFIG_ERROR with its stack trace.
            if (it is ErrorCodeEvent) throw it
            throw ErrorCodeEvent(ErrorCode.MAIN.PARSE_APPCONFIG_ERROR, "mini app config parse error:${Log.getStackTraceString(it)}")
        }.unlock(lockKey)
    }


    companion object {
        const val TAG = "MiniAppFileDao"
    }
}
