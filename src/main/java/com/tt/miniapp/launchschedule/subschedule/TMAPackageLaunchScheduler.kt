/*
 * Runs the cold launch of a package-based mini app. handleStartLaunch decides whether to show the
 * loading view and loads the file DAO (meta) through a Chain. On success it starts a background
 * meta and package update, stores the meta, and waits on RemoteDebugManager before calling
 * onRemoteDebugReady. That method combines two branches: one loads the app-service scripts, the
 * other parses the app config and then installs TTWebView if needed, ending in onTTWebViewReady.
 * Progress and flags are shared through loadStateManager and mApp services, and any failure is
 * reported to PageTimeline and passed to launchScheduler.startUpError.
 */
package com.tt.miniapp.launchschedule.subschedule

import android.util.Log

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.AbsLaunchScheduler
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.DependLaunchTask
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager
import com.bytedance.bdp.app.miniapp.pkg.app.MetaInvalidEvent
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppSources
import com.bytedance.bdp.app.miniapp.pkg.base.AsyncUpdateMetaCallback
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSourceType
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.app.miniapp.render.renderer.webview.TTWebViewService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.bytedance.bdp.appbase.service.protocol.skeleton.SkeletonService
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.appbase.launchoption.contextservice.LaunchInfoService
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.tt.miniapp.AppConfig
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.debug.RemoteDebugManager
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.manager.basebundle.prettrequest.PreTTRequestManager
import com.tt.miniapp.net.preconnect.TTRequestPreConnect
import com.tt.miniapp.report.pagetimeline.LoadFailedType
import com.tt.miniapp.report.pagetimeline.PageTimeline
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import com.tt.miniapp.view.webcore.WebPageCache
import android.os.SystemClock

class TMAPackageLaunchScheduler(app: MiniAppContext) : AbsLaunchScheduler(app) {

    companion object {
        private const val TAG = "TMAPackageLaunchScheduler"
    }

    init {
        // Posted once at construction, so the scheduler's hot-restart-ready switch is registered
        // before any launch starts; the two strings are task keys handled by DependLaunchTask.
        launchScheduler.postRun(object : DependLaunchTask("restart_ready", "dom_ready") {
            override fun run() {
                launchScheduler.enableHotRestartReady()
            }
        })
    }

    /**
     * Fixed launch type string reported by this scheduler.
     */
    override val launchType: String
        get() = "micro_app"

