/*
 * Drives the cold launch of a plugin-hosted mini app as a series of asynchronous chains.
 * handleStartLaunch checks that a plugin name can be read from the start page path and waits for
 * RemoteDebugManager. It then loads the plugin's file dao, runs its plugin scripts and installs
 * its config, and only then requests the host mini app's meta and script paths. The host app's
 * main service starts through a dependency task that needs both those paths and a start signal.
 * That signal comes from render-view readiness by default, or from onPluginLoadMainAppService for
 * plugins listed in settings. Launch errors are wrapped in ErrorCodeEvent and passed to
 * launchScheduler.startUpError.
 */
package com.tt.miniapp.launchschedule.subschedule

import android.os.SystemClock
import android.util.Log
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.AbsLaunchScheduler
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.DependLaunchTask
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppSources
import com.bytedance.bdp.app.miniapp.pkg.app.MetaInvalidEvent
import com.bytedance.bdp.app.miniapp.pkg.base.AppServicePath
import com.bytedance.bdp.app.miniapp.pkg.base.AsyncUpdateMetaCallback
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSourceType
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.launchoption.contextservice.LaunchInfoService
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.debug.RemoteDebugManager
import com.tt.miniapp.event.TimelineEventHelper
import com.tt.miniapp.manager.basebundle.prettrequest.PreTTRequestManager
import com.tt.miniapp.report.pagetimeline.LoadFailedType
import com.tt.miniapp.report.pagetimeline.PageTimeline
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

class TMAPluginLaunchScheduler constructor(app: MiniAppContext) : AbsLaunchScheduler(app) {

    /**
     * Host app script paths, assigned in startRequestMiniApp just before
     * plugin_main_pkg_header_success is marked. The field stays null until then, and
     * loadMainAppService reads it with !!.
     */
    var mainAppServicePath: List<AppServicePath>? = null

    /**
     * Computed once at construction from the scheme's start page path. handleStartLaunch stops
     * with SCHEME_PARAMS_ERROR when it is null or empty.
     */
    private val mPluginName = PluginFileManager.getPluginName(app.appInfo.schemeInfo?.startPagePath)

    /**
     * True when this plugin's name is in the DELAY_APP_SERVICE_PLUGINS list of the startup
     * settings. It is read lazily on first use and then fixed. It decides which hook marks
     * plugin_start_main_app_service: onPluginLoadMainAppService or onRenderViewReady.
     */
    private val delayMainAppService: Boolean by lazy {
        SettingsDAO.getListString(app.applicationContext, Settings.BDP_POI_STARTUP_CONFIG,
            Settings.BdpPoiStartUpConfig.DELAY_APP_SERVICE_PLUGINS)
            .contains(mPluginName)
    }

    init {
        // Registered at construction, so hot restart readiness waits for both dom_ready and
        // pkg_install_success.
        launchScheduler.postRun(object : DependLaunchTask("restart_ready",
            listOf("dom_ready", "pkg_install_success")) {
            override fun run() {
                launchScheduler.enableHotRestartReady()
            }
        })
        // loadMainAppService runs only once both the host script paths
        // (plugin_main_pkg_header_success) and the start signal (plugin_start_main_app_service)
        // are marked, in whichever order they arrive.
        launchScheduler.postRun(object : DependLaunchTask("plugin_main_app_service_success",
            listOf("plugin_main_pkg_header_success", "plugin_start_main_app_service")) {
            override fun run() {
                loadMainAppService()
            }
        })
    }

    /**
     * Delayed plugins get their start signal here instead of at render-view readiness. Other
     * plugins only get the base behaviour.
     */
    override fun onPluginLoadMainAppService() {
        super.onPluginLoadMainAppService()
        if (delayMainAppService) {
            BdpLogger.i(TAG, "load_poi_service_start_main_appservice")
            launchScheduler.markTaskDone("plugin_start_main_app_service")
        }
    }

    override fun onRenderViewReady() {
        super.onRenderViewReady()
        // Delayed plugins wait for onPluginLoadMainAppService, so marking the task here would
        // start the host service early.
        if (delayMainAppService) {
            return
        }
        BdpLogger.i(TAG, "render_ready_start_main_appservice")
        launchScheduler.markTaskDone("plugin_start_main_app_service")
    }

