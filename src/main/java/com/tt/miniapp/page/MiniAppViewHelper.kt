/*
 * Reports a mini app's launch and page-performance events from the lifecycle and render callbacks
 * of BaseActivityProxy. startLaunch guards against a repeated launch and calls onCreate, which
 * reports session launch and load start and starts system event capture; onDestroy later stops
 * that capture. onEnvironmentReady posts reportResult to the UI thread, and if the app is in
 * background at that moment the result is held in mNeedReportResultOnResume and sent from the next
 * onResume. Paint callbacks (FCP, FMP, FSP, LCP, first DOM ready) and the web metrics (first input
 * delay, time to interactive, total block time) set a flag or a bit on their first call, so later
 * calls return early. Durations come from timers such as mLaunchProfileTime, mLoadStartTime and
 * mEntranceClickTimeMeter and from LaunchScheduler timestamps.
 */
package com.tt.miniapp.page

import android.content.Intent
import android.view.ViewGroup

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.business.debug.contextservice.SwitchManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchTaskOptimizer
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.ThreadPools
import com.bytedance.bdp.appbase.base.utils.EventHelper
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.bytedance.bdp.appbase.service.protocol.favorite.FavoriteService
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.CharacterUtils
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.tt.SafeBundle
import com.tt.miniapp.BaseActivityProxy
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.bgplay.BackgroundPlayService
import com.tt.miniapp.component.nativeview.bgplay.SystemEventCapture
import com.tt.miniapp.cpu.JatoController
import com.tt.miniapp.dialog.LoadHelper
import com.tt.miniapp.event.Event
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.event.external.search.SearchEventHelper
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.monitor.performance.MiniAppPerformanceDialog
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapp.report.TimeLogger
import com.tt.miniapp.thread.ThreadUtil
import com.tt.miniapphost.lifecycle.AppLifecycleReporter
import com.tt.miniapphost.monitor.AppEventLogger
import com.tt.miniapphost.util.ElapsedTimer
import com.tt.miniapphost.util.EventParamsBuilder

/**
 * mAppContext is returned by getMiniAppContext and, cast to BdpAppContext, is passed to most
 * InnerEventHelper reports.
 */
open class MiniAppViewHelper constructor(val mAppContext: MiniAppContext) : BaseActivityProxy(mAppContext) {

    override fun getMiniAppContext(): MiniAppContext {
        return mAppContext
    }

    /**
     * Each of these flags is set before its report is attempted, so a callback that arrives with
     * isSuccess false, or while the current page is not the start page, still uses up the single
     * report.
     */
    private var mReportedFCP: Boolean = false
    private var mReportedFMP: Boolean = false
    private var mReportedFSP: Boolean = false
    private var mReportedLCP: Boolean = false
    private var mReportedFirstDOMReady: Boolean = false
    /**
     * Bit set for the web metrics, read and written only through the synchronized hasReported and
     * markReported: 1 is first input delay, 2 is time to interactive, 4 is total block time. For
     * example, after the first two callbacks the value is 3.
     */
    private var mReportedStatus = 0
    /**
     * Set by reportResult when the environment becomes ready while the app is in background;
     * cleared and acted on once by reportResultIfNeed on the next resume.
     */
    private var mNeedReportResultOnResume = false

    //默认是冷启动
    private var mNeedReportMpOpenOnColdStart = true

    /**
     * Runs on every resume: flushes any deferred load result first, then refreshes the favorites
     * list with true (onDOMReady passes false) and asks BackgroundPlayService to check the
     * background-play permission.
     */
    private fun doResume() {
        reportResultIfNeed()
        val favoriteService = mAppContext.getService(FavoriteService::class.java)

        favoriteService.refreshFavoriteList(true);

        mAppContext.getService(BackgroundPlayService::class.java).checkAndRequestBgPlayPermission()
    }

    /**
     * Does nothing for local test apps; otherwise, on the UI thread, shows the performance dialog
     * only when the debug performance switch is on and a current activity exists. The dismiss
     * callback is empty.
     */
    private fun initPerformanceDialog() {
        if (mAppContext.appInfo.isLocalTest) {
            return
        }
        ThreadUtil.runOnUIThread {
            val performanceSwitchOn = mAppContext.getService(SwitchManager::class.java).isPerformanceSwitchOn()
            val currentActivity = mAppContext.currentActivity
            if (performanceSwitchOn && currentActivity != null) {
                miniAppContext.getService(MiniAppPerformanceDialog::class.java)
                        .showPerformanceDialog(currentActivity, MiniAppPerformanceDialog.IDismissCallback { })
            }
        }

    }

