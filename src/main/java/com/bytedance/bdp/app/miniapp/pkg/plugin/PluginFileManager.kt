/*
 * Keeps a per-plugin package cache under the app's files dir, laid out as
 * plugid_<id>/plugver_<version>-<type>/ with a meta file and a package file in each version dir.
 * The default plugin metas are parsed once from an embedded JSON array and then reused.
 * getPluginUsableFileDao scans a plugin's version dirs for the best usable package that is not
 * older than its default meta, and getAllPluginUsablePkg merges those results with the defaults,
 * keeping the higher versionCode. When nothing usable exists, the default meta is saved and its
 * asset package is copied in through a temp file, and background cleanup deletes version dirs
 * below the usable one. lockRun serializes work per plugin id, first with an in-process monitor
 * and then with an OS file lock, and syncExtractFile writes single package entries into a dao's
 * install dir, refusing paths that resolve outside it.
 */
package com.bytedance.bdp.app.miniapp.pkg.plugin

import android.content.Context
import android.util.Log

import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapp.process.manage.MiniAppProcessManager

import java.io.File
import java.io.FilenameFilter
import java.io.IOException
import java.io.RandomAccessFile

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton, so lockMap and mAllDefPluginMeta are shared by every caller and thread in the
 * process.
 */
object PluginFileManager {
    const val PKG_FILE_SUFFIX = ".plug"
    const val TMP_PKG_FILE_SUFFIX = ".tmp_plug"
    const val META_FILE_NAME = "_.meta"
    const val INSTALL_DIR_NAME = "install"
    private const val ROOT_DIR_NAME = "bdp"
    private const val BASE_DIR_PATH = "$ROOT_DIR_NAME/plugincache"
    private const val PLUGIN_ID_DIR_PREFIX = "plugid_"
    private const val PLUGIN_VERSION_DIR_PREFIX = "plugver_"
    private const val PLUGIN_PATH_PREFIX = "bdp_dynamic_plugins"
    /**
     * Captures everything after the prefix as the plugin id, e.g. "plugid_abc" gives "abc"; the
     * captured id may be empty.
     */
    private val PLUGIN_DIR_REGEX = Regex("""${PLUGIN_ID_DIR_PREFIX}(.*)""")
    /**
     * Group 1 is the decimal version and group 2 the lowercase type name, e.g. "plugver_12-normal"
     * gives 12 and "normal"; names that do not match are ignored by every scan below.
     */
    private val VERSION_DIR_REGEX = Regex("""${PLUGIN_VERSION_DIR_PREFIX}(\d+)-([a-z]+)""")

    /**
     * One monitor object per plugin id, created on first use and never removed; all access goes
     * through getLock, which synchronizes on the map itself.
     */
    private val lockMap = hashMapOf<String, Any>()

    /**
     * Null until the first getAllDefPluginMetaInfo call; after that the same list is returned.
     */
    private var mAllDefPluginMeta: List<PluginMetaInfo>? = null

    @JvmStatic
    fun getReader(fileDao: PluginFileDao): PkgReader {
        // A new reader is created on every call, over the dao that is passed in.
        return PluginPkgReader(fileDao)
    }



    @JvmStatic
    private fun getLock(key: String): Any {
        // getOrPut runs while the map is locked, so concurrent callers with the same key get the
        // same object, which lockRun then synchronizes on.
        return synchronized(lockMap) {
            lockMap.getOrPut(key) {
                Any()
            }
        }
    }

    @JvmStatic
    fun getPluginBaseDir(context: Context): File {
        return File(context.filesDir, BASE_DIR_PATH)
    }

    @JvmStatic
    fun getPluginVerDir(context: Context, pluginId: String, pluginVer: Long, requestType: RequestType): File {
        // The version dir name combines the version and the request type's string form, e.g. id
        // "x", version 3 and normal give plugid_x/plugver_3-normal.
        return File(getPluginDir(context, pluginId), "${PLUGIN_VERSION_DIR_PREFIX}${pluginVer}-${requestType}")
    }

