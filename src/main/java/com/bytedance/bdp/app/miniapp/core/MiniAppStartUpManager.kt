/*
 * Starts a mini app from a schema: open() fills a shared SafeBundle of extras with timing and mode
 * data, resolves a launch config, asks the process manager for launch info and dispatches by start
 * mode. Child modes may first wait for TTWebView to load through a loading activity;
 * openMiniAppActivity then reports the click, prepares a cold process over IPC on a background
 * task and starts the activity on the main thread, reporting the outcome to the page timeline. The
 * host mode with a container instead attaches the mini app view into the host's container. The
 * extras bundle is written along the way and travels in the activity intent, and sOpenTime counts
 * calls to open().
 */
package com.bytedance.bdp.app.miniapp.core

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppSchemaParseHelper
import com.bytedance.bdp.app.miniapp.base.helper.StartUpModeHelper
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.core.appinst.MiniAppInstance
import com.bytedance.bdp.app.miniapp.core.appinst.MiniAppStatusListenerManager
import com.bytedance.bdp.app.miniapp.core.appinst.MiniAppViewModeInstance
import com.bytedance.bdp.app.miniapp.launchcache.MiniAppPkgCleaner
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.bytedance.bdp.appbase.base.abtest.LaunchTaskAbTest
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Event as ChainEvent
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.process.BdpLaunchConfig
import com.bytedance.bdp.appbase.process.BdpLaunchInfo
import com.bytedance.bdp.appbase.process.BdpProcessInfo
import com.bytedance.bdp.bdpbase.core.BdpAppStatusListener
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam
import com.bytedance.bdp.bdpbase.core.container.BdpAppContainer
import com.bytedance.bdp.bdpbase.core.container.IBdpAppView
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.service.IBdpService
import com.bytedance.bdp.serviceapi.defaults.event.BdpLoadFailedType
import com.bytedance.bdp.serviceapi.defaults.event.BdpPageTimelineService
import com.bytedance.bdp.serviceapi.defaults.event.BdpRouteType
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.SafeBundle
import com.tt.miniapp.dialog.LoadHelper
import com.tt.miniapp.event.Event
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.launch.MiniAppLaunchConfig
import com.tt.miniapp.manager.HostActivityManager
import com.tt.miniapp.manager.SnapshotManager
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.process.bdpipc.mini.MiniAppInnerIpcProvider
import com.tt.miniapp.process.manage.MiniAppLaunchInfo
import com.tt.miniapp.process.manage.MiniAppProcLaunchConfig
import com.tt.miniapp.process.manage.MiniAppProcessManager
import com.tt.miniapp.process.manage.MiniAppSubProcessInfo
import com.tt.miniapp.util.ActivityUtil
import com.tt.miniapphost.EventCommonParams
import com.tt.miniapphost.monitor.AppEventLogger
import com.tt.miniapphost.util.ErrorReporter
import com.tt.miniapphost.util.ElapsedTimer
import com.tt.miniapphost.util.EventParamsBuilder
import com.tt.miniapphost.util.HostAppHelper
import com.tt.miniapphost.util.SchemaLaunchConfigParser
import java.util.concurrent.TimeUnit

/**
 * Singleton whose only state is the sOpenTime counter and the lazily computed init2OpenDuration,
 * both shared by every launch in the process.
 */
object MiniAppStartUpManager {

  /**
   * Counts open() calls rather than holding a time: open() increments it before anything else, so
   * reportEntranceClick sees 1 on the first launch of the process.
   */
  @Volatile
  private var sOpenTime: Long = 0L
    get() = field

  /**
   * Computed once, on first read, as milliseconds from the first init to that read; with first
   * init at elapsed 10,000 and first read at 12,500 it stays 2,500 for the rest of the process,
   * and it is -1 when no init time was recorded. It is read only when the open count is 1.
   */
  private val init2OpenDuration: Long by lazy {
    val firstInitTime = MiniAppIniter.getFistInitTimestamp()
    if (firstInitTime != null) {
      SystemClock.elapsedRealtime() - firstInitTime
    } else {
      -1L
    }
  }

