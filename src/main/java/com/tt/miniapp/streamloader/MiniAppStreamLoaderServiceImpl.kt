/*
 * Serves mini app package files by looking first in an in-memory bundle found from the path's
 * package root, and falls back to the base stream loader when there is no root, no bundle, or no
 * matching entry. Path lookups strip one leading "./" or "/" before resolving the bundle, but the
 * fallback always gets the caller's original path. startDecode wraps the caller's listener in
 * ReportingLoadListener, which adds timeline points, load reports, timings and service
 * notifications around each forwarded callback. That listener keeps per-root timings and a
 * key-seed flag across callbacks, so start and header callbacks must come before success, error or
 * retry for those values to be used.
 */
package com.tt.miniapp.streamloader

import android.app.Application
import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.business.async.contextservice.AsyncUpdateManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.pkg.base.PkgBundleManager
import com.bytedance.bdp.app.miniapp.pkg.base.PkgPathUtils
import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader.AbsStreamLoaderService
import com.bytedance.bdp.appbase.meta.impl.pkgloader.streamloader.StreamLoadListener
import com.bytedance.bdp.app.miniapp.pkg.base.TTAPkgFile
import com.bytedance.bdp.app.miniapp.pkg.base.TTAPkgInfo
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.bytedance.monitor.app.event.report.LoadedVersionRecorder
import com.bytedance.monitor.app.event.report.pkg.PkgLoadEventHelper
import com.tt.miniapp.debug.PerformanceService
import com.tt.miniapp.launchschedule.PreloadRuleService
import com.tt.miniapp.manager.PkgPathSortManager
import com.tt.miniapp.report.TimeLogger
import com.tt.miniapphost.HostLogger
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.util.HashMap

/**
 * Each override tries the bundle first and defers to the base class only on a miss, so base state
 * such as mLoadTask is reused, not replaced.
 */
class MiniAppStreamLoaderServiceImpl(appContext: BdpAppContext) : AbsStreamLoaderService(appContext) {

    /**
     * sortPaths is assigned to every config before super.init runs, so the base initialization
     * already sees sorted paths; the duration is logged only after both steps.
     */
    override fun init(list: List<PackageConfig>) {
        for (packageConfig in list) {
            packageConfig.sortPaths = PkgPathSortManager.sortPaths(packageConfig.path)
        }
        super.init(list)
        getAppContext().getService(TimeLogger::class.java).logTimeDuration("MiniAppStreamLoaderServiceImpl_init")
    }

    override fun getPackageConfigs(): List<PackageConfig> {
        // 透传
        return super.getPackageConfigs()
    }

    /**
     * 命中：`readBytes()`
     * 未命中：`AbsStreamLoaderService.getStream()`
     */
    override fun getStream(path: String): InputStream? {
        // Only the stripped path is used for the bundle lookup; for example "./pages/index.js"
        // becomes "pages/index.js", while super.getStream still receives "./pages/index.js".
        val normalized = stripRelativePrefix(path)
        // Any null link in this chain (no root, or no bundle for it) yields a null bundle, and the
        // method falls through to the base class.
        val bundle = PkgPathUtils.findPkgRoot(normalized)?.let { PkgBundleManager.getBundle(it) }
        val stream = bundle?.fileReader?.readBytes(normalized)
        if (stream != null) {
            // A bundle hit is read fully into a byte array and served from memory.
            return ByteArrayInputStream(stream)
        }
        return super.getStream(path)
    }

    /**
     * 命中：`TTAPkgInfo.findFile()`
     * 未命中：`AbsStreamLoaderService.findFile()`
     */
    override fun findFile(path: String): TTAPkgFile? {
        val normalized = stripRelativePrefix(path)
        val bundle = PkgPathUtils.findPkgRoot(normalized)?.let { PkgBundleManager.getBundle(it) }
        // A missing fileReader, missing pkg info, or missing entry all give null and lead to the
        // base lookup.
        val file = bundle?.fileReader?.loadPkgInfo()?.findFile(normalized)
        file?.let { return it }
        // File access is logged only for files the base class returns, not for bundle hits.
        val result = super.findFile(path)
        result?.let {
            // 打印申请下来文件的名称
            getAppContext().getService(FileAccessLogger::class.java).logFileAccess(it.fileName)
        }
        return result
    }