    /**
     * The flag is cleared before reporting, so mp_open with the cold-start argument true goes out
     * on the first call and every later onDOMReady returns at the first check.
     */
    private fun reportMpOpenOnColdStart() {
        if (!this.mNeedReportMpOpenOnColdStart) {
            return
        }

        this.mNeedReportMpOpenOnColdStart = false
        BdpLogger.d(TAG, "reportMpOpenOnColdStart")

        InnerEventHelper.mpOpen(this.mAppContext as BdpAppContext, true)
    }

    /**
     * The two report calls are once-only, while the favorites refresh and the performance-dialog
     * check run on every DOM ready.
     */
    override fun onDOMReady() {

        reportFirstDOMReady()
        reportMpOpenOnColdStart()

        mAppContext.getService(FavoriteService::class.java).refreshFavoriteList(false)
        initPerformanceDialog()
    }

    override fun onPause() {
        super.onPause()
        BdpLogger.d(TAG, "onPause")
    }

    /**
     * super.onResume runs before doResume, so the deferred launch result is reported after the
     * base class has handled the resume.
     */
    override fun onResume() {
        super.onResume()

        BdpLogger.d(TAG, "onResume")
        doResume()
    }

    /**
     * Takes the page path of the current page in the top normal view window. Returns true when
     * LaunchScheduler's realStartPage starts with that path; a null start page counts as empty and
     * any null along the chain gives false. For example, start page "pages/index/index" and
     * current path "pages/index" gives true. An empty current path matches any start page.
     */
    private fun isFirstPage(): Boolean {

        return appContext.getService(MiniAppViewService::class.java)
                .viewWindowRoot?.topNormalViewWindow?.currentPage?.pagePath?.let {
                    val firstPage = mAppContext.getService(LaunchScheduler::class.java).realStartPage
                    (firstPage ?: "").startsWith(it)
                } ?: false
    }

    /**
     * The paint duration is the launch profile time, and the open duration and launch progress
     * come from LaunchScheduler.
     */
    private fun reportMpFirstContentfulPaint() {
        InnerEventHelper.mpFirstContentfulPaint(mAppContext as BdpAppContext
                , "success"
                , mLaunchProfileTime.time
                , launchScheduler.getDurationForOpen()
                , ""
                , mHasActivityStoped
                , mIsActivityRecreate
                , launchScheduler.getLaunchProgress())
    }


    /**
     * Deferred form of the foreground branch of reportResult. The flag is cleared first so the
     * report runs once; mLaunchDuration is taken from the loading-view timer, then preload
     * success, load result success and mp launch are sent.
     */
    private fun reportResultIfNeed() {
        if (!mNeedReportResultOnResume) {
            return
        }
        mNeedReportResultOnResume = false

        mLaunchDuration = mLoadingViewShowTimes.time

        mAppContext.getService(LoadStateManager::class.java).reportPreloadResult("success")

        InnerEventHelper.mpLoadResultSuccess(mAppContext as BdpAppContext
                , ElapsedTimer.stopOf(mLoadStartTime)
                , mLaunchProfileTime.time
                , ElapsedTimer.stopOf(mEntranceClickTimeMeter)
                , mHasActivityStoped
                , mIsActivityRecreate)

        InnerEventHelper.mpLaunch(mAppContext as BdpAppContext, mLaunchDuration)
    }

    /**
     * Unregisters all fore/background listeners and stops the system event capture that onCreate
     * started.
     */
    override fun onDestroy() {
        BdpLogger.d(TAG, "onDestroy")
        InnerEventHelper.mpTechnologyMsg(appContext, "micro app onDestroy called")
        mAppContext.getService(ForeBackgroundService::class.java).unregisterAllForeBackgroundListener()
        SystemEventCapture.stopSystemEventCapture(appContext.applicationContext)
    }