    // strict !!!, please always end with '/'
    @JvmStatic
    fun getPluginFileRootPath(pluginId: String): String {
        // Example: id "x" gives "bdp_dynamic_plugins/x/".
        return "$PLUGIN_PATH_PREFIX/$pluginId/"
    }

    @JvmStatic
    fun getPluginName(page: String?): String? {
        // Takes the second "/"-separated segment, so "bdp_dynamic_plugins/foo/index" gives "foo";
        // a page with no second segment gives null.
        return if (isPluginPage(page)) {
            page?.split("/")?.getOrNull(1)
        } else null
    }

    @JvmStatic
    fun isPluginPage(page: String?): Boolean = page?.startsWith(PLUGIN_PATH_PREFIX) ?: false

    @JvmStatic
    fun getPluginDir(context: Context, pluginId: String): File {
        return File(getPluginBaseDir(context), "${PLUGIN_ID_DIR_PREFIX}${pluginId}")
    }

    @JvmStatic
    fun getMetaFile(context: Context, pluginId: String, pluginVer: Long, requestType: RequestType): File {
        return File(getPluginVerDir(context, pluginId, pluginVer, requestType), META_FILE_NAME)
    }

    @JvmStatic
    fun getAllDefPluginMetaInfo(): List<PluginMetaInfo> {
        // When the list is already cached it is returned without taking the lock.
        var allDefPluginMeta = mAllDefPluginMeta
        if (allDefPluginMeta == null) {
            allDefPluginMeta = arrayListOf()
            synchronized(PluginFileManager::class.java) {
                try{
                    // Each element is expected to carry name, version, path and md5 fields.
                    val pluginMetaJson = JSONArray("[{\"name\":\"poi-group-buy-plugin\",\"version\":\"1.2.5\",\"path\":\"poi-group-buy-plugin.ttpkg.js\",\"md5\":\"048db81\"},{\"name\":\"micro-trade-plugin\",\"version\":\"1.0.7\",\"path\":\"micro-trade-plugin.ttpkg.js\",\"md5\":\"64bea78\"},{\"name\":\"microapp-trade-plugin\",\"version\":\"1.1.1\",\"path\":\"microapp-trade-plugin.ttpkg.js\",\"md5\":\"7978548\"}]")
                    val len = pluginMetaJson.length()
                    for (i in 0 until len) {
                        val s = pluginMetaJson.optJSONObject(i)
                        if (s != null) {
                            // Entries without a path string are skipped.
                            val path = s.optString("path", null)
                            if (path != null) {
                                // The single path string is wrapped in a one-element array before
                                // PluginMetaInfo is built; createCopyDefPluginMetaAndPkg later
                                // reads paths[0] as the asset path to copy.
                                s.put("path", JSONArray().put(path))
                                // Every default meta gets TriggerType.normal.
                                val pluginMetaInfo = PluginMetaInfo(s, TriggerType.normal)
                                // only the md5 length is checked
                                if (pluginMetaInfo.md5.length < 7) {
                                    BdpTrace.appendTrace("getAllDefPluginMetaInfo meta:${pluginMetaInfo.name} md5:${pluginMetaInfo.md5} error!", null)
                                } else {
                                    allDefPluginMeta.add(pluginMetaInfo)
                                }
                            }
                        }
                    }
                }catch (e:Exception){
                    // keep whatever was parsed before the failure
                }

                // The list is cached even when it is empty or only partly parsed, so parsing is
                // not attempted again.
                mAllDefPluginMeta = allDefPluginMeta
            }
        }
        return allDefPluginMeta
    }

    /**
     * Deletes outdated plugin version dirs on a pool thread, unless a process of type 2 or 4 is alive.
     */
    @JvmStatic
    fun clearPluginCacheWhenSdkLaunch(context: Context) {
        // The work runs on a pool thread and this call returns at once.
        BdpPool.execute {
            val manager = MiniAppProcessManager.getInstance()
            // The same process check is repeated under the plugin lock in
            // deleteLowVerPluginOfUsable before anything is deleted.
            if (manager.checkProcessExist(context, 2) ||
                manager.checkProcessExist(context, 4)) {
                return@execute
            }
            val pluginBaseDir = getPluginBaseDir(context)
            // list() gives null when the base dir is missing, and the scan then does nothing.
            val localPluginDirNames = pluginBaseDir.list()
            val localPluginList = arrayListOf<String>()
            localPluginDirNames?.forEach { localPluginName ->
                val matchResult = PLUGIN_DIR_REGEX.matchEntire(localPluginName)
                val groupValue = matchResult?.groupValues?.get(1)
                if (groupValue != null) localPluginList.add(groupValue)
            }
            // Each plugin id gets its own cleanup chain, posted to IO.
            localPluginList.forEach { localPluginName ->
                deleteLowVerPluginOfUsable(context, localPluginName)
            }
        }
    }