    /**
     * Loads the host app's config and main scripts, then records install success. Any error thrown
     * along the way reaches the catchJava at the end, which wraps it and stops the launch.
     */
    private fun loadMainAppService() {
        //加载app-service.js
        //加载config.json
        mApp.getService(PkgSources::class.java)
            .loadMiniAppFileDao()
            .postOnOWN()
            .join { _, dao ->
                launchTaskOptimizer.asyncUpdateMiniAppMetaAndPkg(object : AsyncUpdateMetaCallback {

                    // A successful meta update needs no action here.
                    override fun onSuccess(isForbidden: Boolean) {
                        // ignore
                    }

                    override fun onFailure(meta: ErrorCode.META) {
                        // Only an OFFLINE meta failure is acted on, and only while the app is not
                        // destroyed.
                        if (meta == ErrorCode.META.OFFLINE) {
                            if (!mApp.isDestroyed) {
                                launchScheduler.offline()
                            }
                        }
                    }
                })
                // Number of packages listed in the host meta, for example 3 for a main package
                // plus two sub packages.
                loadStateManager.pkgConfigCount = dao.metaInfo.pkgList.size
                val service = mApp.getService(MpTimeLineReporterService::class.java)
                service.addPoint("parse_json_begin", null)
                // Wall-clock start of the config parse. The cost is measured inside map, so 1000
                // to 1042 ms gives 42.
                val appConfigStart = System.currentTimeMillis()
                // Called with an empty path and the preview flag. The config it yields is stored
                // in AppConfigManager inside map, before the appended branches receive the result.
                dao.loadAppConfig("", mApp.appInfo.isPreview)
                    .map { _, appConfig ->
                        val cost = System.currentTimeMillis() - appConfigStart
                        mApp.getService(PageTimeline::class.java).appConfigReady(coldLaunchRouteId, cost)
                        mApp.getService(AppConfigManager::class.java).appConfig = appConfig
                        service.addPoint("parse_json_end", null)
                        appConfig
                    }
            }
            .asMulti()
            .appendJoin { _, _ ->
                timeLogger.logTimeDuration("TMAPluginLaunchScheduler_load_main_app-service.js")
                val startTime = SystemClock.elapsedRealtime()
                // The !! relies on the dependency task in init. That task runs only after
                // plugin_main_pkg_header_success, which startRequestMiniApp marks right after
                // assigning mainAppServicePath.
                loadAppService(mainAppServicePath!!).map { _, loadError ->
                    if (loadError != null) {
                        // Rethrowing turns a script load error into a chain failure, so the
                        // catchJava below reports it.
                        throw loadError
                    }
                    val endTime = SystemClock.elapsedRealtime()
                    mApp.getService(PageTimeline::class.java)
                        .appServiceReady(coldLaunchRouteId, endTime - startTime)
                }
            }
            .appendJoin { _, _ ->
                launchScheduler.updateInstallSuccess()
                // Returns an already finished chain with null, so combine gets a completed branch
                // once install success is recorded.
                Chain.simple(null)
            }
            .combine { _, _ ->
            }
            .catchJava(Throwable::class.java) { throwable, chain ->
                BdpLogger.e(TAG, throwable)
                timeLogger.logError("TMAPluginLaunchScheduler_onMainPkgHeaderFailed", throwable.message)
                // Errors that are not already an ErrorCodeEvent become PARSE_APPCONFIG_ERROR, so
                // toFailedType and startUpError always receive one. If toFailedType returns null,
                // JscFailed is used.
                val realError = if (throwable is ErrorCodeEvent) {
                    throwable
                } else {
                    ErrorCodeEvent(ErrorCode.MAIN.PARSE_APPCONFIG_ERROR,
                        "plugin miniapp load app service error", throwable)
                }
                mApp.getService(PageTimeline::class.java).loadFailed(
                    coldLaunchRouteId, (realError.toFailedType(LoadFailedType.JscFailed) ?: LoadFailedType.JscFailed),
                    Log.getStackTraceString(realError)
                )
                launchScheduler.startUpError(realError)
            }.start()
    }

