/*
 * Drives the mini app launch sequence through the LaunchScheduler service of the app context:
 * cold-launch startup, remote schema checks, JS runtime and app-service script loading, meta
 * updates, start-page resolution and warm restarts from a new intent. Services come from mApp on
 * first use and are cached in lazy delegates. Readiness is tracked as named scheduler tasks:
 * onRenderViewReady and onJsCoreReady mark "render_view_ready" and "js_core_ready", and a
 * dependent task registered at construction calls onEnvironmentReady once both are marked. Start
 * pages are checked against the config page list and then passed through host-specific redirect
 * maps. Subclasses supply launchType and may override the open hooks.
 */
package com.bytedance.bdp.app.miniapp.business.launch.contextservice

import android.util.Log

import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.block.contextservice.BlockPageManager
import com.bytedance.bdp.app.miniapp.business.render.helper.RenderHelper
import com.bytedance.bdp.app.miniapp.business.route.contextservice.AppRouteEventService
import com.bytedance.bdp.app.miniapp.business.windowresize.AppWindowResizeService
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.base.AppServicePath
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.base.abtest.LaunchTaskAbTest
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.history.BdpAppHistoryService
import com.bytedance.bdp.appbase.meta.impl.meta.RequestResultInfo
import com.bytedance.bdp.appbase.network.BdpNetworkManager
import com.bytedance.bdp.appbase.service.protocol.domains.DomainService
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService
import com.tt.SafeBundle
import com.tt.miniapp.AppConfig
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.event.external.search.SearchEventHelper
import com.tt.miniapp.jsbridge.JsRuntimeCache
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.launch.MiniAppLaunchConfig
import com.tt.miniapp.manager.netapi.impl.SchemaCheckerRequester
import com.tt.miniapp.page.AppbrandViewWindowRoot
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.preload.PreloadInfoRecorder
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapp.report.TimeLogger
import com.tt.miniapp.report.pagetimeline.CollectEndType
import com.tt.miniapp.report.pagetimeline.PageTimeline
import com.tt.miniapp.report.pagetimeline.RouteType
import com.tt.miniapp.util.ChannelUtil
import com.tt.miniapp.util.PageUtil
import com.tt.miniapphost.util.ElapsedTimer
import com.tt.miniapphost.util.ProcessNameUtils

/**
 * Base class of the mini app launch flow; schedules its launch tasks through [LaunchScheduler].
 * @see LaunchScheduler
 */
abstract class AbsLaunchScheduler(val mApp: MiniAppContext) {
    companion object {
        const val TAG = "AbsLaunchScheduler"
    }

    /**
     * Launch kind name that each concrete scheduler must provide.
     */
    abstract val launchType: String

    /**
     * Unlike the delegates below, this one uses the default synchronized lazy mode; the others use
     * NONE, so their first initialization takes no lock.
     */
    private val appConfigManagerDelegate = lazy { mApp.getService(AppConfigManager::class.java) }
    val appConfigManager
        get() = appConfigManagerDelegate.value

    private val launchSchedulerDelegate = lazy(LazyThreadSafetyMode.NONE) { mApp.getService(LaunchScheduler::class.java) }
    val launchScheduler
        get() = launchSchedulerDelegate.value

    private val launchTaskOptimizerDelegate = lazy(LazyThreadSafetyMode.NONE) { mApp.getService(LaunchTaskOptimizer::class.java) }
    val launchTaskOptimizer
        get() = launchTaskOptimizerDelegate.value

    private val loadStateManagerDelegate = lazy(LazyThreadSafetyMode.NONE) { mApp.getService(LoadStateManager::class.java) }
    val loadStateManager
        get() = loadStateManagerDelegate.value


    private val timeLoggerDelegate = lazy(LazyThreadSafetyMode.NONE) { mApp.getService(TimeLogger::class.java) }
    val timeLogger
        get() = timeLoggerDelegate.value