  /**
   * Reports a failed open three ways: an mp_start_error event with the fixed code 5000 and the
   * throwable text, an error log, and a fail init result whose duration is measured from
   * entrance_click_timestamp in extraData.
   */
  private fun uploadOpenMiniAppError(t: Throwable, schemaInfo: SchemaInfo, extraData: SafeBundle) {
    AppEventLogger.logEvent(
      null,
      schemaInfo,
      null,
      "mp_start_error",
      EventParamsBuilder()
        .put("errCode", 5000)
        .put("errMsg", "openMiniAppActivity Abnormal")
        .build(),
      null,
      EventParamsBuilder()
        .put("throwable", t.toString())
        .build()
    )
    BdpLogger.e("MiniAppStartUpManager", "openMiniAppActivity", t)
    EventCommonParams.mpInitResult(
      schemaInfo,
      schemaInfo.appId,
      schemaInfo.launchFrom,
      schemaInfo.scene,
      MiniAppSchemaParseHelper.getSubScene(schemaInfo),
      ElapsedTimer.elapsedSince(extraData.getLong("entrance_click_timestamp")),
      "fail",
      "openMiniAppActivity exp"
    )
  }

  /**
   * Returns a chain that, once started, launches the activity on the main thread and then
   * schedules a warm-up for the next launch based on the chosen process type.
   */
  private fun startActivityInMainThread(
    context: Context,
    launchInfo: BdpLaunchInfo,
    schemaInfo: SchemaInfo,
    extraData: SafeBundle
  ): Chain<Unit> {
    return Chain.create().runOnMain().map {
      val processInfo = launchInfo.processInfo
      processInfo.processType

      startMiniAppActivity(
        context,
        launchInfo,
        schemaInfo,
        extraData
      )

      // Types 2 and 4 ask the process manager to preload an empty process, with the argument 5000
      // and the reason delay_preload_next_process. Type 1 preloads a context in the host process
      // after 5 s instead. Any other type only reports a monitor error with the current stack, and
      // by then the activity has already been started.
      when (val processType = launchInfo.processInfo.processType) {
        2,
        4 -> {
          MiniAppProcessManager.getInstance().preloadEmptyProcess(
            context, processType, 5000, "delay_preload_next_process")
        }
        1 -> {
          BdpLogger.i("MiniAppStartUpManager", "preload app context in host process")
          BdpTask.Builder().delayedMillis(5 * 1000L).runnable {
            MiniAppContextManager.preloadContextInMainProcess()
          }.start()
        }
        else -> {
          val logMsg = Log.getStackTraceString(Throwable())
          BdpAppMonitor.reportError(null, "startActivityInMainThread", "not support process type", logMsg)
        }
      }
    }
  }