    override fun handleStartLaunch(schemaInfo: SchemaInfo, routeId: String) {
        super.handleStartLaunch(schemaInfo, routeId)
        // The load state is set to meta_requesting before the meta request, so any state reading
        // during the request sees this phase.
        loadStateManager.setLoadState("meta_requesting")
        timeLogger.logTimeDuration("startRequestMeta")
        mApp.getService(PageTimeline::class.java).metaLoadBegin(routeId)
        val cacheId = MiniAppSources.getFileDaoCacheId(schemaInfo)
        // A cached DAO is reused only if its meta is the latest. A stale one is treated as absent,
        // so the source state stays unset and the loading decision falls back to the launch
        // config.
        var fileDao = MiniAppSources.getFileDao(cacheId)?.takeIf { it.metaInfo.isLatestMeta }
        if (fileDao != null) {
            loadStateManager.setPkgSourceState(RequestType.preload)
        }
        checkShowLoadingView(fileDao, schemaInfo)

        // The map block runs after the DAO is loaded. Anything thrown in it, or by the load, lands
        // in catchJava. Nothing runs until start().
        mApp.getService(PkgSources::class.java).loadMiniAppFileDao()
            .map {
                // Access the JS runtime early so that it gets initialized
                mApp.getService(JsRuntimeService::class.java).jsRuntime
                mApp.getService(PageTimeline::class.java).metaLoadEnd(routeId, it.metaInfo)

                // The update result is ignored on success. On failure, only OFFLINE has an effect
                // (an offline switch), and it is skipped once the app is destroyed.
                launchTaskOptimizer.asyncUpdateMiniAppMetaAndPkg(object : AsyncUpdateMetaCallback {
                    override fun onSuccess(notFind: Boolean) {
                    }

                    override fun onFailure(meta: ErrorCode.META) {
                        // 如果 Activity 已结束、销毁，不走回退流程
                        if (mApp.isDestroyed) {
                            return
                        }
                        if (meta === ErrorCode.META.OFFLINE) {
                            launchScheduler.offline()
                        }
                    }
                })

                // The meta is stored on appInfo before preconnect and remote debug, so both run
                // with the fresh meta.
                mApp.appInfo.metaInfo = it.metaInfo
                TTRequestPreConnect.preConnect(mApp)

                // Package loading waits until remote debug is ready; onRemoteDebugReady receives
                // the same DAO.
                mApp.getService(RemoteDebugManager::class.java).openIfNeed {
                    onRemoteDebugReady(it)
                }
                updateRequestMetaSuccess(it)
            }.catchJava(Throwable::class.java,
                ICnCall<Throwable, Unit> { cause, _ ->
                    timeLogger.logError("TMAPackageLaunchScheduler_onAppInfoError",
                        Log.getStackTraceString(cause))
                    // Non-ErrorCodeEvent causes are wrapped as META.UNKNOWN, so startUpError
                    // always gets an ErrorCodeEvent.
                    val error = if (cause is ErrorCodeEvent) cause
                    else ErrorCodeEvent(ErrorCode.META.UNKNOWN, "handleStartLaunch error", cause)
                    // If toFailedType gives null, the failure type falls back to MetaFailed.
                    mApp.getService(PageTimeline::class.java)
                        .loadFailed(coldLaunchRouteId,
                            (error.toFailedType(LoadFailedType.MetaFailed) ?: LoadFailedType.MetaFailed),
                            Log.getStackTraceString(error))
                    launchScheduler.startUpError(error)
                    // An invalid-meta failure also writes false to the miniapp_meta_invalid
                    // setting.
                    if (cause is MetaInvalidEvent) {
                        MiniAppSettingsHelper.updateSettings("miniapp_meta_invalid", false)
                    }
                }
            ).start()
    }

    /**
     * Returns true only when the start page maps to a non-empty package list and the files exist.
     * The first file is checked, and the second too if there is one; any later ones are not
     * checked. Missing scheme info or an empty list gives false. Example: a list of [main, sub]
     * with only main on disk gives false.
     */
    private fun isLoadedPkg(dao: MiniAppFileDao): Boolean {
        val schemeInfo = mApp.appInfo.schemeInfo
        return schemeInfo?.let {
            val pageUrl = it.startPage
            val pkgs = dao.getPkgInfoDependByPageUrl(pageUrl ?: "").takeIf { it.isNotEmpty() }

            pkgs?.let {
                val value0 = dao.getPkgFile(it[0]).exists()
                val value1 = if (it.size > 1) dao.getPkgFile(it[1]).exists() else true
                value0 && value1
            } ?: false
        } ?: false
    }

    /**
     * Starts from the launch config value. Loading is turned off only when every condition holds:
     * a DAO is present, the skeleton strategy is 3 or 4, skeleton is enabled, the start page is in
     * skeletonPaths, a preloaded TTWeb page exists for the base bundle, and isLoadedPkg is true.
     * The result goes to both SkeletonService and the scheduler.
     */
    private fun checkShowLoadingView(dao: MiniAppFileDao?, info: SchemaInfo) {
        var showLoading = mApp.getService(MiniAppStatusService::class.java).miniAppLaunchConfig.isShowLoading
        dao?.let {
            val skeletonStrategy = mApp.getService(SkeletonService::class.java).getSkeletonStrategy()
            val enableSkeleton = mApp.getService(SkeletonService::class.java).enableSkeleton(info)
            if ((skeletonStrategy == 3 || skeletonStrategy == 4) && enableSkeleton) {
                val appConfig = it.appConfig
                // Without an app config the start page is "", and the next check then does not
                // pass.
                var start = appConfig?.let {
                    initStartPage(it)
                } ?: ""

                appConfig?.let { config ->
                    if (config.skeletonPaths.contains(start) && WebPageCache.existPreloadTTWeb(
                            it,
                            mApp.getService(MiniAppBaseBundleService::class.java).baseBundle
                        )
                    ) {
                        if (isLoadedPkg(it)) {
                            showLoading = false
                        }
                    }
                }
            }
        }

        mApp.getService(SkeletonService::class.java).showLoading = showLoading
        launchScheduler.updateStartLaunchStatus(showLoading)
    }

