/*
 * Sets up the mini app runtime in the current process, choosing a path by which process it runs
 * in. init picks initMainProcess for the host's main process or initMiniProcess for a process
 * whose name contains ":miniapp". Both paths read the trace flag and IO pool option from settings
 * and then call initCommon, which brings up logging, services, IPC, locale and report configs. The
 * main path also records the first init time, prepares local caches, triggers preloading and
 * registers a logout listener that runs finishAllMiniApp. The inited flag and sFirstInitTimestamp
 * are the state kept across calls.
 */
package com.bytedance.bdp.app.miniapp.core

import android.app.Application
import android.content.Context
import android.os.SystemClock
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppLogHelper
import com.bytedance.bdp.app.miniapp.base.helper.StartUpModeHelper
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.launchcache.MiniAppPkgCleaner
import com.bytedance.bdp.app.miniapp.launchcache.SilenceUpdateManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.event.BdpAppEventReportRules
import com.bytedance.bdp.appbase.base.language.LocaleManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper
import com.bytedance.bdp.appbase.strategy.BdpAppStrategyService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.service.init.BdpGlobalInitializerService
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.bytedance.bdp.serviceapi.defaults.i18n.BdpI18nService
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpLogoutCallback
import com.bytedance.bdp.serviceapi.hostimpl.devtool.BdpDevToolService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.MiniAppInitializer
import com.tt.miniapp.ad.service.BdpAdDependService
import com.tt.miniapp.base.file.localcache.MiniAppLocalCacheManager
import com.tt.miniapp.base.file.transfer.MiniAppUserDirTransferManager
import com.tt.miniapp.cpu.JatoController
import com.tt.miniapp.debug.devtool.BdpDevToolDebugServer
import com.tt.miniapp.entity.AppJumpListManager
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.event.remedy.InnerEventHandler
import com.tt.miniapp.manager.HostActivityManager
import com.tt.miniapp.manager.SnapshotManager
import com.tt.miniapp.offlinezip.OfflineZipManager
import com.tt.miniapp.preload.PreloadInfoRecorder
import com.tt.miniapp.process.manage.MiniAppProcessManager
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.util.ChannelUtil
import com.tt.miniapphost.LocalCacheProvider
import com.tt.miniapphost.MiniAppHostManager
import com.tt.miniapphost.startup.StartupHelper
import com.tt.miniapphost.util.AppContextHolder
import java.util.Locale

object MiniAppIniter {
    private const val TAG: String = "MiniAppIniter"

    /**
     * Passed to the PatchProxy.proxy call at the top of each method; when that call reports
     * isSupported, the method returns the proxied result, or returns early, without running its
     * own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @Volatile
    private var inited: Boolean = false

    /**
     * elapsedRealtime of the first initMainProcess in this process; it stays null in mini app
     * processes and before that call, so getFistInitTimestamp can return null.
     */
    private var sFirstInitTimestamp: Long? = null

    fun getFistInitTimestamp(): Long? {
        return sFirstInitTimestamp
    }

    fun isInited(): Boolean {
        return inited
    }