    /**
     * Logs and reports FMP only when isFirstPage holds. The flag is set either way, so an FMP on
     * another page uses up the report.
     */
    override fun onFirstMeaningfulPaint() {
        if (mReportedFMP) {
            return
        }
        mReportedFMP = true

        if (isFirstPage()) {
            BdpLogger.i("important_key_log", "FMP:" + mLaunchProfileTime.time)
            InnerEventHelper.mpFirstMeaningfulPaint(mAppContext as BdpAppContext
                    , mLaunchProfileTime.time
                    , mHasActivityStoped
                    , mIsActivityRecreate
                    , launchScheduler.getLaunchProgress())
        }
    }

    /**
     * Reads the stop reason before super.onStop. For backpress or click_close_btn the background
     * video check is skipped; for any other reason, BackgroundPlayService checks background video
     * playback on the main thread 100 ms later.
     */
    override fun onStop() {
        val stopReason = mAppContext.getService(MiniAppStatusService::class.java).stopReason
        var willLaunchPage = false
        when (stopReason) {
            "backpress", "click_close_btn" -> {
                willLaunchPage = true
            }
            else -> {
            }
        }
        super.onStop()
        if (!willLaunchPage) {
            BdpPool.postMain(100, Runnable {
                mAppContext.getService(BackgroundPlayService::class.java).checkPlayVideoInBackground()
            })
        }
    }

    /**
     * Setting the stop reason to backpress makes a later onStop skip the background video check.
     * The load result is then reported as cancel with reason exit_back.
     */
    internal fun reportCancelLoading() {
        mAppContext.getService(MiniAppStatusService::class.java).stopReason = "backpress"
        BdpLogger.d(TAG, "onBackPressed cancel")
        InnerEventHelper.mpLoadResult(this.mAppContext as BdpAppContext
                , ElapsedTimer.stopOf(mLoadStartTime)
                , "cancel"
                , "exit_back"
                , ElapsedTimer.stopOf(mEntranceClickTimeMeter)
                , ElapsedTimer.stopOf(mEntranceClickTimeMeter)
                , mHasActivityStoped
                , mIsActivityRecreate)

    }


    override fun loadSkeletonSuccess() {

    }


    /**
     * Double-checked guard: the read outside the lock lets later calls return without locking, and
     * the second check inside synchronized(this) lets only one caller set the flag and go on.
     */
    private fun reportFirstDOMReady() {
        if (mReportedFirstDOMReady) {
            return
        }
        synchronized(this) {
            if (mReportedFirstDOMReady) {
                return
            }
            mReportedFirstDOMReady = true
        }

        // Tells the launch optimizer that first paint happened. The launch profile time read next
        // is logged as FP and reported as the open duration.
        mAppContext.getService(LaunchTaskOptimizer::class.java).onFp()
        val timeDuration = mLaunchProfileTime.time

        BdpTrace.appendTrace("report mp_load_domready openDuration:$timeDuration", null)

        // The trace string is built and logged on a pool thread, not on the caller's thread.
        BdpPool.execute {
            BdpLogger.w(
                    "important_key_log",
                    "mp_load_domready:" + BdpTrace.getTraceString()
            )
        }
        // Five seconds later, re-enables class verification and resets the core binding both on
        // the JS thread (when a JS runtime exists) and on the main thread.
        BdpTask.Builder().delayedMillis(5000).runnable {
            JatoController.enableClassVerify()
            appContext.getService(JsRuntimeService::class.java).jsRuntime?.executeInJsThread("resetCoreBind") {
                JatoController.resetCoreBind()
            }
            BdpPool.runOnMain {
                JatoController.resetCoreBind()
            }
        }.start()
        BdpLogger.i("important_key_log", "FP:$timeDuration")


        // Time from schema open to first-page DOM ready as recorded by LaunchScheduler. A
        // non-positive difference is reported as 0; for example 1200 - 1500 = -300 becomes 0.
        val firstPageDomReadyCost =
                launchScheduler.firstPageDomReadyTimestamp - launchScheduler
                        .mpOpenSchemaTimeStamp
        val duration = if ( firstPageDomReadyCost > 0) firstPageDomReadyCost else 0L;
        InnerEventHelper.mpLoadDomReady(this.mAppContext as BdpAppContext
                , this.mAppContext.appInfo.schemeInfo
                , ElapsedTimer.getSinceStartOf(mLoadStartTime)
                , timeDuration
                , ElapsedTimer.getSinceStartOf(mEntranceClickTimeMeter)
                , mHasActivityStoped
                , mIsActivityRecreate
                , duration
                )
    }