    /**
     * Assumes schemeInfo is non-null; the !! throws otherwise, and that throw happens outside the
     * chain's catch.
     */
    private fun onRemoteDebugReady(dao: MiniAppFileDao) {
        timeLogger.logTimeDuration("TMAPackageLaunchScheduler_downloadInstallMiniApp")
        loadStateManager.setLoadState("pkg_downloading")
        val schemeInfo = mApp.appInfo.schemeInfo!!
        var startPage = schemeInfo.startPage ?: ""
        mApp.getService(PageTimeline::class.java).pkgLoadEvent(coldLaunchRouteId, dao, startPage)

        Chain.create().asMulti()
            .appendJoin {
                mApp.getService(PkgSources::class.java)
                    .loadAppServicePath(startPage).join { paths ->
                        loadStateManager.startUpSubPkgCount = paths.size //预加载子包数量
                        val start = SystemClock.elapsedRealtime()
                        // loadAppService reports a failure as a nullable value. A non-null error
                        // is rethrown so the catch below reports it, and readiness timing is
                        // recorded only when loading succeeds.
                        loadAppService(paths).map {
                            if (it != null) {
                                throw it
                            }
                            mApp.getService(PageTimeline::class.java).appServiceReady(coldLaunchRouteId, SystemClock.elapsedRealtime() - start)
                        }
                    }
            }
            .appendJoin {
                // The second branch records the package source and flags, then parses the app
                // config.
                loadStateManager.setPkgSourceState(dao.metaInfo.triggerType.mainType)

                val pkgs = dao.getPkgInfoDependByPageUrl(startPage).takeIf { it.isNotEmpty() }

                pkgs?.let {
                    // The flags come from the first package and, if present, the second.
                    // isLocalSubPkg is left untouched for single-package pages, and an empty list
                    // leaves all three untouched.
                    loadStateManager.isIndependentPkg = it[0].isIndependent
                    loadStateManager.isLocalBasePkg =
                        dao.getPkgReaderAndCached(it[0]).sourceType == PkgSourceType.Local
                    if (it.size > 1) {
                        loadStateManager.isLocalSubPkg =
                            dao.getPkgReaderAndCached(it[1]).sourceType == PkgSourceType.Local
                    }
                }

                // Counts every package in the meta, not only those the start page needs.
                loadStateManager.pkgConfigCount = dao.metaInfo.pkgList.size
                val timeLineService = mApp.getService(MpTimeLineReporterService::class.java)
                timeLineService.addPoint("parse_json_begin", null)
                // Wall-clock time is taken here to measure the app config parse reported to
                // appConfigReady.
                val start = System.currentTimeMillis()
                dao.loadAppConfig(startPage, schemeInfo.isPreviewVersion).map {
                    mApp.getService(PageTimeline::class.java).appConfigReady(coldLaunchRouteId, System.currentTimeMillis() - start)
                    timeLineService.addPoint("parse_json_end", null)
                    it
                }.join { appConfig: AppConfig ->
                    mApp.getService(AppConfigManager::class.java).appConfig = appConfig
                    mApp.getService(LaunchInfoService::class.java).initColdLaunchOption(null)
                    PreTTRequestManager.prefetchOnLaunch(mApp, appConfig)

                    // A null from startInstallTTWebViewIfNeed means the window was already set up
                    // synchronously; Chain.simple(Unit) keeps the join's type.
                    val page = initStartPage(appConfig)
                    // 下载webview的逻辑
                    startInstallTTWebViewIfNeed(appConfig, page) ?: Chain.simple(Unit)
                }
            }.combine { }
            .catchJava(Throwable::class.java,
                ICnCall<Throwable, Unit> { cause, _ ->
                    BdpLogger.e("important_key_log", "onRemoteDebugReady error :" + Log.getStackTraceString(cause))
                    // Non-ErrorCodeEvent causes become DOWNLOAD.UNKNOWN, and JscFailed is the
                    // fallback failure type.
                    val error = if (cause is ErrorCodeEvent) cause
                    else ErrorCodeEvent(ErrorCode.DOWNLOAD.UNKNOWN, "miniapp startup error", cause)
                    mApp.getService(PageTimeline::class.java)
                        .loadFailed(coldLaunchRouteId,
                            (error.toFailedType(LoadFailedType.JscFailed) ?: LoadFailedType.JscFailed),
                            Log.getStackTraceString(error))
                    launchScheduler.startUpError(error)
                }
            ).start()
        // Called as soon as start() returns, independent of the chain's result, because errors are
        // handled inside catchJava.
        onRemoteDebugFinish()
    }

