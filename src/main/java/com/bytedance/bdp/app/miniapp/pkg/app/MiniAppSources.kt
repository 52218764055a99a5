/*
 * Keeps an access-ordered, size-bounded cache of MiniAppFileDao objects keyed by app id and
 * version type, and builds asynchronous Chain pipelines that read scripts out of a mini app's
 * packages. loadFileDaoAndCached fills the cache from start-up meta; the page loaders then take a
 * MiniAppFileDao, work out which packages a page depends on, and read page-frame, path-frame or
 * skeleton scripts, trying a synchronous read before falling back to an IO thread. refreshPkg
 * fetches fresh meta and downloads package files missing from disk without adding to the cache.
 * Every cache access holds the map's own monitor.
 */
package com.bytedance.bdp.app.miniapp.pkg.app

import android.content.Context
import android.util.Log

import com.bytedance.bdp.app.miniapp.business.render.helper.RenderHelper
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Chain.Companion.create
import com.bytedance.bdp.appbase.chain.Chain.Companion.simple
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.AppConfig
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

object MiniAppSources {

    /**
     * Caps how many refreshPkg package tasks run at once within one app's task group.
     */
    private const val PRELOAD_TASK_CONCURRENT = 2

    /**
     * Cache limit read once from settings, defaulting to 10 and never below 5: a configured 3
     * yields 5, a configured 20 yields 20.
     */
    @JvmStatic
    private val CACHE_COUNT by lazy {
        val contextService = BdpManager.getInst().getService(BdpContextService::class.java)
        max(5, SettingsDAO.getInt(contextService.hostApplication, 10, Settings.BDP_TTPKG_CONFIG, Settings.BdpTtPkgConfig.SUBPKG_CACHE_COUNT))
    }


    /**
     * The third constructor argument true makes iteration run from least to most recently
     * accessed, so each get moves an entry to the end and trimming sees the stalest entries first.
     */
    @JvmStatic
    private var mFileDao = LinkedHashMap<String, MiniAppFileDao>(0, 0.75f, true)

    /**
     * 每次访问更新时间，最近访问的不轻易丧失强引用；
     * 更新、删除bundle无强引用的最早访问的scope
     */
    @JvmStatic
    private fun trimFileDaoCacheSize() {
        synchronized(mFileDao) {
            if (mFileDao.size <= CACHE_COUNT) {
                return
            }
            // With a limit of 5 and 7 entries, up to the 2 oldest entries without an attached
            // context are evicted; if every entry is attached, nothing is removed and the map
            // stays above the limit.
            var deleteSize = mFileDao.size - CACHE_COUNT
            val deleteList = ArrayList<String>(deleteSize)
            for ((cacheId, v) in mFileDao) {
                // Entries still bound to a context are kept, however old.
                if (v.attachedContextId != null) {
                    continue
                }
                deleteList.add(cacheId)
                deleteSize -= 1
                if (deleteSize <= 0) {
                    break
                }
            }
            // Removal happens after the loop because removing from a LinkedHashMap while iterating
            // it would throw ConcurrentModificationException.
            deleteList.forEach {
                mFileDao.remove(it)
            }
        }
    }

    @JvmStatic
    fun getFileDao(cacheId: String): MiniAppFileDao? {
        synchronized(mFileDao) {
            return mFileDao[cacheId]
        }
    }

    /**
     * Different version types of the same app get separate cache entries.
     */
    @JvmStatic
    fun getFileDaoCacheId(schema: SchemaInfo): String {
        return "${schema.appId}_${schema.versionType.name}"
    }

    /**
     * Strips only one leading "./" or "/": "./pages/index" and "/pages/index" both become
     * "pages/index", but "//a" becomes "/a".
     */
    @JvmStatic
    fun regularPath(path: String): String {
        return when {
            path.startsWith("./") -> {
                path.substring(2)
            }
            path.startsWith("/") -> {
                path.substring(1)
            }
            else -> {
                path
            }
        }
    }

    @JvmStatic
    private fun removeFileDao(cacheId: String): MiniAppFileDao? {
        synchronized(mFileDao) {
            return mFileDao.remove(cacheId)
        }
    }

    @JvmStatic
    private fun putFileDao(cacheId: String, fileDao: MiniAppFileDao) {
        synchronized(mFileDao) {
            // Trimming runs under the same lock right after insertion, so the new entry, being the
            // most recently accessed, is evicted only if all older entries are attached.
            mFileDao[cacheId] = fileDao
            trimFileDaoCacheSize()
        }
    }