    @JvmStatic
    fun getAllPluginUsablePkg(context: Context): Map<String, PluginFileDao> {

        // The built-in map is keyed by meta name and the file-system map by the id taken from the
        // dir name, so matching keys refer to the same plugin only when the two are equal.
        val assetPkgMap = getAllPluginUsablePkgFromBuildIn(context)
        val localPkgMap = getAllPluginUsablePkgFromFileSys(context)

        // use least operation if item match
        var lessOp = assetPkgMap
        var moreOp = localPkgMap

        // Both maps are fresh for each call; the smaller one is iterated and the larger one is
        // mutated and returned.
        if (assetPkgMap.size > localPkgMap.size) {
            lessOp = localPkgMap
            moreOp = assetPkgMap
        }

        // For a shared key the higher versionCode wins, e.g. built-in 5 against local 7 keeps the
        // local dao; when the codes are equal, the entry from the larger map stays.
        return mergeAllPluginUsablePkg(lessOp, moreOp)
    }

    @JvmStatic
    fun getAllUsablePluginVersion(context: Context): JSONObject {
        // Maps each plugin key to the version string of its chosen package's meta.
        return getAllPluginUsablePkg(context).entries.fold(JSONObject()) { jsonObject, entry ->
            jsonObject.apply {
                put(entry.key, entry.value.metaInfo.version)
            }
        }
    }


    /**
     * builds a dao for each built-in plugin meta
     */
    @JvmStatic
    private fun getAllPluginUsablePkgFromBuildIn(context: Context): MutableMap<String, PluginFileDao> {
        val allPluginUsablePkg = mutableMapOf<String, PluginFileDao>()
        getAllDefPluginMetaInfo().forEach {
            // If two default metas share a name, the later one overwrites the earlier.
            allPluginUsablePkg[it.name] = PluginFileDao(context, it)
        }
        return allPluginUsablePkg
    }

    @JvmStatic
    private fun getAllPluginUsablePkgFromFileSys(context: Context): MutableMap<String, PluginFileDao> {
        val map = mutableMapOf<String, PluginFileDao>()
        val baseDir = getPluginBaseDir(context)
        // With no cache dir there are no local packages, so an empty map is returned.
        if (!baseDir.exists()) {
            return map
        }

        val localPluginDirs = baseDir.listFiles(FilenameFilter { _, name ->
            PLUGIN_DIR_REGEX.matchEntire(name) != null
        })
        localPluginDirs?.forEach { f ->
            val dirName = f.name
            PLUGIN_DIR_REGEX.matchEntire(dirName)
                ?.let { m ->
                    val pluginId = m.groupValues[1]
                    // Plugin dirs that yield no usable dao are left out of the map.
                    val dao = getPluginUsableFileDao(context, pluginId, TriggerType.normal).getOrNull()
                    if (dao != null) {
                        map[pluginId] = dao
                    }
                }
        }
        return map
    }

    private fun mergeAllPluginUsablePkg(
        lessOp: MutableMap<String, PluginFileDao>,
        moreOp: MutableMap<String, PluginFileDao>
    ): MutableMap<String, PluginFileDao> {
        lessOp.entries.forEach {
            val key = it.key
            val curItem = it.value
            if (moreOp.containsKey(key)) {
                val existItem = moreOp.get(key)
                // Only a strictly higher versionCode replaces the entry that is already in moreOp.
                if (existItem != null && existItem.metaInfo.versionCode < curItem.metaInfo.versionCode) {
                    moreOp.put(key, curItem)
                }
                return@forEach
            }
            moreOp.put(key, curItem)
        }
        return moreOp
    }