  /**
   * Builds and fires the intent for the activity class chosen by launchInfo, carrying the schema
   * URI and the extras bundle. It then sets the transition on the host activity that was on top
   * before the launch.
   */
  private fun startMiniAppActivity(
    context: Context,
    launchInfo: BdpLaunchInfo,
    schemaInfo: SchemaInfo,
    extraData: SafeBundle
  ) {
    BdpLogger.i("MiniAppStartUpManager", "startMiniAppActivity")
    // Captured before startActivity, so the transition below applies to the host activity being
    // left, not to the new one.
    val topActivity = HostActivityManager.getHostTopActivity()
    val miniAppLaunchConfig = launchInfo.launchConfig as MiniAppProcLaunchConfig
    val processInfo:BdpProcessInfo? = launchInfo.processInfo
    // Both flags are false for any process info that is not a MiniAppSubProcessInfo, including
    // null.
    val isInHostStack = processInfo is MiniAppSubProcessInfo && processInfo.isInHostStack
    val isFloatStyle = processInfo is MiniAppSubProcessInfo && processInfo.isFloatStyle

    // A silent launch is either a schema asking for plugin loading or a float-style process. It
    // drops the open animation and hides the host activity silently.
    val isSilentLaunch = schemaInfo.getBooleanCustomField("pluginLoading") || isFloatStyle

    var activityIntent = Intent()
    activityIntent.setClass(
        context,
        launchInfo.launchActivityClass
    )
    activityIntent.putExtra("schema_entity", schemaInfo.toUri())

    // Inside the host stack, CLEAR_TOP removes activities above an existing instance, and
    // SINGLE_TOP reuses that instance unless a clear-task launch was requested. Outside it,
    // CLEAR_TASK is added only when launchInfo asks for it, and it takes effect together with the
    // NEW_TASK flag added below.
    if (isInHostStack) {
      activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      if (!launchInfo.needClearTask()) {
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
    } else {
      if (launchInfo.needClearTask()) {
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      }
    }

    // Written before putExtra, so these values reach the activity inside mp_launch_extra; the
    // timestamp is wall-clock time, while the cputime key holds elapsedRealtime.
    extraData.putBoolean("forceHotLaunch", miniAppLaunchConfig.isForceHotBoot)
    extraData.putLong("mp_start_activity_timestamp", System.currentTimeMillis())
    extraData.putLong("mp_start_activity_cputime", SystemClock.elapsedRealtime())

    activityIntent.putExtra("mp_launch_extra", extraData.bundleSafe)

    // Always added because the context passed from open() is the Application, and Android requires
    // NEW_TASK when an activity is started from a non-activity context.
    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // When the launch is forced into the host process, an existing activity instance is brought to
    // the front instead of a new one being created.
    if (miniAppLaunchConfig.isForceInHostProcess) {
      activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    }
    BdpLogger.i("MiniAppStartUpManager", "startMiniAppActivity context:", context)
    // 插件加载或浮层样式时不使用启动动画
    if (isSilentLaunch) {
      activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    }

    HostAppHelper.startActivity(context, activityIntent)

    if (topActivity != null) {
      if (isSilentLaunch) {
        ActivityUtil.changeToSilentHideActivityAnimation(topActivity)
      } else {
        // Microapp hosts are reported as app and every other host as game.
        val bdpType =
                if (SchemaInfo.Host.MICROAPP == schemaInfo.host) "app"
                else "game"
        // Read back from the value open() stored under start_up_animation_config. Null or -1 both
        // fall to the normal enter animation, and only 1 selects the fast one.
        val startupAnimType = extraData.getBundleSafe()?.getInt("start_up_animation_config", -1)

        if (startupAnimType == 1) {
          BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
                  .overridePendingTransition(
                          topActivity,
                          com.tt.miniapphost.anim.AnimRes.fastEnter,
                          com.tt.miniapphost.anim.AnimRes.exit,
                          1,
                          bdpType)
        } else {
          BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
                  .overridePendingTransition(
                          topActivity,
                          com.tt.miniapphost.anim.AnimRes.enter,
                          com.tt.miniapphost.anim.AnimRes.exit,
                          1,
                          bdpType)
        }

      }
    }
  }

  /**
   * Returns a chain that, on its own task with priority -100, starts the target process's monitor
   * and asks that process over IPC to prepare the launch with the schema and extras. It is used
   * only when no process for the app exists yet.
   */
  private fun doOnMainProcessBeforeColdLaunch(
    context: Context,
    launchId: String,
    launchInfo: BdpLaunchInfo,
    schemaInfo: SchemaInfo,
    extraData: SafeBundle
  ): Chain<Unit> {
    BdpLogger.i("MiniAppStartUpManager", "doOnMainProcessBeforeColdLaunch", launchId)
    val task = BdpTask.Builder().priority(-100).onOWN()
    // The IPC call returns its reply directly, so this step runs on a posted task rather than on
    // the caller's thread.
    return Chain.create().postOnTask(task).map {
      val processInfo = launchInfo.processInfo
      processInfo.startMonitor(context)
      val resp = processInfo.bdpIpc.
          create(MiniAppInnerIpcProvider::class.java).
          prepareLaunch(schemaInfo, extraData)
      // Any reply other than exactly suc, including null, throws a chain event. The chain then
      // fails, and the catch block in openMiniAppActivity reports the error.
      if ("suc" != resp) {
        throw ChainEvent("prepareLaunch ipc failed:$resp")
      }
    }
  }

  /**
   * Sends mp_entrance_click with the cold-launch flag, the open count and durations, all measured
   * from one click time taken here.
   */
  private fun reportEntranceClick(
    context: Context,
    schemaInfo: SchemaInfo,
    launchInfo: MiniAppLaunchInfo,
    isColdLaunch: Boolean,
    extraData: SafeBundle
  ) {
    val clickTime = SystemClock.elapsedRealtime()
    // Example: a first preload at elapsed 40,000 and a click at 50,000 give 10,000; with no
    // preload the value is -1.
    val preload2OpenDuration = MiniAppContextManager.getFistPreloadTimestamp()?.let {
        clickTime - it
    } ?: -1L
    val processInfo = launchInfo.processInfo
    val processStartReason: String? = processInfo.startReason
    // Time from the process start to this click. A null or non-positive start time gives -1, and a
    // start at 48,000 with a click at 50,000 gives 2,000.
    val startTime = processInfo.startTime?.let {
      if (it > 0) {
        clickTime - it
      } else {
        -1L
      }
    }?:-1L;

    // Copied into a local so the event reports the count as it was at this call, even when the
    // event is built later on a pool thread.
    val openTime = sOpenTime
    BdpLogger.d("MiniAppStartUpManager", "reportEntranceClick", processStartReason, startTime)
    // Under the old strategy the whole event is built and flushed on BdpPool. Under the new one it
    // is flushed here and its parameters are filled by the lazy builder, whose timing BdpAppEvent
    // decides.
    val needToAsync = !LaunchTaskAbTest.isNewStrategy()
    if(needToAsync){
      BdpPool.execute(Runnable {
        Event.builder("mp_entrance_click", null, schemaInfo, null)
          .kv("cold_launch", isColdLaunch)
          .kv("open_app_time", openTime)
          .kv("preload_to_open", preload2OpenDuration)
          .kv("init_to_open", if (1L == openTime) init2OpenDuration else null)
          .kv("forcelogin_before_openminiapp", BdpManager.getInst().getService(BdpMiniAppService::class.java).forceLoginBeforeOpenMiniApp())
          .kv("process_start_reason",  processStartReason)
          .kv("process_start_to_open", startTime)
          .kv("start_mode", extraData.getString("mp_start_mode") ?: "")
          .kv("author_id", schemaInfo.bdpLog?.optString("author_id"))
          .flush()
      })
    }else{
      Event.builder("mp_entrance_click", null, schemaInfo, null)
        .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
          override fun lazyParams() {
            kv("cold_launch", isColdLaunch)
            kv("open_app_time", openTime)
            kv("preload_to_open", preload2OpenDuration)
            // init_to_open is sent only for the first open of the process; for later opens its
            // value is null.
            kv("init_to_open", if (1L == openTime) init2OpenDuration else null)
            kv(
              "forcelogin_before_openminiapp", BdpManager.getInst()
                .getService(BdpMiniAppService::class.java).forceLoginBeforeOpenMiniApp()
            )
            kv("process_start_reason",  processStartReason)
            kv("process_start_to_open", startTime)
            kv("start_mode", extraData.getString("mp_start_mode") ?: "")
            kv("author_id", schemaInfo.bdpLog?.optString("author_id"))
          }
        }).flush()
    }
  }


  /**
   * Public entry point. It fills extraData with the route id, timestamps, start mode and animation
   * config, resolves the launch config and dispatches by start mode. A launch that stops inside
   * this method ends in onLaunchFinish with an error code, sent either by buildLaunchInfo or by
   * the unknown-mode branch.
   */
  fun open(
    launchId: String,
    startMode: String,
    schemaInfo: SchemaInfo,
    startUpParam: BdpStartUpParam,
    appStatusListener: BdpAppStatusListener?
  ) {
    BdpLogger.i("MiniAppStartUpManager", "open", launchId, startMode, schemaInfo, startUpParam)
    val contextService:IBdpService? = BdpManager.getInst().getService(BdpContextService::class.java)
    // The cast throws if the context service is null or of another type. application is the
    // context for every later start.
    val application = (contextService as BdpContextService).hostApplication
    // Extras are wrapped when given and an empty bundle is used otherwise, so the later puts never
    // meet null.
    val extraData = startUpParam.extras?.let {
      SafeBundle(it)
    }?:SafeBundle()
    val openTime = System.currentTimeMillis()
    val openTimeCpu = SystemClock.elapsedRealtime()
    // Defaults to -1 when the param is absent; the cast below throws if the param holds a non-Int
    // value.
    val config = startUpParam.get("start_up_animation_config") ?: -1
    // Incremented before any branch, so an open that fails on its start mode still counts.
    sOpenTime++
    val startTime =  startUpParam.get("bdp_open_start_timestamp") as? Long ?: System.currentTimeMillis()
    val routeId = startUpParam.routeId
    extraData.putString("bdp_open_route_id", routeId)
    extraData.putLong("bdp_open_start_timestamp", startTime)
    extraData.putLong("mp_open_app_schema_timestamp", openTime)
    extraData.putLong("mp_open_app_schema_cputime", openTimeCpu)
    extraData.putString("mp_start_mode", startMode)
    extraData.putInt("start_up_animation_config", config as Int)

    // A config already in the extras wins. Otherwise one is parsed from the schema and written
    // back as JSON under launchConfig, so a later convert of these extras finds it. When both give
    // null, needInFloatStyle is false.
    val miniAppLaunchConfig = MiniAppLaunchConfig.convert(extraData) ?:
      SchemaLaunchConfigParser.parseLaunchConfig(schemaInfo)?.apply {
        extraData.putString("launchConfig", this.toJsonString())
    }

    val needInFloatStyle = miniAppLaunchConfig?.isLaunchWithFloatStyle() ?: false;

    // child_single and child_shared differ only in forcing a multi-instance sub-process, and both
    // go through the TTWebView check. host forces the host process and skips that check.
    when (startMode) {
      "child_single" -> {
        val launchInfo = buildLaunchInfo(
          application,
          schemaInfo,
          needInFloatStyle,
          false,
          false,
          false,
          openTime,
          appStatusListener
        )
        launchInfo?.let {
          makeSureTTWebViewByDependStrategy(
            application,
            extraData,
            launchId,
            startMode,
            schemaInfo,
            startUpParam,
            appStatusListener,
            it
          )
        }
      }
      "child_shared" -> {
        val launchInfo = buildLaunchInfo(
          application,
          schemaInfo,
          needInFloatStyle,
          true,
          false,
          false,
          openTime,
          appStatusListener
        )
        launchInfo?.let {
          makeSureTTWebViewByDependStrategy(
            application,
            extraData,
            launchId,
            startMode,
            schemaInfo,
            startUpParam,
            appStatusListener,
            it
          )
        }
      }
      "host" -> {
        val appContainer = startUpParam.appContainer
        if (null != appContainer) {
          // launchInfo serves only as a gate here: when it is null, buildLaunchInfo has already
          // reported the failure, and the container path never reads its contents.
          val launchInfo = buildLaunchInfo(
            application,
            schemaInfo,
            needInFloatStyle,
            false,
            true,
            false,
            openTime, appStatusListener
          )
          launchInfo?.let {
            openHostMiniAppWithContainer(
              launchId,
              startMode,
              appContainer,
              startUpParam,
              schemaInfo,
              extraData,
              appStatusListener
            )
          }
        } else {
          val launchInfo = buildLaunchInfo(
            application,
            schemaInfo,
            needInFloatStyle,
            false,
            true,
            false,
            openTime,
            appStatusListener
          )
          launchInfo?.let {
            openMiniAppActivity(
              application,
              launchId,
              it,
              startMode,
              schemaInfo,
              extraData,
              startUpParam,
              appStatusListener
            )
          }
        }
      }
      else -> {
        // An unknown mode fails the route with StartModelError and notifies the listener; no
        // launch info is built and nothing is started.
        BdpLogger.e("MiniAppStartUpManager", "start mode error:", startMode)
        val pageTimeline = BdpManager.getInst().getService(BdpPageTimelineService::class.java)
        pageTimeline.loadFailed(routeId, BdpLoadFailedType.StartModelError, "start mode error:$startMode")
        appStatusListener?.onLaunchFinish(ErrorCode.MAIN.START_MODE_ERROR.monitorStatus, "start mode error", null)
      }
    }
  }

  /**
   * Opens the mini app as a view inside a host-supplied container instead of an activity. The
   * route is marked warm or cold by whether a process for the app exists. launchSuccess is
   * reported before the view is attached, which happens later on the main thread.
   */
  private fun openHostMiniAppWithContainer(
    launchId: String, startMode: String,
    container: BdpAppContainer, bdpStartUpParam: BdpStartUpParam,
    schemaInfo: SchemaInfo, extraData: SafeBundle,
    appStatusListener: BdpAppStatusListener?
  ) {
    BdpLogger.i("MiniAppStartUpManager", "openHostMiniAppWithActivity")

    extraData.putLong("mp_start_activity_timestamp", System.currentTimeMillis())
    extraData.putLong("mp_start_activity_cputime", SystemClock.elapsedRealtime())
    // The JS context is fetched or created first because its application context drives the
    // process check and its view service does the attaching.
    val jsContext = MiniAppContextManager.getOrCreateAppContextBySchema(schemaInfo, launchId)
    val processExist = MiniAppProcessManager.getInstance().checkProcessExistWithApp(
      jsContext.applicationContext,
      schemaInfo.appId
    )

    val routeType = if (processExist) {
      BdpRouteType.WarmBoot
    } else {
      BdpRouteType.ColdBoot
    }
    BdpManager.getInst().getService(BdpPageTimelineService::class.java).openActivity(bdpStartUpParam.routeId, startMode, routeType)

    val lifecycle = BdpManager.getInst().getService(BdpPageTimelineService::class.java)
    lifecycle.launchSuccess(bdpStartUpParam.routeId)

    BdpPool.runOnMain {
      val viewService = jsContext.getService(MiniAppViewService::class.java)
      viewService.addMiniAppViewToContainer(container.appRootView)
      // container.activity must be non-null at this point, or the !! throws on the main thread.
      viewService.bindActivity(container.activity!!, appStatusListener)
      viewService.startLaunch(schemaInfo, extraData)
      // The instance wraps the view service's app view, cast to IBdpAppView, and reaches the
      // listener through onAppCreate; this path never calls onLaunchFinish.
      val iBdpAppInstance = MiniAppViewModeInstance(launchId, schemaInfo, bdpStartUpParam, viewService.bdpAppView as IBdpAppView);
      appStatusListener?.onAppCreate(iBdpAppInstance)
    }
  }

  /**
   * Asks the process manager for launch info, using a config built from the schema and the mode
   * flags, and returns null when none is given. On null it reports a failed init with the time
   * since openTime and sends LAUNCH_INFO_ERROR to the listener, so callers only need to skip on
   * null.
   */
  private fun buildLaunchInfo(
    context: Context,
    schemaInfo: SchemaInfo,
    isFloatStyle: Boolean,
    forceInSubProcessMultiInstance: Boolean,
    forceInHostProcess: Boolean,
    forceSingleInstance: Boolean,
    openTime: Long,
    appStatusListener: BdpAppStatusListener?
  ): MiniAppLaunchInfo? {
    // The HOST_STACK launch mode sets both in-host-stack and force-host-stack; any other mode
    // clears both.
    val startUpLaunchMode = StartUpModeHelper.getStartUpLaunchMode(schemaInfo)
    val launchInfo = MiniAppProcessManager.getInstance().getProcessLaunchInfo(
      context,
      MiniAppProcLaunchConfig.Builder()
        .setAppId(schemaInfo.appId)
        .setVersionType(schemaInfo.versionType.name)
        .setInHostStack(startUpLaunchMode == SchemaInfo.LaunchMode.HOST_STACK)
        .setForceHostStack(startUpLaunchMode == SchemaInfo.LaunchMode.HOST_STACK)
        .setForceColdBoot(schemaInfo.getBooleanCustomField("forceColdBoot"))
        .setForceHotBoot(schemaInfo.getBooleanCustomField("forceHotBoot"))
        .setForceInSubProcessMultiIns(forceInSubProcessMultiInstance)
        .setForceInHostProcess(forceInHostProcess)
        .setGame(schemaInfo.host == SchemaInfo.Host.MICROGAME)
        .setForceSingleInstance(forceSingleInstance)
        .setTranslucent(isFloatStyle)
        .setFloatStyle(isFloatStyle)
        .setTTWebViewDependStrategy(MiniAppTTWebDependHelper.getStartUpDependStrategy(context, schemaInfo))
        .setHotRestartVersion(schemaInfo.getCustomField("hot_restart_version"))
        .build() as BdpLaunchConfig
    )

    if (null == launchInfo) {
      EventCommonParams.mpInitResult(
        schemaInfo,
        schemaInfo.appId,
        schemaInfo.launchFrom,
        schemaInfo.scene,
        MiniAppSchemaParseHelper.getSubScene(schemaInfo),
        ElapsedTimer.elapsedSince(openTime),
        "fail",
        "launchInfo is null"
      )
      appStatusListener?.onLaunchFinish(
        ErrorCode.MAIN.LAUNCH_INFO_ERROR.monitorStatus,
        "launchInfo is null",
        null
      )
    }

    return launchInfo
  }

  /**
   * Decides whether the launch must wait for TTWebView. When the strategy is non-zero, the process
   * is not in use, TTWebView has not loaded yet and feature 2 is supported, it starts a download
   * for the target process, shows a loading activity and waits on its callback before opening.
   * Otherwise it opens at once.
   */
  private fun makeSureTTWebViewByDependStrategy(
    application: Application,
    extraData: SafeBundle,
    launchId: String,
    startMode: String,
    schemaInfo: SchemaInfo,
    bdpStartUpParam: BdpStartUpParam,
    appStatusListener: BdpAppStatusListener?,
    launchInfo: MiniAppLaunchInfo
  ) {
    val dependStrategy =
      (launchInfo.launchConfig as MiniAppProcLaunchConfig).ttWebviewDependStrategy

    if (
      dependStrategy != 0 &&
      !launchInfo.processInfo.isProcessUsing &&
      !MiniAppTTWebLoadStateManager.isSuccess() &&
      TTWebShortCut.isFeatureSupport(2)
    ) {
      // The timer spans the whole wait, including the time the loading activity is shown.
      val userTimer: ElapsedTimer = ElapsedTimer.start()
      InnerEventHelper.mpTTWebViewLoading(schemaInfo, "start", "start", 0)
      val processName = launchInfo.processInfo.processName
      MiniAppTTWebLoadStateManager.tryDownloadTTWebView(processName)
      Chain.create().runOnMain()
        .map {
          // puppetValue carries the callback's verdict: null means go on opening, and a string is
          // the reason to abort. The map returns whatever value it was resumed with.
          val puppetValue = suspendChain<String?>()
          MiniAppTTWebLoadStateManager.openTTWebViewLoadingActivity(application,
            object : MiniAppTTWebLoadStateManager.ITTWebViewLoadingActivityCallback {
              override fun onSuccess() {
                BdpLogger.i(
                  "MiniAppStartUpManager",
                  "load ttwebview success, schema: $schemaInfo"
                )
                userTimer.stop()
                InnerEventHelper.mpTTWebViewLoading(
                  schemaInfo,
                  "success",
                  "success",
                  userTimer.accumulated
                )
                // The cost is stored in extras, so it travels with the launch intent if the open
                // goes ahead.
                extraData.putLong("mp_load_ttwebview_cost", userTimer.accumulated)
                puppetValue.resume(null)
              }

              override fun onFailure(state: MiniAppTTWebLoadStateManager.State) {
                BdpLogger.i(
                  "MiniAppStartUpManager",
                  "load ttwebview fail, $state, strategy: $dependStrategy, schema: $schemaInfo"
                )
                userTimer.stop()
                InnerEventHelper.mpTTWebViewLoading(
                  schemaInfo,
                  "fail",
                  state.toString(),
                  userTimer.accumulated
                )
                extraData.putLong("mp_load_ttwebview_cost", userTimer.stop())
                // Strategy 3 aborts on any failure and strategy 1 always continues. Other
                // strategies continue only for state -3 and abort otherwise, and each abort resets
                // the process info before resuming with a message.
                when (dependStrategy) {
                  3 -> {
                    launchInfo.processInfo.reset()
                    puppetValue.resume("download failed(DEPEND_STRONGLY).state:$state")
                  }
                  1 -> {
                    // 静默下载失败，不阻碍小程序打开流程。
                    puppetValue.resume(null)
                  }
                  else -> {
                    if (state.state == -3) {
                      // 不阻碍小程序打开流程。
                      puppetValue.resume(null)
                    } else {
                      launchInfo.processInfo.reset()
                      puppetValue.resume("download failed(other).state:$state")
                    }
                  }
                }
              }

              override fun onCancel(state: MiniAppTTWebLoadStateManager.State?) {
                BdpLogger.i(
                  "MiniAppStartUpManager",
                  "load ttwebview cancel, $state, schema: $schemaInfo"
                )

                userTimer.stop()
                InnerEventHelper.mpTTWebViewLoading(
                  schemaInfo,
                  "cancel",
                  state.toString(),
                  userTimer.accumulated
                )
                // 取消打开小程序流程。
                launchInfo.processInfo.reset()
                puppetValue.resume("download onCancel.state:$state")
              }
            })
          // The map waits on this for up to 30 seconds. The resumed value or a thrown error
          // reaches the certain block as s or t.
          return@map puppetValue.suspend(30, TimeUnit.SECONDS)
        }
        .certain { s, t ->
          val pageTimeline =
            BdpManager.getInst().getService(BdpPageTimelineService::class.java)
          val routeId = bdpStartUpParam.routeId
          // An error is uploaded and passed to LoadHelper before the route is failed. An abort
          // message only fails the route, without calling the listener. A null result records the
          // wait time on the timeline and then opens the activity.
          when {
            t != null -> {
              uploadOpenMiniAppError(t, schemaInfo, extraData)
              LoadHelper.handleHostProcessFail(
                application,
                ErrorCode.MAIN.START_MINI_APP_ERROR.code
              )
              pageTimeline.loadFailed(routeId, BdpLoadFailedType.TTWebViewFailed, "tr:${Log.getStackTraceString(t)}")
            }
            s != null -> {
              pageTimeline.loadFailed(routeId, BdpLoadFailedType.TTWebViewFailed, s)
            }
            else -> {
              pageTimeline.ttWebViewDownload(routeId, userTimer.accumulated)
              openMiniAppActivity(
                application,
                launchId,
                launchInfo,
                startMode,
                schemaInfo,
                extraData,
                bdpStartUpParam,
                appStatusListener
              )
            }
          }
        }.start()
    } else {
      // 加载策略为 none、进程已在使用、ttwebview 已加载成功或不支持加载时直接打开
      BdpLogger.i(
        "MiniAppStartUpManager",
        "openMiniApp without tryLoadTTwebview, strategy: $dependStrategy, using: ${launchInfo.processInfo.isProcessUsing}, schema: $schemaInfo"
      )
      openMiniAppActivity(
        application,
        launchId,
        launchInfo,
        startMode,
        schemaInfo,
        extraData,
        bdpStartUpParam,
        appStatusListener
      )
    }
  }

  /**
   * Main activity launch path. It registers the listener with the status manager, reports the
   * entrance click, clears cached snapshots and packages, records the route type, then starts a
   * chain that prepares a cold process and starts the activity. onAppCreate and onLaunchFinish
   * with code 0 are sent right after the chain is started, without waiting for it to finish.
   */
  private fun openMiniAppActivity(
    context: Context,
    launchId: String,
    launchInfo: MiniAppLaunchInfo,
    startMode: String,
    schemaInfo: SchemaInfo,
    extraData: SafeBundle,
    bdpStartUpParam: BdpStartUpParam,
    appStatusListener: BdpAppStatusListener?
  ) {
    MiniAppStatusListenerManager.monitorAppStatusListener(schemaInfo.appId, launchInfo, appStatusListener)
    BdpLogger.i("MiniAppStartUpManager", "openMiniAppActivity context:", launchId, context, launchInfo)

    // A missing process means a cold launch. It decides the cold_launch flag, the route type and
    // whether the IPC prepare step runs.
    val processExist = MiniAppProcessManager.getInstance().checkProcessExistWithApp(
      context,
      schemaInfo.appId
    )
    reportEntranceClick(
      context,
      schemaInfo,
      launchInfo,
      !processExist,
      extraData
    )
    // 清理缓存
    SnapshotManager.clearCacheSnapshot()
    MiniAppPkgCleaner.clearCacheWhenAppLaunch(context, schemaInfo.appId)
    // Stored before the activity intent is built, so the launch id travels in mp_launch_extra.
    extraData.putString("mp_open_launch_id", launchId)
    val routeType = if (processExist) {
      BdpRouteType.WarmBoot // 热启动
    } else {
      BdpRouteType.ColdBoot // 冷启动
    }
    BdpManager.getInst().getService(BdpPageTimelineService::class.java).openActivity(bdpStartUpParam.routeId, startMode, routeType)
    // Two joined branches: the prepare step (a ready-made Unit chain when warm) and the
    // main-thread activity start. combine marks the route successful once both have finished. Any
    // throwable, such as the one from a non-suc prepare reply, goes to catchJava.
    Chain.create().asMulti()
      .appendJoin {
        if (!processExist) {
          doOnMainProcessBeforeColdLaunch(
            context,
            launchId,
            launchInfo,
            schemaInfo,
            extraData
          )
        } else {
          Chain.simple(Unit)
        }
      }
      .appendJoin {
        startActivityInMainThread(context, launchInfo, schemaInfo, extraData)
      }
      .combine { _ ->
        val lifecycle = BdpManager.getInst().getService(BdpPageTimelineService::class.java)
        lifecycle.launchSuccess(bdpStartUpParam.routeId)
      }
      .catchJava(Throwable::class.java) { t, _ ->
        BdpLogger.e("MiniAppStartUpManager", "launch app", t)
        // A failure fails the route with OpenActivityError and reports the throwable under the
        // prepareLaunch key, whichever branch threw it. It then uploads the open error and lets
        // LoadHelper handle the failure with START_MINI_APP_ERROR.
        BdpManager.getInst().getService(BdpPageTimelineService::class.java).loadFailed(bdpStartUpParam.routeId, BdpLoadFailedType.OpenActivityError, "throwable:${Log.getStackTraceString(t)}")
        ErrorReporter.report(
          null,
          schemaInfo,
          null,
          "MiniAppStartUpManager_doOnMainProcessBeforeColdLaunch_prepareLaunch",
          t,
          null
        )
        uploadOpenMiniAppError(t, schemaInfo, extraData)
        LoadHelper.handleHostProcessFail(context, ErrorCode.MAIN.START_MINI_APP_ERROR.code)
      }
      .start()

    val iBdpAppInstance = MiniAppInstance(launchId, schemaInfo, bdpStartUpParam)
    appStatusListener?.onAppCreate(iBdpAppInstance)
    appStatusListener?.onLaunchFinish(0, "", null)
  }
}