    /**
     * Loads the host mini app's meta and script paths after the plugin side is set up. The chain
     * is returned, so handlePluginStartLaunch's catch also handles its failures.
     */
    private fun startRequestMiniApp(): Chain<Unit> {
        loadStateManager.setLoadState("meta_requesting")
        timeLogger.logTimeDuration("startRequestMeta")
        mApp.getService(PageTimeline::class.java).metaLoadBegin(coldLaunchRouteId)
        return mApp.getService(PkgSources::class.java)
            .loadMiniAppFileDao()
            .map { _, dao ->
                mApp.getService(PageTimeline::class.java).metaLoadEnd(coldLaunchRouteId, dao.metaInfo)
                mApp.getService(PageTimeline::class.java).pkgLoadEvent(coldLaunchRouteId, dao, "")
                loadStateManager.setPkgSourceState(dao.metaInfo.triggerType.mainType)
                // From here on, appInfo holds the host meta rather than any earlier value.
                mApp.appInfo.metaInfo = dao.metaInfo
                updateRequestMetaSuccess(dao);

                // Packages that the empty page url depends on. When any exist, the first one sets
                // the independent and local-base flags, and the local-sub flag is reset to false.
                dao.getPkgInfoDependByPageUrl("")
                    .takeIf { it.isNotEmpty() }
                    ?.let { it ->
                        loadStateManager.isIndependentPkg = it[0].isIndependent
                        loadStateManager.isLocalBasePkg = dao.getPkgReaderAndCached(it[0]).sourceType == PkgSourceType.Local
                        loadStateManager.isLocalSubPkg = false
                    }
            }
            .join { _, _ ->
                loadStateManager.setLoadState("pkg_downloading")
                onRemoteDebugFinish()
                // Host script paths for the empty page url. They are stored before
                // plugin_main_pkg_header_success is marked, which is what keeps mainAppServicePath
                // non-null when loadMainAppService reads it.
                mApp.getService(PkgSources::class.java).loadAppServicePath("").map { _, appServicePaths ->
                    loadStateManager.startUpSubPkgCount = appServicePaths.size
                    mainAppServicePath = appServicePaths
                    launchScheduler.markTaskDone("plugin_main_pkg_header_success")
                }

            }
            .catchJava(ErrorCodeEvent::class.java) { error, chain ->
                when (error) {
                    is MetaInvalidEvent -> {
                        // An invalid meta records miniapp_plugin_meta_valid as false in settings.
                        // Every ErrorCodeEvent is then rethrown unchanged, so the caller's handler
                        // reports it.
                        MiniAppSettingsHelper.updateSettings(
                            "miniapp_plugin_meta_valid",
                            false
                        )
                    }
                }
                throw error
            }
    }

    /**
     * Passes false to updateStartLaunchStatus and refuses to start without a plugin name. The real
     * work is deferred until RemoteDebugManager invokes the callback.
     */
    override fun handleStartLaunch(schemaInfo: SchemaInfo, routeId: String) {
        super.handleStartLaunch(schemaInfo, routeId)
        timeLogger.logTimeDuration("TMAPluginLaunchScheduler_handleStartLaunch")
        //设置launch状态
        launchScheduler.updateStartLaunchStatus(false)

        if (mPluginName.isNullOrEmpty()){
            launchScheduler.startUpError(ErrorCodeEvent(ErrorCode.MAIN.SCHEME_PARAMS_ERROR, "pluginName $mPluginName not exist", null))
            return
        }

        val remoteDebugManager = mApp.getService(RemoteDebugManager::class.java)
        // The !! expects schemeInfo to be set when the callback fires. The plugin name is
        // recomputed from it inside handlePluginStartLaunch.
        remoteDebugManager.openIfNeed { handlePluginStartLaunch(mApp.appInfo.schemeInfo!!) }
    }