    /**
     * The window root is resolved once and cached, while relaunchIfNeed and restartOnNewIntent
     * look it up from MiniAppViewService each time.
     */
    private val viewWindowRootDelegate = lazy(LazyThreadSafetyMode.NONE) { mApp.getService(MiniAppViewService::class.java).viewWindowRoot }
    val viewWindowRoot: AppbrandViewWindowRoot
        get() = viewWindowRootDelegate.value

    /**
     * Empty until handleStartLaunch stores the cold-launch route id; only this class can change
     * it.
     */
    var coldLaunchRouteId: String = ""
        private set

    /**
     * Property initializers and init blocks run in textual order, so launchSchedulerDelegate must
     * stay declared above this block or launchScheduler would be read before its delegate exists.
     */
    init {
        // environment_ready runs once both the render view and the JS core are ready
        launchScheduler.postRun(object : DependLaunchTask("environment_ready", listOf("render_view_ready", "js_core_ready")) {
            override fun run() {
                // Looks the scheduler up again instead of using the cached property; either path
                // returns the same service from mApp.
                mApp.getService(LaunchScheduler::class.java).onEnvironmentReady()
            }
        })
    }

    /**
     * Marks one of the two dependencies of environment_ready; an override that skips super does
     * not mark it here.
     */
    open fun onRenderViewReady() {
        launchScheduler.markTaskDone("render_view_ready")
    }

    private fun remoteValidateSchema() {
        // Runs only after the "bind_view" task is done; the body then moves the network check onto
        // BdpPool so the scheduler task itself returns at once.
        launchScheduler.postRun(object : DependLaunchTask("tma_validate_schema", "bind_view") {
            override fun run() {
                // validate the schema remotely on a pool thread

                if (ChannelUtil.isLocalTest()) {
                    // Local-test channels use remoteValidate, all others use remoteValidateOnline;
                    // each run builds a new SchemaCheckerRequester.
                    BdpPool.execute(object:Runnable{
                        override fun run() {
                            SchemaCheckerRequester().remoteValidate(mApp)
                        }

                    })
                } else {
                    BdpPool.execute(object:Runnable{
                        override fun run() {
                            SchemaCheckerRequester().remoteValidateOnline(mApp)
                        }
                    })
                }
            }

        })
    }

    private fun reportMpOpenOnWarmStart() {
        BdpLogger.d(TAG, "reportMpOpenOnWarmStart")
        // The false argument marks the open event as a warm start; the cast throws
        // ClassCastException if mApp is not a BdpAppContext.
        InnerEventHelper.mpOpen(mApp as BdpAppContext, false)
    }


    /**
     * Invoked from the success branch of loadAppService after the main JS is loaded; marking
     * js_core_ready can release environment_ready if the render view is already marked.
     */
    open fun onJsCoreReady() {
        launchScheduler.markTaskDone("js_core_ready")
        mApp.getService(AppRouteEventService::class.java).onJsCoreReady()
        mApp.getService(AppWindowResizeService::class.java).onJsCoreReady();
    }

    fun onRemoteDebugFinish() {
        BdpManager.getInst().getService(BdpAppHistoryService::class.java).addToRecentApps(mApp.appInfo)

        // pre-resolve DNS for the request domains
        val domainMap = mApp.getService(DomainService::class.java).getDomainMap()
        // Only the "request" domain list is pre-resolved; a missing map passes null.
        BdpNetworkManager.with(mApp.applicationContext).preResolveDns(domainMap?.get("request"))
        launchTaskOptimizer.requestSuffixMeta()
        // Ad-site metas get the not-supported view after the other steps above have still run.
        if (mApp.appInfo.metaInfo?.isAdSite == true) {
            launchScheduler.showNotSupportView();
        }
    }