    /**
     * Besides returning the dependency list, opens and caches a reader for each package so later
     * reads don't pay that cost.
     */
    @JvmStatic
    fun getPkgInfoByPageUrl(fileDao: MiniAppFileDao, startPageUrl: String): List<MiniAppPkgInfo> {
        return getPkgInfoDependByPageUrl(regularPath(startPageUrl), fileDao).also { pkgList ->
            pkgList.forEach {
                fileDao.getPkgReaderAndCached(it)
            }
        }
    }

    /**
     * 获取某启动页所依赖的MiniApp包列表
     * startPageUrl 为 null 时返回主包及已缓存的子包
     */
    @JvmStatic
    fun getPkgInfoDependByPageUrl(startPageUrl: String?, fileDao: MiniAppFileDao): List<MiniAppPkgInfo> {
        // The main package is always inserted at index 0 and sub packages are appended in their
        // source order, so callers load the main package first.
        val packages = arrayListOf<MiniAppPkgInfo>()
        // With no page, sub packages are included only if a reader for their root is already
        // cached.
        if (startPageUrl == null) {
            fileDao.metaInfo.pkgList.forEach {
                if (it.isMain) {
                    packages.add(0, it)
                } else if (fileDao.getCachedPkgReader(it.root) != null) {
                    packages.add(it)
                }
            }
        } else {
            fileDao.getPkgInfoDependByPageUrl(startPageUrl).forEach {
                if (it.isMain) {
                    packages.add(0, it)
                } else {
                    packages.add(it)
                }
            }
        }
        return packages
    }

    /**
     * 加载页面依赖的 page-frame.js
     *
     * @param startPageUrl 页面 url ./pages/index -> pages/index
     */
    @JvmStatic
    fun loadPageFrameJsList(
        fileDao: MiniAppFileDao,
        startPageUrl: String?
    ): Chain<List<Pair<String, ByteArray>>> {
        // The package list is resolved eagerly, before the app config finishes loading.
        val realUrl = startPageUrl?.let { regularPath(it) }
        val pkgList = getPkgInfoDependByPageUrl(realUrl, fileDao)
        // After the config loads, RenderHelper's render type for the page is checked; when it is 2
        // the chain yields an empty list and no page-frame file is read.
        return fileDao.loadAppConfig(realUrl ?: "", false)
            .trace("mini app source loadPageFrameJsList")
            .join { appConfig ->
                if (RenderHelper.getRenderType(appConfig, realUrl ?: "") == 2) {
                    return@join simple(emptyList<Pair<String, ByteArray>>())
                }
                create<Any?>()
                    .asList { pkgList }
                    .eachJoin eachJoin@{ pkgInfo ->
                        val fileName = if (pkgInfo.isMain) "page-frame.js" else (pkgInfo.root + "page-frame.js")
                        val pkgReader = fileDao.getPkgReaderAndCached(pkgInfo)
                        BdpTrace.appendTrace("read pageFrame:$fileName", null)
                        // 能直接读到就直接返回
                        val low = pkgReader.tryGetFileData(fileName)
                        // A non-null tryGetFileData result is returned without a thread switch;
                        // otherwise the read moves to an IO thread.
                        if (null != low) {
                            BdpTrace.appendTrace("read fin pageFrame: javascript:$fileName", null)
                            return@eachJoin simple(Pair(fileName, low))
                        }
                        create<Any?>()
                            .postOnIO()
                            .map {
                                // A missing file becomes an empty byte array rather than a
                                // failure, so every package still contributes one pair.
                                val data = pkgReader.getFileData(fileName) ?: run {
                                    BdpTrace.appendTrace("can not get:$fileName from pkg:${pkgInfo.root}", null)
                                    ByteArray(0)
                                }
                                BdpTrace.appendTrace("read fin pageFrame: javascript:$fileName", null)
                                Pair(fileName, data)
                            }
                    }
            }
    }

    /**
     * 加载网页页面所需 js 列表，page-frame.js + 业务代码 js
     *
     * @param startPageUrl 页面 url ./pages/index -> pages/index
     */
    @JvmStatic
    fun loadWebPageJsByPageUrl(
        fileDao: MiniAppFileDao,
        startPageUrl: String?
    ): Chain<List<Pair<String, ByteArray>>> {
        val regularPageUrl = startPageUrl?.let { regularPath(it) }
        // Both loads run as joined branches; the package-level frames from loadPageFrameJsList
        // come first in the result, followed by the single path-level frame when one was found.
        return create<Any?>()
            .trace("loadPageUrlDependPkgInfo MiniAppPkgInfo list")
            .asMulti()
            .appendJoin { loadPageFrameJsList(fileDao, startPageUrl) }
            .appendJoin {
                regularPageUrl?.let {
                    loadPathFrameJsList(it, fileDao)
                } ?: simple(null)
            }
            .combine { multi ->
                val retFileList = arrayListOf<Pair<String, ByteArray>>()
                // p2 is null when no page was given or the path was empty, in which case only
                // package frames are returned.
                retFileList.addAll(multi.p1)
                multi.p2?.let { retFileList.add(it) }
                retFileList
            }
    }