    /**
     * 命中：`TTAPkgInfo.fileListOfPath()`
     * 未命中：`AbsStreamLoaderService.listTTAPKG()`
     */
    override fun listTTAPKG(path: String): Set<String>? {
        val normalized = stripRelativePrefix(path)
        val bundle = PkgPathUtils.findPkgRoot(normalized)?.let { PkgBundleManager.getBundle(it) }
        // A null list falls back to the base class, while an empty non-null set from the bundle is
        // returned as is.
        val stubList = bundle?.fileReader?.loadPkgInfo()?.fileListOfPath(normalized)
        stubList?.let { return it }
        return super.listTTAPKG(path)
    }

    /**
     * 命中：`readBytes()`
     * 未命中：`AbsStreamLoaderService.loadByteFromStream()`
     */
    override fun loadByteFromStream(path: String): ByteArray? {
        val normalized = stripRelativePrefix(path)
        val bundle = PkgPathUtils.findPkgRoot(normalized)?.let { PkgBundleManager.getBundle(it) }
        val bytes = bundle?.fileReader?.readBytes(normalized)
        bytes?.let {
            return it
        }
        return super.loadByteFromStream(path)
    }

    /**
     * 命中：`readBytes()`
     * 未命中：`AbsStreamLoaderService.loadStringFromStream()`
     */
    override fun loadStringFromStream(path: String): String? {
        val normalized = stripRelativePrefix(path)
        val bundle = PkgPathUtils.findPkgRoot(normalized)?.let { PkgBundleManager.getBundle(it) }
        val bytes = bundle?.fileReader?.readBytes(normalized)
        bytes?.let {
            val bytes__stub = it
            // Bundle bytes are always decoded as UTF-8.
            return String(bytes__stub, Charsets.UTF_8)
        }
        return super.loadStringFromStream(path)
    }

    /**
     * 补充打点
     */
    override fun startDecode(packageConfig: PackageConfig, triggerType: TriggerType, streamLoadListener: StreamLoadListener) {
        // checkLaunched runs before mLoadTask is touched; if mLoadTask is null the decode is
        // skipped and the listener is never called. Only the config's root is passed to the task.
        checkLaunched()
        val recorderLoadListener = ReportingLoadListener(triggerType, streamLoadListener)
        mLoadTask?.startDecode(packageConfig.root, triggerType, recorderLoadListener)
    }

    override fun isDirectoryOfPkg(path: String): Boolean {
        val normalized = stripRelativePrefix(path)
        val bundle = PkgPathUtils.findPkgRoot(normalized)?.let { PkgBundleManager.getBundle(it) }
        // A prefix test on file names: "pages" counts as a directory when any name starts
        // with "pages/". If nothing matches, the base class is still asked.
        val dirPrefix = if (normalized.isEmpty() || normalized.endsWith("/")) normalized else "$normalized/"
        val exists = bundle?.fileReader?.loadPkgInfo()?.getFileNames()?.any { it.startsWith(dirPrefix) } ?: false
        if (exists) {
            return exists
        }
        return super.isDirectoryOfPkg(path)
    }

    override fun isPkgLoaded(path: String): Boolean {
        val root = PkgPathUtils.findPkgRoot(stripRelativePrefix(path))
        // A package counts as loaded if a bundle exists for its root, even if the base class has
        // not loaded it.
        return root?.let { PkgBundleManager.getBundle(it) } != null || super.isPkgLoaded(path)
    }

    override fun waitExtractFinishIfNeeded(path: String): String? {
        val normalized = stripRelativePrefix(path)
        PkgPathUtils.findPkgRoot(normalized)?.let { PkgBundleManager.getBundle(it) }?.let {
            // A null result from the bundle does not end the method; the base class is then asked
            // with the original path.
            val absPath = PkgPathUtils.waitExtractFinish(it, normalized)
            if (absPath != null) {
                return absPath
            }
        }
        return super.waitExtractFinishIfNeeded(path)
    }

    /**
     * Only one prefix is removed: "//a" becomes "/a" and "/./a" becomes "./a".
     */
    private fun stripRelativePrefix(path: String): String {
        return when {
            path.startsWith("./") -> path.substring(2)
            path.startsWith("/") -> path.substring(1)
            else -> path
        }
    }