    /**
     * relaunch if new intent Schema has StartPage;
     */
    private fun relaunchIfNeed() : Boolean {
        // relaunch
        val handledPage = mApp.appInfo.schemeInfo?.startPage
        // A new intent without a start page never relaunches.
        if (handledPage.isNullOrEmpty()) {
            return false
        }
        val appConfig = mApp.getService(AppConfigManager::class.java).appConfig
        // Without a loaded app config there is nothing to compare against, so no relaunch.
        if (appConfig != null) {
            // relaunch when new StartPage not equal to current page;
            val currentPage = mApp.getService(MiniAppViewService::class.java).viewWindowRoot.currentPageUrl
            var startPage = handledPage
            // An invalid start page falls back to the config entry path; the !! throws if that
            // entry path is null.
            if (!PageUtil.isPageValidate(appConfig, startPage)) {
                startPage = appConfig.mEntryPath!!
            }
            // same path and query as the current page: nothing to relaunch
            if ((PageUtil.getCleanPath(startPage) == PageUtil.getCleanPath(currentPage) &&
                            PageUtil.equalQuery(startPage, currentPage))) {
                return false
            }
            // relaunch Page;
            appConfig.isBackToHome = false
            val renderType = RenderHelper.getRenderType(mApp, startPage)
            // Stores the chosen page and render type so restartOnNewIntent can read it back via
            // getRealStartPage.
            mApp.getService(LaunchScheduler::class.java).setRealStartPage(startPage, renderType)
            BdpLogger.i(TAG, "handledPage ", startPage, " currentPage ", currentPage)
            return true
        }
        return false
    }

    private fun loadJsRuntime(info: SchemaInfo) {
        BdpLogger.i(TAG, "loadJsRuntime")
        // The idle JS core is preloaded only when the cache has nothing usable for this schema;
        // either way load_js_runtime is marked done.
        if (!JsRuntimeCache.existAvailable(info)) {//并且不存在可用的preload
            JsRuntimeCache.preloadIdleJsc()
        }
        launchScheduler.markTaskDone("load_js_runtime")
    }

    /**
     * Logs the background reason code and lets the anchor view dismiss itself with that same
     * reason.
     */
    open fun beforeBackGround(reason: Int) {
        mApp.getService(TimeLogger::class.java).logTimeDuration("AbsLaunchScheduler_goBackGround", reason.toString())
        mApp.getService(MiniAppViewService::class.java).anchorView.dismissBeforeExit(reason)
    }

    /**
     * Resolves the start page from the launch schema, records it with its render type in the
     * scheduler and returns it to the caller.
     */
    fun initStartPage(config: AppConfig): String {
        mApp.getService(TimeLogger::class.java).logTimeDuration("AbsLaunchSchedulerinitStartPage")
        val handledPage = mApp.appInfo.schemeInfo?.startPage
        val realStartPage = getRealStartPage(config, handledPage)
        val renderType = RenderHelper.getRenderType(mApp, realStartPage)
        mApp.getService(LaunchScheduler::class.java).setRealStartPage(realStartPage, renderType)
        return realStartPage
    }

    open fun onDomReady(pageUrl: String) {
        mApp.getService(TimeLogger::class.java).logTimeDuration("AbsLaunchScheduler_onDomReady")
        // Checks preload rules for the page that finished DOM loading.
        mApp.getService(PkgSources::class.java).checkAppConfigPreloadRule(pageUrl)

        // Snapshot updates are enabled first and only then notified.
        launchScheduler.enableUpdateSnapShot(true)
        launchScheduler.notifyUpdateSnapShot()
    }