    /**
     * 加载路径级别的 page-frame js
     *
     * @param path 页面路径，? 之后的参数会被去掉
     */
    @JvmStatic
    private fun loadPathFrameJsList(path: String, fileDao: MiniAppFileDao): Chain<Pair<String, ByteArray>?> {
        // An empty path yields null, which loadWebPageJsByPageUrl leaves out of its result.
        if (path.isEmpty()) {
            return simple(null)
        }
        // strip url params in case of path with params
        val pathSegments = path.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // "pages/index?x=1" splits into ["pages/index", "x=1"] and only the first segment is kept;
        // a bare "?" splits into two empty strings, both dropped, leaving cleanPath empty.
        val cleanPath = if (pathSegments.isEmpty()) "" else AppConfig.cutHtmlSuffix(pathSegments[0])
        // find corresponding sub package
        val matchPkg = fileDao.metaInfo.pkgList
            .filter { cleanPath.startsWith(it.root) }
            .maxByOrNull { it.root.length }
            ?: fileDao.metaInfo.pkgList.first { it.isMain }
            ?: throw ErrorCodeEvent(ErrorCode.DOWNLOAD.UNKNOWN, "no main pkg error!")
        // The matching package was chosen above as the one with the longest root prefixing
        // cleanPath, else the main package; with roots "sub/" and "sub/deep/", "sub/deep/page"
        // picks "sub/deep/". This runs before the chain is built, so errors here surface from the
        // call itself.
        val frameJsName = "$cleanPath-frame.js"
        // Uses the same synchronous-then-IO read as loadPageFrameJsList, with a missing file read
        // as empty bytes.
        return create<Any?>().trace("mini app source loadPathFrameJsList")
            .join {
                val pkgReader = fileDao.getPkgReaderAndCached(matchPkg)
                BdpTrace.appendTrace("read pageFrame:$frameJsName", null)
                // 能直接读到就直接返回
                val low = pkgReader.tryGetFileData(frameJsName)
                if (null != low) {
                    BdpTrace.appendTrace("read fin pageFrame: javascript:$frameJsName", null)
                    return@join simple(low)
                }
                create<Any?>()
                    .postOnIO()
                    .map {
                        val pathFrameData = pkgReader.getFileData(frameJsName) ?: run {
                            BdpTrace.appendTrace("can not get:$frameJsName from pkg:${matchPkg.root}", null)
                            ByteArray(0)
                        }
                        BdpTrace.appendTrace("read fin pageFrame: javascript:$frameJsName", null)
                        pathFrameData
                    }
            }
            .map {
                Pair(frameJsName, it)
            }
    }

    /**
     * 加载骨架屏js，即 ${pagePath}-sk.js
     *
     * @param pagePath 页面路径
     */
    @JvmStatic
    fun loadSkeletonJs(pagePath: String, fileDao: MiniAppFileDao): Chain<Pair<String, ByteArray>?> {
        // Unlike loadPathFrameJsList, the path is used as given, without stripping a query or HTML
        // suffix.
        if (pagePath.isEmpty()) {
            return simple(null)
        }
        val matchPkg = fileDao.metaInfo.pkgList
            .filter { pagePath.startsWith(it.root) }
            .maxByOrNull { it.root.length }
            ?: fileDao.metaInfo.pkgList.first { it.isMain }
            ?: throw ErrorCodeEvent(ErrorCode.DOWNLOAD.UNKNOWN, "no main pkg error!")
        // For "pages/index" the file read is "pages/index-sk.js" from the longest-root matching
        // package.
        val frameJsName = "$pagePath-sk.js"
        return create<Any?>().trace("mini app source loadSkeletonJs")
            .join {
                val pkgReader = fileDao.getPkgReaderAndCached(matchPkg)
                BdpTrace.appendTrace("read skeletonJs:$frameJsName", null)
                val low = pkgReader.tryGetFileData(frameJsName)
                if (null != low) {
                    BdpTrace.appendTrace("read fin skeletonJs: javascript:$frameJsName", null)
                    return@join simple(low)
                }
                create<Any?>()
                    .postOnIO()
                    .map {
                        val pathFrameData = pkgReader.getFileData(frameJsName) ?: run {
                            BdpTrace.appendTrace("can not get:$frameJsName from pkg:${matchPkg.root}", null)
                            ByteArray(0)
                        }
                        BdpTrace.appendTrace("read fin skeletonJs: javascript:$frameJsName", null)
                        pathFrameData
                    }
            }
            .map { bytes ->
                Pair(frameJsName, bytes)
            }
    }