    /**
     * The final launch step on every path that does not fail: sets up the window root for the
     * page, then marks install success.
     */
    private fun onTTWebViewReady(config: AppConfig, page: String) {
        BdpLogger.i(TAG, "onTTWebViewReady", page)
        viewWindowRoot.setupLaunch(config, page, coldLaunchRouteId)
        launchScheduler.updateInstallSuccess()
    }

    /**
     * Returns an install chain when TTWebView must be installed, otherwise null. A stateCode of 0
     * is success. Any other code fails the launch only if TTWebView rendering is forced for the
     * page; otherwise it falls back to the native webview. Each outcome records a result string
     * and its cost.
     */
    internal fun startInstallTTWebViewIfNeed(config: AppConfig, page: String) = run {
        BdpLogger.i(TAG, "startInstallTTWebViewIfNeed", page)
        val ttWeb = mApp.getService(TTWebViewService::class.java)
        val loader = mApp.getService(LoadStateManager::class.java)
        if (ttWeb.isNeedInstallTTWebView(page)) {
            ttWeb.install(true, page).map { result ->
                if (result.stateCode == 0) {
                    BdpLogger.i(TAG, "download ttwebview success")
                    loader.ttwebViewLoadResult = "success"
                    loader.downloadTTWebViewCost = result.duration
                    onTTWebViewReady(config, page)
                } else {
                    if (mApp.getService(TTWebViewService::class.java).isForceTTWebViewRender(page)) {
                        BdpLogger.e(TAG, "download ttwebview failed $result")
                        loader.ttwebViewLoadResult = "fail"
                        loader.downloadTTWebViewCost = result.duration
                        // Thrown inside map, so it reaches onRemoteDebugReady's catch and is
                        // reported as TTWEBVIEW_INSTALL_ERROR.
                        throw ErrorCodeEvent(ErrorCode.DOWNLOAD.TTWEBVIEW_INSTALL_ERROR,
                            "ttwebview download failed")
                    }
                    BdpLogger.i(TAG, "fallback native webview $result")
                    loader.ttwebViewLoadResult = "fallback"
                    loader.downloadTTWebViewCost = result.duration
                    onTTWebViewReady(config, page)
                }
            }
        } else {
            BdpLogger.i(TAG, "don't need to download ttwebview")
            loader.ttwebViewLoadResult = "no"
            // No install took place, so the cost is recorded as 0.
            loader.downloadTTWebViewCost = 0L
            onTTWebViewReady(config, page)
            null
        }
    }
}