    /**
     * Returns a chain whose result is the first script error, or null on success. Every path is
     * first posted, then the route service is told, then every path is executed, so no script runs
     * before all are posted.
     */
    fun loadAppService(pathList: List<AppServicePath>) : Chain<Throwable?> {
        mApp.getService(TimeLogger::class.java).logTimeDuration("JsTMARuntime_startLoadAppServiceJs")
        loadStateManager.setLoadState("cp_js_loading")
        val cpJsEvalTime = ElapsedTimer.start()

        // Reports a "fail" load result with elapsed time and stack trace, and logs the same trace
        // to the time logger.
        fun loadException(e: Throwable){
            InnerEventHelper.mpCpJsLoadResult(mApp as BdpAppContext, "fail", ElapsedTimer.stopOf(cpJsEvalTime), Log.getStackTraceString(e))
            mApp.getService(TimeLogger::class.java).logError("JsTMARuntime_loadAppServiceError", Log.getStackTraceString(e))
        }

        // An empty list records a failure event but returns a chain holding null.
        if (pathList.isEmpty()) {
            loadException(IllegalArgumentException("load app service pkgInfoList is empty"))
            return Chain.simple<Throwable?>(null)
        }
        val jsRuntime = mApp.getService(JsRuntimeService::class.java).jsRuntime
        if (null != jsRuntime) {
            val loadChain = Chain.create<Throwable?>()
                    .postOnOWN()
                    .asList<AppServicePath> { _, _ -> pathList }
                    .eachJoin { _, appServicePath -> jsRuntime.postJsFileIfNot(appServicePath.path) }
                    .map { _, _ -> mApp.getService(AppRouteEventService::class.java).onJsCorePosted() }
                    .asList<AppServicePath> { _, _ -> pathList }
                    .eachJoin { _, appServicePath -> jsRuntime.exeJsFileIfNot(appServicePath.path) }
                    .map { _, throwables ->
                        val e = throwables.firstOrNull { it != null }
                        if (e != null) {
                            loadException(e)
                        } else {
                            // Success order: render timing and the "rendering" state are set
                            // before onMainJsLoaded and onJsCoreReady, then success is reported
                            // and the re-enter guide is preloaded.
                            mApp.getService(TimeLogger::class.java).logTimeDuration("JsTMARuntime_loadAppServiceSuccess")
                            loadStateManager.startRenderTime()
                            loadStateManager.setLoadState("rendering")
                            mApp.getService(LaunchScheduler::class.java).onMainJsLoaded()
                            onJsCoreReady()
                            InnerEventHelper.mpCpJsLoadResult(mApp as BdpAppContext, "success", ElapsedTimer.stopOf(cpJsEvalTime), "")
                            launchTaskOptimizer.preloadReenterGuide()
                        }
                        e
                    }
                    .certain { _, throwable, throwable2 -> throwable2 ?: throwable }
            return loadChain
        }
        // A missing JS runtime yields an engine-setup error without going through loadException.
        return Chain.simple<Throwable?>(ErrorCodeEvent(ErrorCode.JSCORE.TMG_SETUP_ENGINE_ERROR, "can not get JsRuntime"))
    }

    fun updateRequestMetaSuccess(dao: MiniAppFileDao) {

        val appInfo = mApp.appInfo
        val metaInfo = dao.metaInfo
        timeLogger.logTimeDuration("AbsLaunchScheduler_requestAppInfoSuccess", "${metaInfo.type}")

        // Meta read from the cache is flagged as local for the load state manager.
        val isLocalMeta = metaInfo.source.id == RequestResultInfo.GET_FROM_CACHE
        loadStateManager.isLocalMeta = isLocalMeta

        // The new meta is stored on appInfo before the scheduler is notified below, so
        // requestAppInfoSuccess sees it.
        appInfo.metaInfo = metaInfo
        timeLogger.logTimeDuration("AbsLaunchScheduler_AppInfoUpdatedAfterRequest")

        // Under the new strategy the jump list is updated on the calling thread; otherwise it runs
        // as a non-cancellable CPU task.
        if (LaunchTaskAbTest.isNewStrategy()) {
            InnerHostProcessBridge.updateJumpList(
                appInfo.appId, mApp.uniqueId, false,
                false, metaInfo.isSpecial
            )
        } else {
            BdpTask.Builder().nonCancel().onCPU()
                .runnable {
                    InnerHostProcessBridge.updateJumpList(
                        appInfo.appId, mApp.uniqueId, false,
                        false, metaInfo.isSpecial
                    )
                }
                .start()
        }


        launchScheduler.requestAppInfoSuccess(appInfo)

        // Records the launch version and refreshes settings from the new meta only after the
        // scheduler has been notified.
        dao.markLaunchVersionCode()
        launchTaskOptimizer.updateSettingsWithMeta()
    }