    /**
     * A plain substring match, so a name such as "pkg:miniapp0" counts while the main process name
     * "pkg" does not.
     */
    private fun isMiniProcess(processName: String): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(processName), this, changeQuickRedirect, false, 9554)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return processName.contains(":miniapp")
    }

    /**
     * Order here: JatoController and pool threads first, then thread, trace and IO options from
     * settings, then initCommon with false, then mini-app-specific init and context preload, and
     * last a settings refresh tagged "init_mini_process".
     */
    private fun initMiniProcess(application: Application) {
        if (PatchProxy.proxy(arrayOf<Any?>(application), this, changeQuickRedirect, false, 9559).isSupported) {
            return
        }
        BdpLogger.i(TAG, "initMiniProcess")
        JatoController.init()
        BdpPool.preStartPoolThreads()
        val context: Context = application
        // The urgent insert setting defaults to true, so main-task triggering is disabled only
        // when the setting is explicitly off.
        if (!SettingsDAO.getBoolean(context, true, Settings.BDP_THREAD_CONFIG,
                Settings.BdpThreadConfig.ENABLE_URGENT_INSERT)) {
            BdpPool.disableTriggerMainTask()
        }
        val isOpen = SettingsDAO.getBoolean(context, true, Settings.BDP_TRACE_CONFIG,
                Settings.BdpTraceConfig.isOpen)
        BdpTrace.setTraceEnable(isOpen)
        // ioOpt defaults to false, unlike the trace flag above, which defaults to true.
        BdpPool.ioOpt = SettingsDAO.getBoolean(context, false, Settings.BDP_ROUTE_OPT_AB,
                Settings.BdpRouteOptAb.IOThreadOpt)
        initCommon(application, false)
        // Queued as an IO task, so initMiniProcess returns without waiting for this check.
        BdpPool.execute(BdpTask.TaskType.IO) {
            // The dev tool bridge is only wired up for local test builds.
            if (ChannelUtil.isLocalTest() && ProcessUtil.isMiniAppProcess(application)) {
                BdpManager.getInst().getService(BdpDevToolService::class.java).initWrangler(application)
            }
        }
        MiniAppInitializer.initInMiniAppProcess(context, false)
        MiniAppContextManager.preloadContextInMiniProcess()
        BdpInnerSettingsHelper.updateSettings("init_mini_process", false)
        MiniAppSettingsHelper.updateSettings("init_mini_process", false)
    }

    @Synchronized
    fun init(initParam: MiniAppInitParam): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(initParam), this, changeQuickRedirect, false, 9558)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (inited) {
            return true
        }
        val hostApplication = BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
        try {
            val curProcessName = ProcessUtil.getCurProcessName(hostApplication)
            // The main process is tested first, so its name is never matched against ":miniapp".
            if (ProcessUtil.isMainProcess(hostApplication)) {
                initMainProcess(hostApplication, initParam)
                inited = true
                return true
            }
            if (isMiniProcess(curProcessName)) {
                initMiniProcess(hostApplication)
                inited = true
                return true
            }
            BdpLogger.w(TAG,
                    "init error: current process is $curProcessName, not miniapp process or host process")
        } catch (t: Throwable) {
            // The throwable is logged and not rethrown; the caller sees only the false result.
            BdpLogger.e(TAG, "init error:", t)
        }
        return false
    }

    /**
     * Returns at once; the work runs on the IO pool. App contexts are finished first, then the
     * local cache provider is prepared before all mini app storage is cleaned. Any exception is
     * logged and stops the remaining steps.
     */
    fun finishAllMiniApp(application: Application, from: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(application, from), this, changeQuickRedirect, false, 9557).isSupported) {
            return
        }
        BdpPool.execute(BdpTask.TaskType.IO) {
            try {
                BdpLogger.i(TAG, "finish all miniapp by ", from)
                MiniAppContextManager.finishAllAppContext(application)
                LocalCacheProvider.prepare()
                MiniAppLocalCacheManager.cleanAllMiniAppStorage(application)
            } catch (e: Exception) {
                BdpLogger.e(TAG, e)
            }
        }
    }

    /**
     * Preloads only when the service's preloadEmptyProcessOnInit returns true. The mode string
     * then chooses the action: "host" preloads a context in this process, "child_shared" and
     * "child_single" preload an empty process with 4 and 2 as the second argument, and any other
     * mode does nothing.
     */
    private fun execPreloadOnInit(application: Application, param: MiniAppInitParam) {
        if (PatchProxy.proxy(arrayOf<Any?>(application, param), this, changeQuickRedirect, false, 9556).isSupported) {
            return
        }
        val startUpProcessMode = StartUpModeHelper.getStartUpProcessMode(param.mStartUpParam, param.mSchemaInfo)
        val preloadEmptyProcessOnInit = BdpManager.getInst().getService(BdpMiniAppService::class.java)
                .preloadEmptyProcessOnInit()
        if (preloadEmptyProcessOnInit) {
            when (startUpProcessMode) {
                "host" -> {
                    MiniAppContextManager.preloadContextInMainProcess()
                }
                "child_shared" -> {
                    MiniAppProcessManager.getInstance()
                            .preloadEmptyProcess(application, 4, 0, param.mTriggerFrom)
                }
                "child_single" -> {
                    MiniAppProcessManager.getInstance()
                            .preloadEmptyProcess(application, 2, 0, param.mTriggerFrom)
                }
                else -> {
                }
            }
        } else {
            // Reached only when preloading is off; it logs the mode that would have been used
            // together with the flag.
            BdpLogger.i(TAG, "miniapp init without preload process...", startUpProcessMode,
                    preloadEmptyProcessOnInit)
        }
    }

    /**
     * Shared by both process paths. isMainProcess is forwarded to MiniAppIpc.init and is given to
     * PatchProxy as the byte 1 or 0.
     */
    private fun initCommon(application: Application, isMainProcess: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(application, (if (isMainProcess) 1 else 0).toByte()), this,
                        changeQuickRedirect, false, 9560).isSupported) {
            return
        }
        BdpManager.getInst().checkHotfix()
        MiniAppLogHelper.initLogger()
        StartupHelper.init()
        BdpManager.getInst().getService(BdpGlobalInitializerService::class.java).init()
        BdpManager.getInst().getService(BdpAdDependService::class.java).initAdDepend()
        // The listener body is empty, so nothing here waits for or reacts to initMiniApp
        // completing.
        BdpManager.getInst().getService(BdpMiniAppService::class.java)
                .initMiniApp(BdpMiniAppService.InitCompleteListener { })
        UnisusIniter.init(application)
        DebugUtil.debug()
        val context: Context = application
        AppContextHolder.init(context)
        MiniAppIpc.init(isMainProcess)
        // The locale from the i18n service is pushed to LocaleManager as the starting language for
        // this context.
        val initLocale: Locale = BdpManager.getInst().getService(BdpI18nService::class.java).initLocale
        LocaleManager.getInst().notifyLangChange(context, initLocale)
        MiniAppHostManager.getInstance().init()
        // Both configs are read from settings once, at this point; later settings changes are not
        // applied by this method.
        BdpAppEventReportRules.setEventLogReportConfig(MiniAppSettingsHelper.getSettings("bdp_event_log_report_config"))
        BdpManager.getInst().getService(BdpAppStrategyService::class.java)
                .setStrategyConfig(MiniAppSettingsHelper.getSettings("bdp_client_ai_config"))
    }

    /**
     * Unlike the mini path, this one does not prestart pool threads or read the urgent insert
     * setting. After initCommon it initializes strategy, saved events and caches, refreshes
     * settings tagged "init_main_process", triggers preloading, starts the devtool server,
     * registers the logout listener, times the user dir transfer and finally manages local cache
     * and flushes preload records.
     */
    private fun initMainProcess(application: Application, initParam: MiniAppInitParam) {
        if (PatchProxy.proxy(arrayOf<Any?>(application, initParam), this, changeQuickRedirect, false, 9555).isSupported) {
            return
        }
        BdpLogger.i(TAG, "initMainProcess")
        JatoController.init()
        val context: Context = application
        val isOpen = SettingsDAO.getBoolean(context, true, Settings.BDP_TRACE_CONFIG,
                Settings.BdpTraceConfig.isOpen)
        BdpTrace.setTraceEnable(isOpen)
        BdpPool.ioOpt = SettingsDAO.getBoolean(context, false, Settings.BDP_ROUTE_OPT_AB,
                Settings.BdpRouteOptAb.IOThreadOpt)
        // Set only once. A later run of this method, such as a retry after a failed init, keeps
        // the first value and skips the report.
        if (sFirstInitTimestamp == null) {
            sFirstInitTimestamp = SystemClock.elapsedRealtime()
            // Reports the time from host start-up to the first init, when the host start time is known.
            BdpPool.execute(Runnable {
                val hostInfo = BdpManager.getInst().getService(BdpInfoService::class.java).hostInfo
                var hostStartUpElapsedRealtime = hostInfo.hostStartUpElapsedRealtime
                // -1 marks an unknown host start time and is reported unchanged. Otherwise the gap
                // is reported: host start 1000 ms and first init 3500 ms give 2500.
                if (-1L != hostStartUpElapsedRealtime) {
                    hostStartUpElapsedRealtime = sFirstInitTimestamp!! - hostStartUpElapsedRealtime
                }
                InnerEventHelper.mpHostprocessInit(initParam.mSchemaInfo, hostStartUpElapsedRealtime,
                        initParam.mTriggerFrom)
            })
        }
        initCommon(application, true)
        BdpManager.getInst().getService(BdpAppStrategyService::class.java).init(application.applicationContext)
        InnerEventHandler.checkAndReportSavedEvents()
        HostActivityManager.registerHostLifecycleListener(application)
        LocalCacheProvider.prepare()
        MiniAppLocalCacheManager.reportDiskOccupy(application)
        MiniAppPkgCleaner.clearCacheWhenSdkInit(context)
        SilenceUpdateManager.updateForSdkLaunch(context)
        AppJumpListManager.init()
        MiniAppBaseBundleManager.initInMainProcess(context)
        SnapshotManager.clearSnapshotDir(context)
        OfflineZipManager.init(context)
        BdpInnerSettingsHelper.updateSettings("init_main_process", true)
        MiniAppSettingsHelper.updateSettings("init_main_process", true)
        execPreloadOnInit(application, initParam)
        BdpDevToolDebugServer.startServer()
        // Every logout then runs finishAllMiniApp with "logout". Because inited blocks a second
        // successful init, the listener is registered once per process.
        BdpManager.getInst().getService(BdpAccountService::class.java)
                .registerLogoutListener(BdpLogoutCallback {
                    finishAllMiniApp(application, "logout")
                })
        // initTransfer runs synchronously here, and its duration is logged at debug level under
        // the transfer manager's tag.
        val begin = SystemClock.elapsedRealtime()
        MiniAppUserDirTransferManager.instance.initTransfer(context)
        BdpLogger.d("MiniAppUserDirTransferManager", "init transfer task time",
                SystemClock.elapsedRealtime() - begin)
        MiniAppLocalCacheManager.manageAppLocalCache(context)
        PreloadInfoRecorder.flushRecordWhenSdkInit(context)
    }
}