    /**
     * Runs on the UI thread from onEnvironmentReady. It stops render timing and the load timers,
     * then sends a search load-detail event on an IO pool thread. In foreground it saves the
     * launch time and reports preload success, load result and mp launch at once; in background it
     * only sets mNeedReportResultOnResume, and onResume reports later through reportResultIfNeed.
     */
    private fun reportResult() {
        mAppContext.getService(LoadStateManager::class.java).stopRenderTime()

        ElapsedTimer.stopOf(mLoadStartTime)
        ElapsedTimer.stopOf(mEntranceClickTimeMeter)
        BdpPool.execute(BdpTask.TaskType.IO, Runnable {
            SearchEventHelper.loadDetailEvent(mAppContext as BdpAppContext, false, false, ElapsedTimer.stopOf(mLoadStartTime), 1, CharacterUtils.empty())
        })
        if (!mAppContext.getService(ForeBackgroundService::class.java).isBackground()) {
            mLaunchDuration = mLoadingViewShowTimes.time

            miniAppContext.getService(MiniAppPerformanceDialog::class.java).saveLaunchTime(mLaunchProfileTime.time)

            // 预加载成功
            mAppContext.getService(LoadStateManager::class.java).reportPreloadResult("success")

            InnerEventHelper.mpLoadResultSuccess(mAppContext as BdpAppContext
                    , ElapsedTimer.stopOf(mLoadStartTime)
                    , mLaunchProfileTime.time
                    , ElapsedTimer.stopOf(mEntranceClickTimeMeter)
                    , mHasActivityStoped
                    , mIsActivityRecreate)

            InnerEventHelper.mpLaunch(mAppContext as BdpAppContext, mLaunchDuration)

        } else {
            mNeedReportResultOnResume = true
        }

    }

    /**
     * Infix and binds tighter than !=, so this tests (mReportedStatus and flag) != 0. For example,
     * status 3 with flag 2 gives 2, which is true.
     */
    @Synchronized
    private fun hasReported(flag: Int): Boolean {
        return mReportedStatus and flag != 0;
    }

    /**
     * Synchronized on the same instance as hasReported, so the OR never loses a bit set by another
     * thread.
     */
    @Synchronized
    private fun markReported(flag: Int) {
        mReportedStatus = mReportedStatus or flag
    }

    /**
     * Builds and flushes mp_load_start on the background pool with launch_type. When
     * LoadStateManager has a fileDao, plugin_id and plugin_version are added from its meta info.
     */
    private fun reportLoadStart(schemaEntity: SchemaInfo?) {
        ThreadUtil.runOnWorkThread(Runnable {
            val eventBuilder = Event.builder("mp_load_start", this.mAppContext as BdpAppContext, schemaEntity, null).kv("launch_type", this.mAppContext.appInfo.launchType)
            val ev: Event.Builder
            val dao = getAppContext().getService(LoadStateManager::class.java).fileDao
            if (dao != null) {
                ev = eventBuilder.kv("plugin_id", dao.metaInfo.name)
                        .kv("plugin_version", dao.metaInfo.version)
            } else {
                ev = eventBuilder
            }
            ev.flush()

        }, ThreadPools.backGround())
    }


    /**
     * On the UI thread: logs, reports the load result, records mMicroAppStartShowTimes as
     * wall-clock milliseconds, reports the app lifecycle with the orientation from the app config,
     * and sets the host-process launch flag.
     */
    override fun onEnvironmentReady(isSuccess: Boolean) {
        ThreadUtil.runOnUIThread(Runnable {
            BdpLogger.d(TAG, "onEnvironmentReady ", mLoadStartTime.sinceStart)
            mAppContext.getService(TimeLogger::class.java).logTimeDuration("MiniAppViewHelper_onEnvironmentReady")
            reportResult()

            mMicroAppStartShowTimes = System.currentTimeMillis()

            AppLifecycleReporter.report(mAppContext.appInfo, false, screenOrientationFromAppConfig)

            InnerHostProcessBridge.setTmaLaunchFlag(this.mAppContext as BdpAppContext?)

        })
    }