    @JvmStatic
    @Throws(IOException::class)
    fun lockRun(context: Context, pluginId: String, runnable: Runnable) {
        // The lock file "<id>.lock" sits in the base dir, so every process using the same files
        // dir locks the same file.
        val lockPluginFile = File(getPluginBaseDir(context), "$pluginId.lock")
        if (!lockPluginFile.exists()) {
            lockPluginFile.parentFile?.mkdirs()
            // If createNewFile returns false but the file now exists, another thread or process
            // created it first, and that is not treated as an error.
            if (!lockPluginFile.createNewFile() && !lockPluginFile.exists()) {
                val msg = "plugin meta file{${lockPluginFile.name}} create failed"
                BdpTrace.appendTrace(msg, null)
                throw IOException(msg)
            }
        }
        // FileChannel locks are held by the whole JVM, and overlapping lock requests from one JVM
        // throw instead of waiting, so threads in this process are serialized on the monitor
        // first.
        synchronized(getLock(pluginId)) {
            val randomAccessFile = RandomAccessFile(lockPluginFile, "rw")
            // lock() blocks until the file lock is granted; if it fails, the file is closed and
            // the error is rethrown.
            val lock = try { randomAccessFile.channel.lock() } catch (e: Throwable) { IOUtils.close(randomAccessFile); throw e }
            try {
                runnable.run()
            } finally {
                // The lock is released and the file closed even when the runnable throws.
                lock.release()
                IOUtils.close(randomAccessFile)
            }
        }
    }

    @JvmStatic
    fun getDefPluginMetaInfo(pluginId: String):PluginMetaInfo?{
        // Linear search by name; returns null when no default meta has this id.
        return getAllDefPluginMetaInfo().find { it.name==pluginId }

    }