    /**
     * Sets up the plugin before the host. The plugin dao is loaded after postOnOWN, the
     * plugin-script and plugin-config branches are combined, and only then is startRequestMiniApp
     * chained in.
     */
    private fun handlePluginStartLaunch(info: SchemaInfo) {
        BdpTrace.appendTrace("handlePluginStartLaunch startPage:${info.startPagePath}", null)

        val fullPath = info.startPagePath
        val pluginName = PluginFileManager.getPluginName(info.startPagePath)

        // Both the full start path and the name parsed from it are required. If either is missing,
        // the launch fails with PluginMetaFailed on the timeline and SCHEME_PARAMS_ERROR.
        if (pluginName.isNullOrEmpty() || fullPath.isNullOrEmpty()){
            mApp.getService(PageTimeline::class.java)
                .loadFailed(
                    coldLaunchRouteId,
                    LoadFailedType.PluginMetaFailed,
                    "pluginName $pluginName not exist"
                )

            launchScheduler.startUpError(ErrorCodeEvent(ErrorCode.MAIN.SCHEME_PARAMS_ERROR, "pluginName $pluginName not exist", null))
            return
        }
        val findDao = MiniAppSources.getFileDao(MiniAppSources.getFileDaoCacheId(info))
        // A cached host dao whose meta is already the latest marks the source as preload.
        // startRequestMiniApp later sets the source state again from the meta's trigger type.
        if (findDao != null && findDao.metaInfo.isLatestMeta) {
            loadStateManager.setPkgSourceState(RequestType.preload)
        }
        Chain.create<Any>().postOnOWN().join { _, _ ->
            mApp.getService(PkgSources::class.java).loadPluginFileDao(pluginName)
        }.asMulti()
            .appendJoin { _, pluginFileDao ->
                //加载app-service.js
                mApp.getService(PkgSources::class.java).loadAppServicePath(fullPath).join { _, list ->
                    loadAppService(list.filter { it.isPlugin }).map { _, loadError ->
                        if (loadError != null) {
                            // Only script paths flagged isPlugin are loaded here; host scripts
                            // wait for loadMainAppService. A load error is rethrown to the final
                            // catch.
                            throw loadError
                        }
                        null
                    }
                }
            }
            .appendJoin { _, fileDao: PluginFileDao ->
                loadStateManager.fileDao = fileDao
                TimelineEventHelper.tlDynamicPluginInfo(
                    mApp as BdpAppContext,
                    pluginName,
                    fileDao.metaInfo.version
                )
                //加载 config.json
                val startTime = SystemClock.elapsedRealtime()
                // The elapsed time of the plugin config load goes to addPluginAppConfig with the
                // plugin's meta name, so 120 to 155 ms gives 35.
                fileDao.loadAppConfig().map { _, appConfig ->
                    val endTime = SystemClock.elapsedRealtime()
                    val duration = endTime - startTime
                    appConfigManager.addPluginAppConfig(appConfig, fileDao.metaInfo.name, duration)
                    PreTTRequestManager.prefetchOnLaunch(mApp as BdpAppContext, appConfig)
                    //更新launchOption
                    mApp.getService(LaunchInfoService::class.java).initColdLaunchOption(null)
                    // The start page is chosen from the plugin config after the cold launch option
                    // is rebuilt. The config and start page are then passed to
                    // viewWindowRoot.setupLaunch.
                    val startPage = initStartPage(appConfig)
                    //attach app配置
                    viewWindowRoot.setupLaunch(appConfig, startPage, coldLaunchRouteId)
                }
            }
            .combine { _, _ ->

            }
            .join { _, _ ->
                //请求mini app
                return@join startRequestMiniApp()
            }
            .catchJava(Throwable::class.java) { error, chain ->
                val realError = if (error is ErrorCodeEvent) {
                    error
                } else {
                    // Failures that are not an ErrorCodeEvent, including those raised in
                    // startRequestMiniApp, become DOWNLOAD.UNKNOWN. If toFailedType returns null,
                    // PluginMetaFailed is used.
                    ErrorCodeEvent(ErrorCode.DOWNLOAD.UNKNOWN, "plugin start launch", error)
                }
                mApp.getService(PageTimeline::class.java).loadFailed(
                    coldLaunchRouteId, (realError.toFailedType(LoadFailedType.PluginMetaFailed) ?: LoadFailedType.PluginMetaFailed),
                    Log.getStackTraceString(realError)
                )
                // Logs the stack of the original error, not the wrapped one.
                BdpLogger.e("important_key_log", "handlePluginStartLaunch error:" + Log.getStackTraceString(error))
                launchScheduler.startUpError(realError)
            }.start()
    }

    /**
     * Launch type string reported for plugin launches.
     */
    override val launchType: String get() = "plugin_app"

    companion object {
        private const val TAG = "TMAPluginLaunchScheduler"
    }

}