    /**
     * Decorates the caller's listener; as an inner class it reaches getAppContext, and a new one
     * is made per startDecode, so its state covers one decode.
     */
    private inner class ReportingLoadListener(
        private val triggerType: TriggerType,
        private val delegate: StreamLoadListener
    ) : StreamLoadListener {
        /**
         * Keyed by package root; entries are added only at main-package start and ended on
         * success, error or retry, but never removed.
         */
        private val perfTimings = HashMap<String, PerformanceService.PerformanceTimingObj>()
        /**
         * Set in the header callback and handed to LaunchScheduler on success; it stays false if
         * no header arrived first.
         */
        private var hasKeySeed = false

        override fun onSubPkgLoadHeader(packageConfig: PackageConfig, tTAPkgInfo: TTAPkgInfo) {
            HostLogger.logInfo(TAG, "onSubPkgLoadHeader")
            val keySeed = tTAPkgInfo.getKeySeed()
            // Both a null and an empty key seed count as no key seed.
            hasKeySeed = keySeed != null && keySeed.isNotEmpty()
            delegate.onSubPkgLoadHeader(packageConfig, tTAPkgInfo)

            val timeLineService = getAppContext().getService(MpTimeLineReporterService::class.java)
            val e = MpTimeLineReporterService.ExtraBuilder()
            e.put("name", packageConfig.root)
            timeLineService.addPoint("parse_ttpkg_header_end", e.build())
        }

        override fun onSubPkgLoadSuccess(packageConfig: PackageConfig, file: File, isSubPkg: Boolean, path: String?, size: Long) {
            HostLogger.logInfo(TAG, "onSubPkgLoadSuccess", isSubPkg, file.absolutePath, path, size)

            val appInfo = getAppContext().getAppInfo()
            val schemeInfo = appInfo.getSchemeInfo()
            val metaInfo = appInfo.getMetaInfo()
            // Only the main package ends its timing, adds request_ttpkg_end and reports success;
            // sub packages skip all three.
            if (!isSubPkg) {
                val root = packageConfig.root
                val performanceTiming = perfTimings[root]
                performanceTiming?.end(System.currentTimeMillis())

                val timeLineService: MpTimeLineReporterService = getAppContext().getService(MpTimeLineReporterService::class.java)
                val e = MpTimeLineReporterService.ExtraBuilder()
                e.put("name", root)
                timeLineService.addPoint("request_ttpkg_end", e.build())

                // getSchemeInfo is read again here, and !! throws if it is null.
                PkgLoadEventHelper.reportLoadSuccess(getAppContext(), appInfo.getSchemeInfo()!!, appInfo.getMetaInfo(), packageConfig, triggerType, path, size, -2, -2L)
            }

            // Order after the report: scheduler, version record, delegate, preload rules, then
            // async update, so the scheduler hears of the load before the caller's listener.
            getAppContext().getService(LaunchScheduler::class.java)
                    .notifySubPkgLoaded(packageConfig, file, isSubPkg, hasKeySeed)

            // The loaded version is recorded only when meta info exists; schemeInfo!! still throws
            // if scheme info is missing.
            if (metaInfo != null) {
                val applicationContext: Application = getAppContext().getApplicationContext()
                LoadedVersionRecorder.record(applicationContext, schemeInfo!!.getAppId(), metaInfo.getVersionCode())
            }

            delegate.onSubPkgLoadSuccess(packageConfig, file, isSubPkg, path, size)

            getAppContext().getService(PreloadRuleService::class.java)
                .notifyPkgLoadFinish(packageConfig.root)

            getAppContext().getService(AsyncUpdateManager::class.java).notifyPkgLoadSuccess(packageConfig, file)
        }

        override fun onSubPkgLoadStart(packageConfig: PackageConfig, isSubPkg: Boolean, file: File, path: String?) {
            HostLogger.logInfo(TAG, "onSubPkgLoadStart", isSubPkg, file.absolutePath, path)

            val timeLineService = getAppContext().getService(MpTimeLineReporterService::class.java)
            val appInfo = getAppContext().getAppInfo()
            val schemeInfo = appInfo.getSchemeInfo()
            val metaInfo = appInfo.getMetaInfo()
            // Main package only: the request-begin point records both wall-clock and
            // elapsed-realtime stamps, and a download-start event is reported.
            if (!isSubPkg) {
                val currentTimeMillis = System.currentTimeMillis()
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val requestExtra = MpTimeLineReporterService.ExtraBuilder()
                requestExtra.put("root", packageConfig.root)
                // Inside this branch isSubPkg is false, so pkg_type here is always 0.
                requestExtra.put("pkg_type", if (isSubPkg) 2 else 0)
                requestExtra.put("meta_type", metaInfo?.getGetFromType() ?: -1)
                requestExtra.put("request_type", 0)
                requestExtra.put("url", path)
                requestExtra.put("pkg_compress_type", 1)
                timeLineService.addPoint("request_ttpkg_begin", currentTimeMillis, elapsedRealtime, requestExtra.build())

                PkgLoadEventHelper.reportDownloadStart(getAppContext(), schemeInfo!!, metaInfo, packageConfig, triggerType)
            }

            val headerExtra = MpTimeLineReporterService.ExtraBuilder()
            headerExtra.put("root", packageConfig.root)
            headerExtra.put("pkg_type", if (isSubPkg) 2 else 0)
            // The header point takes meta_type from appInfo, while the request point uses
            // metaInfo's value or -1.
            headerExtra.put("meta_type", appInfo.getGetFromType())
            timeLineService.addPoint("parse_ttpkg_header_begin", headerExtra.build())
            delegate.onSubPkgLoadStart(packageConfig, isSubPkg, file, path)

            getAppContext().getService(PreloadRuleService::class.java)
                .notifyPkgDecodeStart(packageConfig.root)

            val root = packageConfig.root
            // The timing is created after the delegate and preload calls, with its own start time,
            // not the one captured for the request point.
            if (!isSubPkg) {
                val key = root
                val performanceService = getAppContext().getService(PerformanceService::class.java)
                val perfTimingDownload = performanceService.createPerformanceTimingObj("downloadPackage", System.currentTimeMillis(), root)
                perfTimings[key] = perfTimingDownload
            }
        }

        override fun onSubPkgLoadProgress(packageConfig: PackageConfig?, loadedSize: Int, downByte: Long, total: Long) {
            // Progress is only forwarded, with no reporting added.
            delegate.onSubPkgLoadProgress(packageConfig, loadedSize, downByte, total)
        }

        override fun onStreamLoadError(packageConfig: PackageConfig?, isSubPkg: Boolean, path: String, errorCode: ErrorCode, errorMsg: String) {
            HostLogger.logError(TAG, errorCode.getCode(), errorCode.desc, errorMsg)
            val appInfo = getAppContext().getAppInfo()
            val schemeInfo = appInfo.getSchemeInfo()
            val metaInfo = appInfo.getMetaInfo()
            // A load-fail event is reported only for the main package, while monitorLoadFail runs
            // for every error, and schemeInfo!! throws if scheme info is null.
            if (!isSubPkg) {
                PkgLoadEventHelper.reportLoadFail(getAppContext(), schemeInfo!!, metaInfo, packageConfig, triggerType, path, -1L, errorMsg, -2, -2L)
            }
            PkgLoadEventHelper.monitorLoadFail(schemeInfo!!, metaInfo, triggerType, errorMsg, errorCode.getMonitorStatus())
            delegate.onStreamLoadError(packageConfig, isSubPkg, path, errorCode, errorMsg)

            // With a null config the timing is not ended and preload rules are not told the load
            // finished.
            if (packageConfig != null) {
                if (!isSubPkg) {
                    val root = packageConfig.root
                    val performanceTiming = perfTimings[root]
                    performanceTiming?.end(System.currentTimeMillis())
                }

                getAppContext().getService(PreloadRuleService::class.java)
                    .notifyPkgLoadFinish(packageConfig.root)
            }
        }

        override fun onSubPkgLoadRetry(packageConfig: PackageConfig, errorCode: ErrorCode, type: String, oldUrl: String, newUrl: String) {
            HostLogger.logInfo(TAG, "onSubPkgLoadRetry", errorCode.getCode(), type, oldUrl)
            val appInfo = getAppContext().getAppInfo()
            val timeLineService = getAppContext().getService(MpTimeLineReporterService::class.java)
            // The request-end point is skipped only when oldUrl equals this exact message; any
            // other URL adds it.
            if (oldUrl != "Default failUrl, maybe decode local file failed.") {
                val e = MpTimeLineReporterService.ExtraBuilder()
                e.put("name", packageConfig.root)
                timeLineService.addPoint("request_ttpkg_end", e.build())
            }
            val root = packageConfig.root
            // Unlike success and error, retry ends the timing for the root without checking
            // whether it is a sub package.
            val performanceTiming = perfTimings[root]
            performanceTiming?.end(System.currentTimeMillis())
            // The retry's type string is reported as the failure message, with oldUrl as the path.
            PkgLoadEventHelper.reportLoadFail(getAppContext(), appInfo.getSchemeInfo()!!, appInfo.getMetaInfo(), packageConfig, triggerType, oldUrl, -1L, type, -2, -2L)
            delegate.onSubPkgLoadRetry(packageConfig, errorCode, type, oldUrl, newUrl)
        }
    }

    companion object {
        /**
         * Tag used by every log call in the listener.
         */
        const val TAG = "MiniAppStreamLoaderServiceImpl"
    }
}