    @JvmStatic
    fun loadFileDaoAndCached(
        context: Context,
        schema: SchemaInfo,
        triggerType: TriggerType,
        forceRefresh: Boolean = false,
    ): Chain<MiniAppFileDao> {
        // forceRefresh evicts the cached entry only when its meta is not the latest or the schema
        // is a local test; an up-to-date entry is kept.
        val cacheId = getFileDaoCacheId(schema)
        synchronized(mFileDao) {
            if (forceRefresh) {
                getFileDao(cacheId)?.apply {
                    if (!metaInfo.isLatestMeta || schema.isLocalTest) {
                        removeFileDao(cacheId)
                    }
                }
            }
        }

        // The fast path returns the cached object without taking the per-id chain lock.
        val fileDao = getFileDao(cacheId)
        if (fileDao != null) {
            return simple(fileDao)
        } else {
            // Locking on cacheId serializes concurrent loads of the same app, and the cache is
            // read again inside the lock so a loader that waited reuses the object the first one
            // stored.
            return create<Any?>()
                .trace("loadFileDaoAndCached load from source")
                .lock(cacheId)
                .postOnOWN()
                .map {
                    getFileDao(cacheId)
                }
                .nullJoin {
                    // nullJoin runs this branch only when the re-check found nothing; the new
                    // object gets its schema before being stored.
                    MiniAppMetaLoader.loadStartUpMeta(context, schema, triggerType)
                        .map { metaInfo ->
                            MiniAppFileDao(context, metaInfo).also {
                                it.schema = schema
                                putFileDao(cacheId, it)
                            }
                        }
                }
                .unlock(cacheId)
        }
    }

    /**
     * 刷新子包
     * @param refreshAllSubPkg 是否刷新全部子包，否则只刷新启动页依赖的包
     */
    @JvmStatic
    fun refreshPkg(
        context: Context,
        schema: SchemaInfo,
        refreshAllSubPkg: Boolean,
        priority: Int,
        triggerType: TriggerType,
    ): Chain<MiniAppFileDao> {
        // Set in the meta step and read by every later step; the non-null assertions below rely on
        // that step running first.
        var fileDao: MiniAppFileDao? = null
        // Atomic counters because package tasks may run two at a time.
        val localPkgCount = AtomicInteger(0)
        val netPkgCount = AtomicInteger(0)
        return create<Any?>()
            .postOnIO()
            .join {
                // New meta is requested from the network and saved, not taken from the cache.
                MiniAppMetaLoader.requestNewMetaAndSave(context, schema, triggerType)
            }
            .map { metaInfo ->
                val errorResult = MiniAppMetaLoader.checkMetaValid(context, metaInfo)
                // Invalid meta aborts the whole refresh before any package is downloaded.
                if (errorResult != null) {
                    throw MetaInvalidEvent(metaInfo, errorResult, "check meta is invalid")
                }
                val dao = MiniAppFileDao(context, metaInfo)
                fileDao = dao
                dao.schema = schema
                // Without refreshAllSubPkg, only packages the start page depends on are refreshed;
                // a null start page is passed as an empty string.
                if (refreshAllSubPkg) {
                    dao.metaInfo.pkgList
                } else {
                    getPkgInfoDependByPageUrl(schema.startPage ?: "", dao)
                }
            }
            .trace("preload download packages")
            .postOnTask(
                BdpTask.Builder()
                    .onIO()
                    .priority(priority)
                    .groupConcurrent(PRELOAD_TASK_CONCURRENT)
                    .groupId(schema.appId.hashCode())
            )
            .asList { rawPkgList ->
                rawPkgList
            }.each eachPkg@{ pkgInfo ->
                val dao = fileDao!!
                // A package file already on disk is counted as local and not downloaded again.
                if (dao.getPkgFile(pkgInfo).exists()) {
                    localPkgCount.incrementAndGet()
                    return@eachPkg
                }
                // Blocks until the reader's decoder finishes; a recorded exception is logged and
                // rethrown as an ErrorCodeEvent, failing the refresh.
                with(MiniAppFileManager.getReader(dao, pkgInfo)) {
                    waitDecoderFinish().getOrNull()
                    errorException?.apply {
                        val errorMsg = "refreshPkg appId:${dao.metaInfo.appId} error:${Log.getStackTraceString(this)}"
                        BdpLogger.e("important_key_log", errorMsg)
                        throw ErrorCodeEvent(ErrorCode.DOWNLOAD.UNKNOWN, errorMsg, this)
                    }
                    netPkgCount.incrementAndGet()
                }
            }.map {
                // The counts are stored under these keys with put before the chain yields the new
                // MiniAppFileDao.
                put("localPkgCount", localPkgCount.get())
                put("netPkgCount", netPkgCount.get())
                fileDao!!
            }
    }
}