    /**
     * Returns early when FSP was already reported or the WebView is not TTWebView. In the second
     * case the flag stays clear, so a later call under TTWebView can still report. The report is
     * sent only on the first page.
     */
    override fun onFirstScreenPaint(timestamp: Long) {
        if (mReportedFSP || !TTWebShortCut.isTTWebView()) {
            return
        }
        mReportedFSP = true

        if (isFirstPage()) {
            InnerEventHelper.mpFirstScreenPaint(mAppContext as BdpAppContext
                    , "success"
                    , mLaunchProfileTime.time
                    , launchScheduler.getDurationForOpen()
                    , ""
                    , mHasActivityStoped
                    , launchScheduler.getLaunchProgress()
            )
        }

    }


    /**
     * When metaInfo is null, the safe call yields null and toString logs the text "null".
     */
    override fun requestAppInfoSuccess(appInfo: AppInfo) {

        mAppContext.getService(TimeLogger::class.java).logTimeDuration("MiniAppViewHelper_requestAppInfoSuccess",
                "getFrom:", appInfo.metaInfo?.fromType.toString());

        setActivityTaskDescription()
    }


    /**
     * Always logs mp_start_error with errCode 5000. Only before the first DOM ready has been
     * marked does it also treat the error as a launch failure and pass the WebView error code to
     * LoadHelper.
     */
    override fun postError(mArgs: String) {
        BdpLogger.e(TAG, mArgs)
        AppEventLogger.logEvent(mAppContext as BdpAppContext,
                null,
                null,
                "mp_start_error",
                EventParamsBuilder().add("errCode", 5000).add("errMsg", "WebView postError").build(),
                null,
                EventParamsBuilder().add("mArgs", mArgs).build())
        if (!mReportedFirstDOMReady) {
            mAppContext.getService(TimeLogger::class.java).logTimeDuration("MiniAppViewHelper_web_view_post_error", mArgs)
            LoadHelper.handleMiniProcessFail(mAppContext as BdpAppContext, ErrorCode.WEBVIEW.RECEIVE_WEBVIEW_ERROR.code)
        }
    }

    /**
     * After the base handling, sends a search load-detail event with the client failure reason
     * download_fail and 0 in the position where reportResult passes 1.
     */
    override fun miniAppDownloadInstallFail(code: ErrorCode?, message: String?) {
        super.miniAppDownloadInstallFail(code, message)
        val loadDuration = ElapsedTimer.stopOf(mLoadStartTime)
        SearchEventHelper.loadDetailEvent(mAppContext as BdpAppContext, false, false, loadDuration, 0, SearchEventHelper.failReasonClient("download_fail"))

    }

    /**
     * The FCP flag is set even when isSuccess is false, so a failed first callback stops any later
     * FCP report.
     */
    override fun onFirstContentfulPaint(timestamp: Long, isSuccess: Boolean) {
        if (mReportedFCP) {
            return
        }
        mReportedFCP = true

        if (isSuccess) {
            reportMpFirstContentfulPaint()
        }
    }

    /**
     * Uses bit 1. The timestamp is passed through unchanged, whereas time to interactive subtracts
     * the schema-open timestamp.
     */
    override fun onWebFirstInputDelay(timestamp: Long, isSuccess: Boolean) {
        if (hasReported(1)) return
        markReported(1)
        if (isSuccess) {
            InnerEventHelper.mpFirstInputDelay(mAppContext as BdpAppContext
                    , timestamp
                    , launchScheduler.getDurationForOpen()
                    , ""
                    , mHasActivityStoped
                    , launchScheduler.getLaunchProgress()
            )
        }
    }

    /**
     * Uses bit 2. The reported value is relative to schema open; for example 5300 - 4000 = 1300.
     */
    override fun onWebTimeToInteractive(timestamp: Long, isSuccess: Boolean) {
        if (hasReported(2)) return
        markReported(2)
        if (isSuccess) {
            InnerEventHelper.mpTimeToInteractive(mAppContext as BdpAppContext
                    , timestamp - launchScheduler.mpOpenSchemaTimeStamp
                    , launchScheduler.getDurationForOpen()
                    , ""
                    , mHasActivityStoped
                    , launchScheduler.getLaunchProgress()
            )
        }
    }