    /**
     * Cold-launch entry: stores the route id, starts temp-dir cleanup asynchronously, creates the
     * JS runtime, then marks load_js_runtime and queues the schema check that waits for bind_view.
     */
    open fun handleStartLaunch(info: SchemaInfo, coldLaunchRouteId: String) {
        this.coldLaunchRouteId = coldLaunchRouteId
        mApp.getService(TimeLogger::class.java).logTimeDuration(TAG + "_handleStartLaunch")
        //start cleaning in separate thread and proceed with subsequent launched tasks
        mApp.getService(FileService::class.java).cleanTempDirAsync(5000)
        mApp.getService(JsRuntimeService::class.java).initJsRuntime(null)
        loadJsRuntime(info)
        launchTaskOptimizer.startCacheSpecialCrossProcessData()

        mApp.getService(BlockPageManager::class.java).handleColdLaunch()
        remoteValidateSchema()
    }

    /**
     * Example: "pages/detail?id=3" with "pages/detail" in pageList becomes redirectPath of
     * "pages/detail" plus "?id=3"; a page missing from the list logs an error and falls back to
     * the entry path.
     */
    private fun getRealStartPage(config: AppConfig, startPage: String?): String {
        if (!startPage.isNullOrEmpty()) {
            val path: String = PageUtil.getCleanPath(startPage)
            // A null or empty page list skips both the match and the error log and uses the entry
            // path.
            if (config.pageList != null && config.pageList.size > 0) {
                if (config.pageList.contains(path)) {
                    val query = PageUtil.getQuery(startPage)
                    return when {
                        // The query is re-appended after redirection, so a redirected page keeps
                        // the original query.
                        !query.equals("") -> redirectPath(config, path) + "?" + query
                        else -> redirectPath(config, path)
                    }
                }
                else {
                    mApp.getService(TimeLogger::class.java).logError("AbsLaunchScheduler_startpage_not_found", startPage)
                }
            }
        }
        return redirectPath(config, config.mEntryPath)
    }

    /**
     * Replaces a page path with a host-specific one only when redirects are enabled, the host app
     * has a map, the path is a key in it and the host version passes compareVersion; every other
     * case returns the path unchanged.
     */
    private fun redirectPath(config: AppConfig, pagePath: String): String {
        val hostInfoService = mApp.getService(HostInfoService::class.java)
        val hostInfo = hostInfoService.regularHostAppInfo
        if (config.redirectLabel && config.hostRedirectMap != null && config.hostRedirectMap.containsKey(hostInfo.appName)) {
            val map = config.hostRedirectMap!![hostInfo.appName]
            if (map != null && map.containsKey(pagePath)) {
                // The map entry is cast to RedirectItem; the cast throws if the stored value has
                // another type.
                val item = map[pagePath] as AppConfig.RedirectItem
                if (item.compareVersion(hostInfo.versionCode)) {
                    BdpLogger.i(TAG, "compareVersion success," +
                            "hostVersion:${hostInfo.versionCode},supported minVersion:${item.minVersion}")
                    BdpLogger.i(TAG, "redirect path success: old path:$pagePath, new path:${item.path}")
                    return item.path
                }
                else {
                    BdpLogger.i(TAG, "compareVersion failed," +
                            "hostVersion:${hostInfo.versionCode},supported minVersion:${item.minVersion}")
                }
            }
            else {
                if (map != null) {
                    BdpLogger.i(TAG, "$pagePath is not in the redirection map of " +
                            "${hostInfo.appName}, keys of the map are ${map.keys}")
                }
                else {
                    BdpLogger.i(TAG, "the redirection map of ${hostInfo.appName} is null")
                }
            }
        }
        BdpLogger.i(TAG, "$pagePath doesn't need to redirect")
        return pagePath
    }

