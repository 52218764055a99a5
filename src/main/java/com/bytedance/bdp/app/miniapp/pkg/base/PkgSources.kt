/*
 * Resolves package files for one mini app context. Each path is regularized, then sent to a
 * plugin's file DAO when PluginFileManager finds a plugin name in it, or otherwise to the host
 * mini app's file DAO. Most methods map or join a lambda over that DAO chain and either return the
 * Chain or block on getOrNull for the sync variants. Readers obtained this way are announced to
 * the JS runtime once per package md5, and timeline points for package and meta loading are posted
 * on BdpPool.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import android.content.Context

import com.bytedance.bdp.app.miniapp.pkg.app.MetaSource
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppPkgReader
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppSources
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginSources
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.CancelEvent
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.utils.PathUtils
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.tt.miniapp.AppConfig
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.manager.NetStateManager
import com.tt.miniapp.streamloader.FileAccessLogger
import com.tt.miniapp.util.MiniAppProcessUtils
import com.tt.miniapp.util.PageUtil

import kotlin.jvm.internal.Ref

/**
 * One instance serves one BdpAppContext, so the flags and the md5 record below are scoped to that
 * app context, not shared process-wide.
 */
class PkgSources(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

    internal val TAG = "PkgSources"

    /**
     * Passed with mConfigRulePreloadLock to lock() in checkAppConfigPreloadRule; it is not read
     * anywhere else in this class.
     */
    private val CONFIG_RULE_PRELOAD_PKG_MAX_COUNT = 2
    private val mConfigRulePreloadLock = Any()

    /**
     * Package md5 values already announced to the JS runtime; guarded by synchronizing on the set
     * itself in notifyV8LoadPkg.
     */
    private val mNotifyV8PkgRecord = HashSet<String>()

    /**
     * Synchronizing on the instance makes reading and clearing firstLoadFileDao atomic, so exactly
     * one caller sees needBlock = true even when several threads call at once.
     */
    fun loadMiniAppFileDao(): Chain<MiniAppFileDao> {
        return synchronized(this@PkgSources) {
            // Captured before the flag is cleared so the mapping lambda still knows whether this
            // was the first load.
            val needBlock = firstLoadFileDao
            val fileDaoChain = MiniAppSources.loadFileDaoAndCached(appContext.applicationContext,
                    appContext.appInfo.schemeInfo!!,
                    TriggerType.start_page,
                    firstLoadFileDao)
            firstLoadFileDao = false
            fileDaoChain.map(LoadMiniAppFileDaoLambda(needBlock, this))
        }
    }

    /**
     * Starts true and is set false after the first loadMiniAppFileDao call; it is never set back
     * to true.
     */
    private var firstLoadFileDao = true

    /**
     * The plugin chain is cast unchecked to Chain<PluginFileDao>; a wrong element type would only
     * fail later, when a value is read.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadPluginFileDao(pluginName: String): Chain<PluginFileDao> = PluginSources.loadFileDaoAndCached(appContext.applicationContext, pluginName, TriggerType.start_page) as Chain<PluginFileDao>

    /**
     * Runs on BdpPool and does nothing for readers that are not MiniAppPkgReader. Network packages
     * get request begin/end points plus header parse points; local packages get only the header
     * parse points. pkg_type is 2 for local and 0 otherwise.
     */
    private fun reportMiniAppPkgTimeline(reader: PkgReader) {
        BdpPool.execute {
            if (reader is MiniAppPkgReader) {
                val miniReader = reader
                val isLocalPkg = miniReader.sourceType == PkgSourceType.Local
                val pkgInfo = miniReader.pkgInfo
                val fileDao = miniReader.fileDao
                // An empty string stands in for the url when the reader has none, so the "url"
                // extra is never null.
                val urlIfNetSource = miniReader.urlIfNetSource ?: ""
                val timeLine = appContext.getService(MpTimeLineReporterService::class.java)
                if (miniReader.sourceType == PkgSourceType.Net) {
                    timeLine.addPoint("request_ttpkg_begin", reader.startTimeStamp, reader.startCpuTime, MpTimeLineReporterService.ExtraBuilder()
                            .kv("root", pkgInfo.root)
                            .kv("pkg_type", if (isLocalPkg) 2 else 0)
                            .kv("meta_type", fileDao.metaInfo.fromType)
                            .kv("request_type", 0)
                            .kv("url", urlIfNetSource)
                            .kv("pkg_compress_type", 1)
                            .build())
                    timeLine.addPoint("request_ttpkg_end", reader.endTimeStamp, reader.endCpuTime, MpTimeLineReporterService.ExtraBuilder()
                            .kv("name", pkgInfo.root)
                            .build())
                }
                timeLine.addPoint("parse_ttpkg_header_begin", reader.startTimeStamp, reader.startCpuTime, MpTimeLineReporterService.ExtraBuilder()
                        .kv("root", pkgInfo.root)
                        .kv("pkg_type", if (isLocalPkg) 2 else 0)
                        .kv("meta_type", fileDao.metaInfo.fromType)
                        .build())
                timeLine.addPoint("parse_ttpkg_header_end", reader.headerTimeStamp, reader.headerCpuTime, MpTimeLineReporterService.ExtraBuilder()
                        .kv("name", pkgInfo.root)
                        .build())
            }
        }
    }

    /**
     * Set once, under the instance lock in reportMetaTimeline, so the meta timeline is reported at
     * most once per instance.
     */
    private var hasReportTimeline: Boolean = false

    /**
     * The flag is checked and set inside the lock, but the reporting itself runs on BdpPool
     * outside it, so the lock is held only briefly.
     */
    internal fun reportMetaTimeline(info: MiniAppMetaInfo) {
        synchronized(this@PkgSources) {
            if (hasReportTimeline) {
                return
            }
            hasReportTimeline = true
        }
        BdpPool.execute {
            val applicationContext = appContext.applicationContext
            val timeLine = appContext.getService(MpTimeLineReporterService::class.java)
            // from_process is 0 for the main process, 1 for a mini app process and -1 for any
            // other process.
            val fromProcess = if (MiniAppProcessUtils.isMainProcess(applicationContext.applicationContext, ProcessUtil.getCurProcessName(applicationContext))) {
                0
            } else if (MiniAppProcessUtils.isMiniappProcess(applicationContext.applicationContext, ProcessUtil.getCurProcessName(applicationContext))) {
                1
            } else {
                -1
            }
            val extraData = MpTimeLineReporterService.ExtraBuilder()
                    .kv("from_process", fromProcess)
                    .build()
            timeLine.addPoint("request_meta_begin", info.startTimeStamp, info.startCpuTime, MpTimeLineReporterService.ExtraBuilder()
                    .kv("pre_generate_ttcode", 0) // 是否为预生成的meta文件
                    .kv("url", info.requestUrl)
                    .kv("from_process", fromProcess)
                    .kv("request_type", when (info.triggerType.mainType) {
                        RequestType.normal -> 0
                        RequestType.async -> 1
                        else -> -1
                    })
                    .build())
            timeLine.addPoint("request_meta_end", info.stopTimeStamp, info.stopCpuTime, extraData)
        }
    }

    // region getFileData

    fun syncLoadPkgFileDao(path: String): ByteArray? {
        return loadPkgFileData(path).getOrNull()
    }

    /**
     * Files under a plugin name are read through that plugin's DAO; everything else goes through
     * the host mini app's DAO.
     */
    fun loadPkgFileData(path: String): Chain<ByteArray?> {
        val regularPath = MiniAppSources.regularPath(path)
        val pluginName = PluginFileManager.getPluginName(regularPath)
        return if (pluginName == null) {
            loadMiniAppFileDao().join(LoadPkgFileDataLambda1(regularPath))
        } else {
            loadPluginFileDao(pluginName).join(LoadPkgFileDataPluginLambda(regularPath))
        }
    }

    // endregion

    // region notifyV8

    fun loadPkgReader(pageUrl: String): Chain<List<PkgReader>> {
        val regularPath = MiniAppSources.regularPath(pageUrl)
        val pluginName = PluginFileManager.getPluginName(regularPath)
        return if (pluginName == null) {
            loadMiniAppFileDao().map(LoadPkgReaderLambda(regularPath))
        } else {
            Chain.create().asMulti()
                    .appendJoin { _, _ -> loadPkgReader("") }
                    .appendJoin { _, _ -> loadPluginFileDao(pluginName).map(LoadPkgReaderPluginLambda) }
                    .combine(MergePkgReadersLambda)
        }.map { value ->
            value.forEach {
                notifyV8LoadPkg(it)
            }
            value
        }
    }

    internal fun notifyV8LoadPkg(reader: PkgReader) {
        // each package is announced to the js runtime only once
        synchronized(mNotifyV8PkgRecord) {
            if (reader.pkgMd5() in mNotifyV8PkgRecord) {
                return
            }
            mNotifyV8PkgRecord.add(reader.pkgMd5())
        }
        appContext.getService(JsRuntimeService::class.java).jsRuntime?.let { runtime ->
            reader.waitDecoderFinish().postOnIO().trace("notify load pkg install to TTTAppLoader").map {
                runtime.notifyLoadSubPkg(reader.pkgFile.absolutePath,
                        reader.getPkgInfo().keySeed?.isNotEmpty() == true)
                reportMiniAppPkgTimeline(reader)
            }.catchJava(Exception::class.java, ICnCall { e, flow -> LogV8LoadPkgErrorLambda(flow, e) }).start()
        }
    }

    // endregion

    // region syncGetPkgReader

    private fun syncGetPkgReader(path: String): PkgReader? {
        val regularPath = MiniAppSources.regularPath(path)
        val pluginName = PluginFileManager.getPluginName(regularPath)
        return if (pluginName == null) {
            loadMiniAppFileDao().map(SyncGetPkgReaderLambda(path))
        } else {
            loadPluginFileDao(pluginName).map(SyncGetPluginPkgReaderLambda)
        }.getOrNull()
    }

    // endregion

    // region checkAppConfigPreloadRule

    fun checkAppConfigPreloadRule(pageUrl: String) {
        // Shared with AppConfigPreloadLoader; the map below dereferences it with !!, so the loader
        // must have stored the file DAO by then.
        val fd: Ref.ObjectRef<MiniAppFileDao?> = Ref.ObjectRef()
        fd.element = null
        loadMiniAppFileDao().join(AppConfigPreloadLoader(fd, pageUrl)).map { appConfig ->
            val pagePath = PageUtil.getCleanPath(pageUrl)
            val rule = appConfig.preloadRuleMap?.get(pagePath) ?: throw CancelEvent()
            val packages = rule.packages ?: throw CancelEvent()
            if (rule.wifiOnly && NetStateManager.getLatestNetworkType(appContext.applicationContext) != NetStateManager.NetworkType.WIFI) {
                BdpLogger.i(TAG, "appId:" + appContext.appInfo.appId + " cp_preload_block, not wifi", pagePath)
                throw CancelEvent()
            }
            val fileDao = fd.element!!
            // Unmatched entries are dropped. Each matched root expands to the packages it depends
            // on, and a cached reader is obtained for each of them.
            packages.mapNotNull { matchRoot(appConfig, it) }
                    .flatMap { fileDao.getPkgInfoDependByPageUrl(it).asList() }
                    .map { fileDao.getPkgReaderAndCached(it) }
        }
                .lock(mConfigRulePreloadLock, CONFIG_RULE_PRELOAD_PKG_MAX_COUNT)
                .asList(CheckAppConfigPreloadPassThrough)
                .eachJoin(CheckAppConfigPreloadWaitDecoder)
                .unlock(mConfigRulePreloadLock)
                .start()
    }

    /**
     * Maps a preload entry to a sub-package root. An exact name match wins first; otherwise a
     * trailing "/" is added and the entry is compared with roots. For example, "pkgA" with root
     * "pkgA/" and a different name matches in the second loop and returns "pkgA/".
     */
    private fun matchRoot(appConfig: AppConfig, rawRoot: String): String? {
        BdpLogger.d(TAG, "matchRootRaw", rawRoot)
        if (rawRoot.isEmpty()) {
            return null
        }
        // The "__APP__" entry is returned as is and bypasses the sub-package lookup.
        if (rawRoot == "__APP__") {
            return "__APP__"
        }
        var root = rawRoot
        appConfig.subPackageConfigList?.run {
            forEach {
                if (root == it.name) {
                    return it.root
                }
            }
            if (!root.endsWith("/")) {
                root += "/"
            }
            forEach {
                if (root == it.root) {
                    return it.root
                }
            }
        }
        // Also reached when subPackageConfigList is null, so no root can match.
        return null
    }

    // endregion

    // region loadAppServicePath

    fun loadAppServicePath(pageUrl: String): Chain<List<AppServicePath>> {
        val regularPath = MiniAppSources.regularPath(pageUrl)
        val pluginName = PluginFileManager.getPluginName(regularPath)
        return if (pluginName == null) {
            // Filled by LoadAppServicePathLookup and read with !! in eachJoin, so the lookup must
            // run first.
            val fd: Ref.ObjectRef<MiniAppFileDao?> = Ref.ObjectRef()
            fd.element = null
            loadMiniAppFileDao().map(LoadAppServicePathLookup(fd, regularPath))
                    .asList(LoadAppServicePathPassThrough)
                    .eachJoin { pkgInfo ->
                        fd.element!!.getPkgReaderAndCached(pkgInfo).let { reader ->
                            notifyV8LoadPkg(reader)
                            // The main package uses "app-service.js"; a sub-package with root
                            // "sub/" gets "sub/app-service.js", relying on the root ending in "/".
                            val path = if (!pkgInfo.isMain) pkgInfo.root + "app-service.js" else "app-service.js"
                            val servicePath = AppServicePath(path, pkgInfo.md5, false)
                            // If the package info is already parsed, the path is returned at once;
                            // otherwise the LoadAppServicePathAfterPkgInfo step runs on the IO
                            // thread.
                            if (reader.isPkgInfoFinish()) {
                                return@eachJoin Chain.simple(servicePath)
                            } else {
                                return@eachJoin Chain.create().postOnIO().map(LoadAppServicePathAfterPkgInfo(reader, servicePath))
                            }
                        }
                    }
        } else {
            Chain.create().asMulti()
                    .appendJoin { _, _ -> loadAppServicePath("") }
                    .appendJoin(LoadAppServicePathPlugin(this, pluginName))
                    .combine(LoadAppServicePathCombine)
        }
    }

    // endregion

    // region loadFrameJs

    fun loadFrameJs(path: String?): Chain<List<Pair<String, ByteArray>>> {
        val regularPath = if (path == null) null else MiniAppSources.regularPath(path)
        val pluginName = regularPath?.let { PluginFileManager.getPluginName(it) }
        val timeLine = appContext.getService(MpTimeLineReporterService::class.java)
        // Written by the loading lambdas and read afterwards by LoadFrameJsReportTimeline; both
        // refs start at 0.
        val startTime: Ref.LongRef = Ref.LongRef()
        startTime.element = 0
        val stopTime: Ref.LongRef = Ref.LongRef()
        stopTime.element = 0
        return if (pluginName == null) {
            loadMiniAppFileDao().join(LoadFrameJsPkgFiles(startTime, stopTime, regularPath))
        } else {
            loadPluginFileDao(pluginName).join(LoadFrameJsPluginFiles(startTime, stopTime, regularPath))
        }.map(LoadFrameJsReportTimeline(timeLine, startTime, stopTime))
    }

    // endregion

    // region syncCheckDirectoryOfPkg

    fun syncCheckDirectoryOfPkg(pathDir: String): Boolean {
        val regularPath = MiniAppSources.regularPath(pathDir)
        val reader = syncGetPkgReader(regularPath) ?: return false
        reader.getPkgInfo().fileNames?.forEach {
            if (it.startsWith(regularPath)) {
                return true
            }
        }
        return false
    }

    // endregion

    // region syncExtractFile

    fun syncExtractFile(path: String): String? {
        val regularPath = MiniAppSources.regularPath(path)
        val pluginName = PluginFileManager.getPluginName(regularPath)
        return if (pluginName == null) {
            loadMiniAppFileDao().map(SyncExtractFileLambda(regularPath))
        } else {
            loadPluginFileDao(pluginName).map(SyncExtractPluginFileLambda(regularPath))
        }.getOrNull()
    }

    // endregion

    // region syncFindFile

    fun syncFindFile(path: String): TTAPkgFile? {
        val regularPath = MiniAppSources.regularPath(path)
        val reader = syncGetPkgReader(regularPath)
        val result = reader?.getPkgInfo()?.findFile(regularPath)
        if (result != null) {
            appContext.getService(FileAccessLogger::class.java).logFileAccess(result.fileName)
        }
        return result
    }

    // endregion

    // region syncGetPkgFileList

    fun syncGetPkgFileList(dirPath: String): Set<String> {
        val regularPath = MiniAppSources.regularPath(dirPath)
        val result = HashSet<String>()
        val reader = syncGetPkgReader(regularPath)
        if (reader != null) {
            reader.getPkgInfo().fileNames.forEach {
                if (it != null && it.startsWith(regularPath)) {
                    val split = PathUtils.relativize(it, regularPath).split("/")
                    if (split.isNotEmpty()) {
                        result.add(split[0])
                    }
                }
            }
        }
        return result
    }

    // endregion

    fun asyncUpdateMiniAppMetaAndPkg(context: Context, schema: SchemaInfo, curMetaInfo: MiniAppMetaInfo, callback: AsyncUpdateMetaCallback? = null) {
        if (schema.isLocalTest) {
            return
        }
        if (curMetaInfo.source == MetaSource.Net) {
            InnerEventHelper.mpVersionInfo(appContext, true, appContext.appInfo.version, appContext.appInfo.versionCode)
            return
        }

        val jsRuntime = appContext.getService(JsRuntimeService::class.java)
        Chain.create().postOnIO()
                .join(AsyncUpdateMetaRequest(context, schema))
                .map { value ->
                    reportMetaTimeline(value)
                    curMetaInfo.setAsyncUpdateMeta(value)
                    value
                }
                .join(AsyncUpdateMetaLambda(this, context, callback, curMetaInfo, jsRuntime, schema))
                .start()
    }
}