    private fun getPluginUsableFileDao(context: Context, pluginId: String, triggerType: TriggerType): Chain<PluginFileDao?> {
        // The scan runs asynchronously, and the chain yields a dao or null.
        return Chain.create().runOnAsync()
            .map<PluginFileDao?> {
                // maxVer tracks the highest version whose package file exists, and maxMeta the
                // highest net package that has a meta file but no package file yet.
                var maxVerPluginFileDao: PluginFileDao? = null
                var maxMetaVerPluginFileDao: PluginFileDao? = null

                // a usable package must not be older than the default plugin meta
                val defPluginMetaInfo = getDefPluginMetaInfo(pluginId)
                val defPluginFileDao = if (defPluginMetaInfo != null) PluginFileDao(context, defPluginMetaInfo) else null

                // Directory order is not specified, so the skip below only drops versions not
                // above the best complete package found so far.
                val pluginVersionNames = getPluginDir(context, pluginId).list()
                pluginVersionNames?.forEach { curPluginVersionDirName ->
                    VERSION_DIR_REGEX.matchEntire(curPluginVersionDirName)?.apply {
                        try {
                            val curVersion = groupValues[1].toLong()
                            // skip to find low version decimal
                            if (maxVerPluginFileDao != null && maxVerPluginFileDao!!.metaInfo.versionCode >= curVersion) {
                                return@forEach
                            }
                            val requestTypeStr = groupValues[2]
                            // valueOf throws for an unknown type name; the catch below traces the
                            // error and the dir is ignored.
                            val requestType = RequestType.valueOf(requestTypeStr)

                            // only normal packages are used
                            if (requestType != RequestType.normal) {
                                return@forEach
                            }

                            val pluginMetaFile = getMetaFile(context, pluginId, curVersion, requestType)
                            if (pluginMetaFile.exists()) {
                                val jsonStr = IOUtils.readString(pluginMetaFile.absolutePath, "utf-8")
                                val metaInfo = try {
                                    PluginMetaInfo(JSONObject(jsonStr), triggerType)
                                } catch (e: JSONException) {
                                    // remove the meta file if its json is broken
                                    pluginMetaFile.delete()
                                    return@forEach
                                }
                                val curVerPluginFileDao = PluginFileDao(context, metaInfo)
                                if (curVerPluginFileDao.pkgFile.exists()) {
                                    // A complete package older than the default meta is rejected,
                                    // e.g. with default versionCode 10, a local version 8 is never
                                    // chosen.
                                    if (defPluginFileDao == null || curVerPluginFileDao.metaInfo.versionCode >= defPluginFileDao.metaInfo.versionCode) {
                                        maxVerPluginFileDao = curVerPluginFileDao
                                    }
                                } else {
                                    // This test compares the meta's versionCode with the version
                                    // taken from the dir name.
                                    if (curVerPluginFileDao.isNetPkg && (maxMetaVerPluginFileDao == null || maxMetaVerPluginFileDao!!.metaInfo.versionCode < curVersion)
                                        && (defPluginFileDao == null || curVerPluginFileDao.metaInfo.versionCode >= defPluginFileDao.metaInfo.versionCode)) {
                                        maxMetaVerPluginFileDao = PluginFileDao(context, metaInfo)
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            BdpTrace.appendTrace("loadPluginUsablePkg e:" + Log.getStackTraceString(e), null)
                        }
                    }
                }

                // A complete package is preferred; a meta-only net package is used only when no
                // complete package qualified.
                if (maxVerPluginFileDao != null) {
                    BdpTrace.appendTrace("getPluginUsableFileDao: return maxVerPluginFileDao", null)
                    maxVerPluginFileDao
                } else if (maxMetaVerPluginFileDao != null) {
                    BdpTrace.appendTrace("getPluginUsableFileDao: return maxMetaVerPluginFileDao", null)
                    maxMetaVerPluginFileDao
                } else {
                    BdpTrace.appendTrace("getPluginUsableFileDao: return null, no usable package", null)
                    null
                }
            }
    }


    fun loadPluginUsablePkg(context: Context, pluginId: String, triggerType: TriggerType): Chain<PluginFileDao?> {
        // The block supplies the result when the usable lookup gives null.
        return getPluginUsableFileDao(context, pluginId, triggerType).nullJoin {

            // fall back to the default plugin meta when no usable package was found
            val defPluginMetaInfo = getDefPluginMetaInfo(pluginId)
            if (defPluginMetaInfo != null) {
                createCopyDefPluginMetaAndPkg(context, defPluginMetaInfo)
            } else {
                Chain.simple(null)
            }
        }
    }

    @JvmStatic
    private fun deleteLowVerPluginOfUsable(context: Context, pluginId: String) {
        // The cleanup is posted to IO, waits for the usable-package lookup and then deletes
        // against that result.
        Chain.create().postOnIO().trace("clear low version plugin:${pluginId} dir")
            .join {
                getPluginUsableFileDao(context, pluginId, TriggerType.normal)
            }.map { it ->
                val fileDao = it

                if (fileDao == null) {
                    return@map
                }

                // The version dir list is read before the plugin lock is taken.
                val pluginVersionNames = getPluginDir(context, pluginId).list() ?: return@map

                fileDao.lockRun(Runnable {
                    val manager = MiniAppProcessManager.getInstance()
                    if (manager.checkProcessExist(context, 2) ||
                        manager.checkProcessExist(context, 4)
                    ) {
                        return@Runnable
                    }
                    pluginVersionNames.forEach { curPluginVersionDirName ->

                        VERSION_DIR_REGEX.matchEntire(curPluginVersionDirName)?.apply {
                            try {
                                val curVersion = groupValues[1].toLong()
                                // skip to higher decimal
                                if (curVersion > fileDao.metaInfo.versionCode) {
                                    return@forEach
                                }

                                val requestType = RequestType.valueOf(groupValues[2])

                                // skip usable package
                                if ((curVersion == fileDao.metaInfo.versionCode) && (RequestType.normal == requestType)) {
                                    return@forEach
                                }

                                val verDir = getPluginVerDir(context, fileDao.metaInfo.name, curVersion, requestType)
                                IOUtils.delete(verDir)
                                BdpTrace.appendTrace("clear dir plugin:$pluginId ver:${curVersion} type:${requestType} success", null)
                            } catch (e: Throwable) {
                                // A failure on one dir is traced, and the remaining dirs are still
                                // processed.
                                BdpTrace.appendTrace("clear old plugin version dir error:" + Log.getStackTraceString(e), null)
                            }
                        }
                    }
                })

            }
            .start()
    }


    fun createCopyDefPluginMetaAndPkg(context: Context, defPluginMetaInfo: PluginMetaInfo): Chain<PluginFileDao?> {
        // The default meta is persisted first; a null result from that step ends the chain with
        // null.
        return PluginMetaLoader.saveOrReplaceExistMeta(context, defPluginMetaInfo)
            .runOnAsync().trace("createCopyDefPluginMetaAndPkg copy asset pkg to plugin dir")
            .map<PluginFileDao?> { info ->
                if (info == null) {
                    return@map null
                }
                // build PluginFileDao and copy the asset package into the plugin dir
                val pluginDao = PluginFileDao(context, info)

                // The asset is written to a temp file and then renamed, so the package file
                // appears only once the copy is complete.
                val tmpFile = pluginDao.createTmpPkgFile()
                try {
                    tmpFile.parentFile?.mkdirs()


                    IOUtils.copyAssets(context, pluginDao.metaInfo.paths[0], tmpFile.absolutePath)

                    // The rename runs under the plugin lock so that other lock holders never see
                    // it half done.
                    pluginDao.lockRun(Runnable {
                        tmpFile.renameTo(pluginDao.pkgFile)
                    })

                } finally {
                    // A temp file that still exists means the copy or the rename failed, so the
                    // temp file, meta and package are removed and null is returned; a return
                    // inside finally also discards any exception thrown by the copy.
                    if (tmpFile.exists()) {
                        tmpFile.delete()
                        pluginDao.metaFile.delete()
                        pluginDao.pkgFile.delete()
                        return@map null
                    }
                }
                // The dao is returned only when the package file is really in place after the
                // rename.
                if (pluginDao.pkgFile.exists()) {
                    pluginDao
                } else {
                    null
                }
            }
    }


    fun syncExtractFile(fileDao: PluginFileDao, path: String): String? {
        val pluginNewInstallDir = fileDao.installDir
        // mkdirs result is not checked directly; the existence check below decides.
        if (!pluginNewInstallDir.exists()) {
            pluginNewInstallDir.mkdirs()
        }
        if (!pluginNewInstallDir.exists()) {
            BdpLogger.e("important_key_log", "InstallDir mkdir fail")
            return null
        }
        // The entry bytes come from the dao's cached package reader; null means the entry was not
        // found.
        val byteArray = fileDao.getPkgReaderAndCached().getFileData(path)
        if (byteArray != null) {
            val targetFile = File(pluginNewInstallDir, path)
            // Guards against entry paths such as "../x" that would resolve outside the install
            // dir.
            if (!isInsideDir(pluginNewInstallDir, targetFile)) {
                BdpLogger.e("important_key_log", "Extract path is outside install dir: $path")
                return null
            }
            // A file of the same length is reused without rewriting it; the contents are not
            // compared.
            if (targetFile.exists() && targetFile.length() == byteArray.size.toLong()) {
                return targetFile.absolutePath
            }
            try {
                if (targetFile.exists()) {
                    IOUtils.delete(targetFile)
                }
                targetFile.parentFile?.mkdirs()
                // An IOException from delete or write is logged and gives null instead of a path.
                IOUtils.writeBytesToFile(targetFile.absolutePath, byteArray)
                return targetFile.absolutePath
            } catch (ex: IOException) {
                BdpLogger.e("important_key_log", "extractFinish:" + Log.getStackTraceString(ex))
                return null
            }
        } else {
            BdpLogger.e("important_key_log", "Extract bytes is null: $path")
            return null
        }
    }

    private fun isInsideDir(baseDir: File, file: File): Boolean {
        return try {
            val basePath = baseDir.canonicalPath
            val filePath = file.canonicalPath
            // The separator is appended so that a sibling such as "install2" does not pass as
            // inside "install"; the base dir itself also returns false.
            filePath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            // If a canonical path cannot be resolved, the file is treated as outside.
            false
        }
    }
}