    /**
     * Uses bit 4. As with first input delay, the timestamp is reported unchanged.
     */
    override fun onWebTotalBlockTime(timestamp: Long, isSuccess: Boolean) {
        if (hasReported(4)) return
        markReported(4)
        if (isSuccess) {
            InnerEventHelper.mpTotalBlockTime(mAppContext as BdpAppContext
                    , timestamp
                    , launchScheduler.getDurationForOpen()
                    , ""
                    , mHasActivityStoped
                    , launchScheduler.getLaunchProgress()
            )
        }
    }

    override fun updateProgressTv(progress: Int, total: Int) {

    }


    override fun getVideoAdContainer(): ViewGroup? {
        return null
    }

    override fun onStartLaunch(isConfirm: Boolean) {

    }

    override fun onCloseVideoAd() {

    }

    override fun onShowVideoAd() {

    }

    override fun onProgressChanged(progress: Int) {

    }

    override fun onUpdateMiniAppLaunchConfig() {

    }

    /**
     * isLaunched makes the launch run once per instance: a second call returns before onCreate.
     * launchExtraBundle is passed as onCreate's savedInstanceState, and the timeline point
     * activity_on_create_end is added afterwards.
     */
    fun startLaunch(schemaEntity: SchemaInfo?, launchExtraBundle: SafeBundle) {
        if (isLaunched)
            return
        isLaunched = true
        mAppContext.getService(TimeLogger::class.java).logTimeDuration("MiniAppViewHelper_startLaunch",
                "schema: $schemaEntity");

        onCreate(schemaEntity, launchExtraBundle)

        mAppContext.getService(MpTimeLineReporterService::class.java)
                .addPoint("activity_on_create_end")
    }

    /**
     * Set only by startLaunch, before onCreate runs; nothing in this class clears it.
     */
    private var isLaunched = false;

    /**
     * SearchEventHelper is initialised with the launch source and scheme before onLoadStart uses
     * it. The load start event is flushed asynchronously, and the system event capture started
     * last is stopped in onDestroy.
     */
    override fun onCreate(schemaEntity: SchemaInfo?, savedInstanceState: SafeBundle?) {
        super.onCreate(schemaEntity, savedInstanceState)
        mAppContext.getService(TimeLogger::class.java).logTimeDuration("MiniAppViewHelper_onCreate")
        SearchEventHelper.init(mAppContext.appInfo.launchFrom, mAppContext.appInfo.schemeInfo)
        val hostInfo = BdpManager.getInst().getService(BdpInfoService::class.java).hostInfo


        EventHelper.reportSessionLaunch(schemaEntity, 2033, hostInfo.getPluginVersion())

        reportLoadStart(schemaEntity)
        SearchEventHelper.onLoadStart(appContext)

        SystemEventCapture.startSystemEventCapture(mAppContext.applicationContext)
    }

    /**
     * The launch optimizer is notified even when isSuccess is false. On success, the same value
     * (timestamp minus the schema-open timestamp) is both logged and reported.
     */
    override fun onLargestContentfulPaint(timestamp: Long, isSuccess: Boolean) {
        if (mReportedLCP) {
            return
        }

        mReportedLCP = true
        mAppContext.getService(LaunchTaskOptimizer::class.java).onLcp()
        if (isSuccess) {
            val schemeOpen = launchScheduler.mpOpenSchemaTimeStamp
            BdpLogger.i(
                    "important_key_log",
                    "onLargestContentfulPaint:" + (timestamp - schemeOpen)
            )
            InnerEventHelper.mpLargestContentfulPaint(mAppContext as BdpAppContext
                    , "success"
                    , timestamp - schemeOpen
                    , launchScheduler.getDurationForOpen()
                    , ""
                    , mHasActivityStoped
                    , launchScheduler.getLaunchProgress()
            )
        }
    }

    /**
     * Logs the request, logs or toasts a hint to use BdpActivityResultRequest.startForResult, and
     * returns false for every request.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {

        BdpLogger.d(TAG, "onActivityResult", requestCode, resultCode)
        BdpLogger.logOrToast(TAG, "please use BdpActivityResultRequest.startForResult()")

        return false
    }

    open fun onBackPressed() {
    }

    companion object {
        /**
         * Tag for this class's BdpLogger debug, info and error lines; the key launch metrics are
         * logged under important_key_log instead.
         */
        const val TAG = "MiniAppViewHelper"
    }
}