    /**
     * Warm start from a new intent: reports search and route events, decides on a relaunch, starts
     * a WarmBoot route timeline, then either relaunches or flushes pending permissions.
     */
    open fun restartOnNewIntent(info: SchemaInfo, bundle: SafeBundle?) {
        mApp.getService(TimeLogger::class.java).logTimeDuration("AbsLaunchScheduler_restartOnNewIntent", info.toString())
        SearchEventHelper.init(mApp.appInfo.launchFrom, mApp.appInfo.schemeInfo)
        SearchEventHelper.onRelaunched(mApp as BdpAppContext)
        mApp.getService(AppRouteEventService::class.java).onAppLaunch()

        mApp.getService(MiniAppViewService::class.java).anchorView.update()

        val isReLaunch = relaunchIfNeed()

        val permissionService: BdpPermissionService = BdpManager.getInst().getService(
            BdpPermissionService::class.java
        )

        // Falls back to the current time when there is no bundle or key; the consumed keys are
        // then removed so later reads of the same bundle do not see them.
        val start = bundle?.getLong("mp_open_app_schema_timestamp", System.currentTimeMillis())
            ?: System.currentTimeMillis()

        bundle?.remove("mp_open_app_schema_timestamp")

        bundle?.remove("mp_open_app_schema_cputime")

        val startType = bundle?.getString("mp_start_mode", "") ?: ""

        // page timeline route monitoring
        val routeId = bundle?.getString("bdp_open_route_id")?.takeIf {PageTimeline.checkRouteIdAvailable(it)}
            ?: PageTimeline.createRouteId()
        bundle?.remove("bdp_open_route_id")

        val routeStartTs = bundle?.getLong("bdp_open_start_timestamp") ?: System.currentTimeMillis()
        bundle?.remove("bdp_open_start_timestamp")

        // Outside the main process the cost is now minus the schema timestamp, e.g. start 1000 and
        // now 1250 gives 250.
        val routeScheduleCost = when(ProcessNameUtils.isMainProcess(mApp.applicationContext)) {
            true -> -1L  //-1表示不可累计耗时
            else -> System.currentTimeMillis() - start
        }
        mApp.getService(PageTimeline::class.java).routeStart(routeId, RouteType.WarmBoot, info, startType, routeStartTs, routeScheduleCost)

        // On relaunch the hot-launch flag is set and the page switch is posted to the main thread
        // with the same route id, then pending permission requests are cleared.
        if (isReLaunch) {
            launchScheduler.setHotLaunch(true)
            val realStartPath = mApp.getService(LaunchScheduler::class.java).getRealStartPage()

            BdpPool.postMain {
                val viewWindowRoot = mApp.getService(MiniAppViewService::class.java).viewWindowRoot
                viewWindowRoot.reLaunchByUrl(realStartPath, routeId)
            }
            permissionService.cleanAllPendingList()
        } else {
            // Without a relaunch, pending permission requests run against the current activity
            // (the !! throws if none) and the route is closed as NoRoute.
            permissionService.forceExecutePendingRequest(mApp.currentActivity!!, "bpea-miniapp_launchScheduler_restartOnNewIntent_permission")
            mApp.getService(PageTimeline::class.java).collectEnd(routeId, CollectEndType.NoRoute, "no_route")
        }

        val launchConfig = MiniAppLaunchConfig.convert(bundle)
        // Float-style view state is restored only when no relaunch happened.
        if (!isReLaunch && launchConfig != null && launchConfig.isLaunchWithFloatStyle) {
            mApp.getService(MiniAppViewService::class.java).onRestartXScreenViewState()
        }

        PreloadInfoRecorder.updatePreloadRecord(mApp as BdpAppContext, System.currentTimeMillis())
        reportMpOpenOnWarmStart()
    }

    /**
     * Empty hook that subclasses can override; this class never calls it.
     */
    open fun onPluginLoadMainAppService() {

    }
}
