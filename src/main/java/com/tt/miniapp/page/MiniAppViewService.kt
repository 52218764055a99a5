/*
 * Owns one mini app's root view and exposes two adapters. One turns host container lifecycle calls
 * into calls on that view and a helper; the other does the same for launch and rendering
 * callbacks. The views, the helper and both adapters are built lazily on first access, so each
 * service holds at most one of each. bindActivity wires everything to an activity: it records the
 * activity, binds the keyboard service and the view, installs an ad callback and gives
 * ttAppbrandView to the LaunchScheduler. startLaunch then starts the scheduler and the helper with
 * the same schema and extras. Most adapter methods log a TimeLogger marker first and then
 * delegate.
 */
package com.tt.miniapp.page

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.bdp.appbase.service.protocol.skeleton.SkeletonService
import com.bytedance.bdp.bdpbase.core.BdpAppStatusListener
import com.bytedance.bdp.bdpbase.core.container.IBdpAppView
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.SafeBundle
import com.tt.miniapp.ad.MiniAppAdManagerService
import com.tt.miniapp.ad.manager.MiniAppAdManager
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.keyboarddetect.KeyBoardHeightService
import com.tt.miniapp.mvp.TTAppbrandView
import com.tt.miniapp.page.tab.TabBarAbTest
import com.tt.miniapp.report.TimeLogger
import com.tt.miniapp.report.pagetimeline.PageTimeline
import com.tt.miniapphost.lifecycle.AppLifecycleReporter

class MiniAppViewService(context: MiniAppContext) : ContextService<MiniAppContext>(context) {

    companion object {
        const val TAG = "MiniAppViewService"
    }

    /**
     * Constructing the service creates no Android view; the MiniAppView is built the first time
     * miniAppView is read.
     */
    private val miniAppViewDelegate by lazy {
        MiniAppView(context)
    }
    /**
     * This resolves through miniAppView, so the first read of anchorView also builds the
     * MiniAppView.
     */
    private val anchorViewDelegate by lazy {
        miniAppView.anchorView
    }
    private val bdpAppViewDelegate by lazy {
        BdpAppViewImpl()
    }
    private val ttAppbrandViewDelegate by lazy {
        TTAppbrandViewImpl()
    }

    /**
     * The helper receives most adapter callbacks and supplies launchDuration; it is built from
     * appContext on first use.
     */
    private val mMiniAppViewHelperDelegate by lazy {
        MiniAppViewHelper(appContext)
    }

    /**
     * Adapter for the host container. Lifecycle calls are forwarded to the helper and reported to
     * AppLifecycleReporter for the current activity, using an empty app id when appInfo has none.
     * Nothing is reported when no activity is set.
     */
    inner class BdpAppViewImpl : IBdpAppView {
        /**
         * This goes through the service-level onBackPress. While the loading view is visible, it
         * reports the cancel and returns false.
         */
        override fun onBackPress(): Boolean {
            // 返回上一页
            return this@MiniAppViewService.onBackPress()
        }

        /**
         * This does not call the service's own onDestroy; window and helper teardown is done
         * there.
         */
        fun onDestroy() {
            // 销毁小程序
            MiniAppContextManager.killApp(appContext)
        }

        override fun onPause() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onPause")
            // The ad manager is told about the pause before the video-ad check. It is therefore
            // notified even when the helper pause and the lifecycle report are skipped.
            appContext.getService(MiniAppAdManagerService::class.java).onPauseActivity()
            if (appContext.getService(MiniAppAdManagerService::class.java).isShowingVideoAd) {
                // 正在播放视频广告时不执行暂停
                return
            }
            mMiniAppViewHelper.onPause()
            appContext.currentActivity?.let {
                AppLifecycleReporter.reportLifecycle(it, appContext.appInfo.appId ?: "", "onPause")
            }
        }

        override fun onResume() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onResume")

            // This has the same order as onPause: the ad manager resumes first, then the video-ad
            // check may end the call before the helper resumes.
            appContext.getService(MiniAppAdManagerService::class.java).onResumeActivity()
            if (appContext.getService(MiniAppAdManagerService::class.java).isShowingVideoAd) {
                // 正在播放视频广告时不执行恢复
                return
            }
            mMiniAppViewHelper.onResume()
            appContext.currentActivity?.let {
                AppLifecycleReporter.reportLifecycle(it, appContext.appInfo.appId ?: "", "onResume")
            }
        }

        fun onNewIntent(intent: Intent?) {
            // The helper sees the raw intent before anything else. The background over-limit
            // strategy is paused before the schema is parsed, whether or not parsing succeeds.
            mMiniAppViewHelper.onNewIntent(intent)

            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onNewIntent")
            appContext.getService(ForeBackgroundService::class.java).pauseBackgroundOverLimitTimeStrategy()
            val schemaUri: Uri? = intent?.getParcelableExtra<Uri>("schema_entity")
            // The schema is parsed from the "schema_entity" Uri extra without validation, and the
            // launch extras come from "mp_launch_extra". Either may be absent.
            val schemaInfo = schemaUri?.let { SchemaInfo.parseFromUriWithoutCheck(it) }
            val extra: Bundle? = intent?.getParcelableExtra("mp_launch_extra")
            val safeData = SafeBundle(extra)

            // Both removals are skipped when the intent carried no launch extra bundle.
            extra?.remove("bdp_open_route_id")
            extra?.remove("bdp_open_start_timestamp")

            // For example, an intent without "schema_entity" gives schemaUri null and schemaInfo
            // null. It is only logged and no restart happens.
            if (schemaInfo == null) {
                BdpLogger.e(TAG, "onNewIntent fail, intent == ", intent)
            } else {
                appContext.getService(LaunchScheduler::class.java).restartOnNewIntent(schemaInfo, safeData)
            }
        }

        fun sendCustomEvent(event: String, data: Bundle?) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onCustomEvent", event)

            // An empty name returns after the timing log. Of the other names, only the four below
            // are acted on, and any other event is ignored.
            if (event.isEmpty()) {
                return
            }
            when (event) {
                "drag_start" -> {
                    // mp交互开始
                    InnerEventHelper.mpInteractiveStart(appContext)
                }
                "pause" -> {
                    // mp交互暂停
                    InnerEventHelper.mpInteractivePause(appContext)
                }
                "resume" -> {
                    // mp继续交互
                    InnerEventHelper.mpInteractiveResume(appContext)
                }
                "drag_result" -> {
                    // mp交互结果
                    InnerEventHelper.mpInteractiveResult(appContext, data?.getBoolean("result") ?: false)
                }
            }
        }

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onActivityResult")
            mMiniAppViewHelper.onActivityResult(requestCode, resultCode, data)
        }

        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onRequestPermissionsResult")
            mMiniAppViewHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        fun onCreate() {
            // This only reports the lifecycle event; no timing marker is logged.
            appContext.currentActivity?.let {
                AppLifecycleReporter.reportLifecycle(it, appContext.appInfo.appId ?: "", "onCreate")
            }
        }

        fun onStart() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onStart")
            // Shown again once a screen opened over it closes (TriggerMiniAppOnStopBaseActivity sent it to the background).
            appContext.getService(ForeBackgroundService::class.java).let { if (it.isBackground()) it.enterForeground() }
            appContext.currentActivity?.let {
                AppLifecycleReporter.reportLifecycle(it, appContext.appInfo.appId ?: "", "onStart")
            }
        }

        fun onStop() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onStop")
            // Unlike pause and resume, stopping is not gated on a video ad.
            mMiniAppViewHelper.onStop()
            appContext.currentActivity?.let {
                AppLifecycleReporter.reportLifecycle(it, appContext.appInfo.appId ?: "", "onStop")
            }
        }
    }

    /**
     * Adapter given to the LaunchScheduler in bindActivity. Launch and rendering milestones arrive
     * here and are forwarded to the helper, and some of them to the MiniAppView as well.
     */
    inner class TTAppbrandViewImpl : TTAppbrandView {

        override fun onUpdateMiniAppLaunchConfig() {
            appContext.getService(TimeLogger::class.java).logTimeDuration(TAG + "_onUpdateMiniAppLaunchConfig")
            // The helper is updated before the view.
            mMiniAppViewHelper.onUpdateMiniAppLaunchConfig()
            miniAppView.onUpdateMiniAppLaunchConfig()
        }

        override fun metaExpired() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_metaExpired")
            mMiniAppViewHelper.metaExpired()
        }

        /**
         * Each paint and web metric callback logs a marker and passes its value and happened flag
         * unchanged to the helper.
         */
        override fun onLargestContentfulPaint(largestContentfulPaint: Long, largestContentfulPaintHappened: Boolean) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onLargestContentfulPaint")
            mMiniAppViewHelper?.onLargestContentfulPaint(largestContentfulPaint, largestContentfulPaintHappened)
        }

        override fun onFirstContentfulPaint(firstContentfulPaint: Long, firstTextPaintHappened: Boolean) {
            // Only first contentful paint also writes its value into the timing log, as text.
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onFirstContentfulPaint",
                firstContentfulPaint.toString())
            mMiniAppViewHelper.onFirstContentfulPaint(firstContentfulPaint, firstTextPaintHappened)
        }

        override fun onWebTotalBlockTime(webTotalBlockTime: Long, finishLoadHappened: Boolean) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onWebTotalBlockTime")
            mMiniAppViewHelper?.onWebTotalBlockTime(webTotalBlockTime, finishLoadHappened)
        }

        override fun onWebTimeToInteractive(webTimeToInteractive: Long, finishLoadHappened: Boolean) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onWebTimeToInteractive")
            mMiniAppViewHelper.onWebTimeToInteractive(webTimeToInteractive, finishLoadHappened)
        }

        override fun onWebFirstInputDelay(webFirstInputDelay: Long, finishLoadHappened: Boolean) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onWebFirstInputDelay")
            mMiniAppViewHelper.onWebFirstInputDelay(webFirstInputDelay, finishLoadHappened)
        }

        override fun notOnline() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_notOnline")
            mMiniAppViewHelper.notOnline()
        }

        override fun mismatchHost() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_mismatchHost")
            mMiniAppViewHelper.mismatchHost()
        }

        override fun requestAppInfoFail(code: ErrorCode, errorMsg: String) {
            // The error's numeric code and message are both recorded in the timing log.
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_requestAppInfoFail", code.code,
                errorMsg
            )
            mMiniAppViewHelper.requestAppInfoFail(code, errorMsg)
        }

        override fun offline() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_offline")
            mMiniAppViewHelper.offline()
        }

        override fun onStartLaunch(needReportStartTime: Boolean) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onStartLaunch")
            mMiniAppViewHelper.onStartLaunch(needReportStartTime)
            // This runs after helper.onStartLaunch, so the view receives whatever mLoadStartTime
            // that call left in the helper.
            miniAppView.onStartLaunch(needReportStartTime, mMiniAppViewHelper?.mLoadStartTime)
        }

        override fun onFirstMeaningfulPaint() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onFirstMeaningfulPaint")
            mMiniAppViewHelper.onFirstMeaningfulPaint()
        }

        override fun showNotSupportView() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_showNotSupportView")
            mMiniAppViewHelper.showNotSupportView()
        }

        override fun onDOMReady() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onDOMReady")
            mMiniAppViewHelper.onDOMReady()
        }

        override fun onProgressChanged(progress: Int) {
            // Progress goes only to the view and logs no marker.
            miniAppView.onProgressChanged(progress)
        }

        override fun postError(msg: String) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_postError", msg)
            mMiniAppViewHelper.postError(msg)
        }

        override fun miniAppDownloadInstallFail(errorCode: ErrorCode, errMsg: String) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_miniAppDownloadInstallFail",
                errorCode.code,
                errMsg
            )
            // Here the view is notified before the helper, the reverse of
            // onUpdateMiniAppLaunchConfig.
            miniAppView.miniAppDownloadInstallFail()
            mMiniAppViewHelper.miniAppDownloadInstallFail(errorCode, errMsg)
        }

        override fun requestAppInfoSuccess(appInfo: AppInfo) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_requestAppInfoSuccess",
                "getFrom:", appInfo.metaInfo?.fromType.toString()
            )
            miniAppView.requestAppInfoSuccess(appInfo)
            mMiniAppViewHelper.requestAppInfoSuccess(appInfo)
        }

        override fun loadSkeletonSuccess() {

            // The loading view is removed only if three checks pass: the skeleton is enabled for
            // the scheme, the entry path is listed in skeletonPaths, and the strategy matches. A
            // missing schemeInfo exits the function through the elvis return before enableSkeleton
            // is called.
            if (!appContext.getService(SkeletonService::class.java).enableSkeleton(
                    appContext.appInfo.schemeInfo ?: return)
            ) {
                return
            }

            val appConfig = appContext.getService(AppConfigManager::class.java).appConfig
            // The entry path prefers the scheme's startPage. With no startPage and no appConfig,
            // it becomes the text "null"; enableSkeletonPath is then false because skeletonPaths
            // is read from a null config.
            val entryPath = appContext.appInfo.schemeInfo?.startPage
                ?: appConfig?.mEntryPath.toString()
            val enableSkeletonPath = appConfig?.skeletonPaths?.contains(entryPath) ?: false

            if (!enableSkeletonPath) {
                return
            }

            // 骨架屏策略为 1、2、4 时移除加载页
            val skeletonStrategy = appContext.getService(SkeletonService::class.java).getSkeletonStrategy()
            if (skeletonStrategy == 1
                || skeletonStrategy == 2
                || skeletonStrategy == 4) {
                // The removal is posted through BdpPool.runOnMain rather than done on the calling
                // thread.
                BdpPool.runOnMain {
                    miniAppView.removeLoadingView()
                }
            }
        }

        override fun onFirstScreenPaint(costMs: Long) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onFirstScreenPaint", costMs.toString())
            mMiniAppViewHelper.onFirstScreenPaint(costMs)
        }

        override fun onEnvironmentReady(ready: Boolean) {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onEnvironmentReady")
            // The view receives the ready flag before the helper.
            miniAppView.onEnvironmentReady(ready)
            mMiniAppViewHelper.onEnvironmentReady(ready)
        }

        override fun noPermission() {
            appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_noPermission")
            mMiniAppViewHelper.noPermission()
        }
    }

    /**
     * Each accessor returns its lazy delegate, so the first read creates the instance and later
     * reads return the same one.
     */
    val miniAppView: MiniAppView
        get() {
            return miniAppViewDelegate
        }

    val anchorView: MiniAnchorView
        get() {
            return anchorViewDelegate
        }

    val bdpAppView: BdpAppViewImpl
        get() {
            return bdpAppViewDelegate
        }

    val ttAppbrandView: TTAppbrandViewImpl
        get() {
            return ttAppbrandViewDelegate
        }

    private val mMiniAppViewHelper: MiniAppViewHelper
        get() {
            return mMiniAppViewHelperDelegate
        }

    /**
     * This reads through miniAppView, so it builds the MiniAppView if it does not exist yet.
     */
    val viewWindowRoot: AppbrandViewWindowRoot
        get() {
            return miniAppView.viewWindowRoot
        }

    val launchDuration: Long
        get() {
            return mMiniAppViewHelper.getLaunchDuration()
        }

    /**
     * While the loading view is visible, back counts as cancelling the load: the cancel is
     * reported and false is returned, meaning not handled. Otherwise the view decides.
     * goBackOrFinish treats false as the signal to finish the app.
     */
    fun onBackPress(): Boolean {
        if (miniAppView.isShowLoadingView) {
            mMiniAppViewHelper.reportCancelLoading()
            return false
        }
        return miniAppView.onBackPress()
    }

    /**
     * Clears the activity and the keyboard binding set by bindActivity. The view binding and the
     * ad manager callback are left as they are.
     */
    fun unBindActivity() {
        appContext.getService(MiniAppStatusService::class.java).setCurrentActivity(null)
        appContext.getService(KeyBoardHeightService::class.java).unBind()
    }

    fun goBackOrFinish() {
        appContext.getService(TimeLogger::class.java)
            .logTimeDuration("${TAG}_goBack")
        // For example, pressing back during loading returns false, so tryFinishApp(100) runs; if
        // the view consumes back and returns true, the app stays open.
        if (!onBackPress()) {
            appContext.getService(LaunchScheduler::class.java).tryFinishApp(100)
        }
    }

    override fun onDestroy() {
        // Windows are destroyed before the timing log and the ad and helper teardown. Reading
        // viewWindowRoot here builds the MiniAppView if it was never accessed.
        viewWindowRoot.destroyAllViewWindow(350L)

        appContext.getService(TimeLogger::class.java).logTimeDuration("${TAG}_onDestroy")
        appContext.getService(MiniAppAdManagerService::class.java).onDestroyActivity()
        mMiniAppViewHelper.onDestroy()
    }

    /**
     * Does nothing when there is no top window or the top window is the home page. Otherwise,
     * every window in all stacks except the home page is set to ignore full screen, allow lift and
     * take state -4.
     */
    fun onRestartXScreenViewState() {
        val viewWindowRoot = miniAppView.viewWindowRoot

        val topView = viewWindowRoot.getTopNormalViewWindow()

        if (topView == null) {
            BdpLogger.e(TAG, "restartOnNewIntent topView is null")
            return
        }
        // The == comparison uses equals, so the home page is matched by equality.
        if (topView == viewWindowRoot.getAppbrandHomePage()) {
            return
        }
        val viewWindowList = viewWindowRoot.getAllStacksViewList()

        if (viewWindowList == null || viewWindowList.isEmpty()) {
            BdpLogger.e(TAG, "restartOnNewIntent viewWindowList is null")
            return
        }

        for (view in viewWindowList) {
            if (view == viewWindowRoot.getAppbrandHomePage()) {
                continue
            }
            view.setMForceIgnoreFullScreen(true)
            view.isEnableLift = true
            view.setCurrentState(-4)
        }
    }

    fun addMiniAppViewToContainer(container: ViewGroup, lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT)
    ): MiniAppView {
        // A View can have only one parent, and addView throws IllegalStateException if it already
        // has one. The view is therefore detached from its current ViewGroup first. The default
        // layout params fill the container.
        val parent = miniAppView.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(miniAppView)
        }
        container.addView(miniAppView, lp)
        return miniAppView
    }

    fun showFailMessage(str: String, hideLoading: Boolean): Boolean {
        appContext.getService(TimeLogger::class.java)
            .logTimeDuration("${TAG}_showFailMessage", str)
        // The result is whether the loading view was visible at the time of the call. Only then
        // are the message shown and the custom loading listener told. Any null in the custom UI
        // config chain skips the listener.
        val result = miniAppView.isShowLoadingView
        if (result) {
            miniAppView.showFailMessage(str, hideLoading)
            val customUiConfig = TabBarAbTest.getCustomUiConfig()

            customUiConfig?.bdpCustomLaunchViewConfig?.launchLoadingListener?.onLoadingFail(str)
        }
        return result
    }

    fun startLaunch(schemaEntity: SchemaInfo, launchExtraBundle: SafeBundle) {
        appContext.getService(TimeLogger::class.java)
            .logTimeDuration("${TAG}_startLaunch", schemaEntity.toString())
        // The scheduler is started first, then the page timeline marks the container-create begin,
        // then the helper receives the same schema and bundle.
        appContext.getService(LaunchScheduler::class.java).startLaunch(schemaEntity, launchExtraBundle, "miniAppView")
        appContext.getService(PageTimeline::class.java).containerCreateBegin()
        mMiniAppViewHelper.startLaunch(schemaEntity, launchExtraBundle)
    }

    fun bindActivity(activity: FragmentActivity, bdpAppStatusListener: BdpAppStatusListener?) {
        appContext.getService(TimeLogger::class.java)
            .logTimeDuration("${TAG}_bind", activity.toString())
        // The activity is recorded for the app status service and bound to the keyboard service
        // and the view before the ad callback is installed.
        appContext.getService(MiniAppStatusService::class.java).setCurrentActivity(activity)
        appContext.getService(KeyBoardHeightService::class.java).bind(activity)
        miniAppView.bind(activity)
        appContext.getService(MiniAppAdManagerService::class.java).bindManager(object : MiniAppAdManager.Callback {


            // Holds the cutout mode saved by enterFullscreen so that exitFullscreen can restore
            // it. It starts at the default, so an exit with no earlier enter on P or later
            // restores the default mode.
            private var lastLayoutInDisplayCutoutMode: Int = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT

            override fun getAppContext(): BdpAppContext = this@MiniAppViewService.appContext

            // On Android P and later, the current cutout mode is saved and switched to short
            // edges, which lets content draw into the cutout area. The attributes are set again on
            // every version. With no activity window, nothing happens, and the view is not marked
            // fullscreen either.
            private fun enterFullscreen() {

                val window = appContext.currentActivity?.getWindow()
                if (window != null) {
                    val params = window.getAttributes()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        lastLayoutInDisplayCutoutMode = params.layoutInDisplayCutoutMode
                        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                    window.setAttributes(params)
                    miniAppView.setEnterFullscreen()
                }
            }

            // Restores the saved cutout mode, clears FLAG_FULLSCREEN and sets layout-fullscreen
            // with immersive-sticky flags. It then refreshes the status bar of the top window's
            // current page. Any null in that chain skips the refresh.
            private fun exitFullscreen() {
                val window = appContext.currentActivity?.getWindow()
                if (window != null) {
                    val params = window.getAttributes()

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        params.layoutInDisplayCutoutMode = lastLayoutInDisplayCutoutMode
                    }
                    window.setAttributes(params)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

                    val decorView = window.getDecorView()
                    decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
                    val viewWindow = viewWindowRoot.getTopNormalViewWindow()
                    viewWindow?.currentPage?.titleBar?.setStatusBar()
                }
            }

            override fun onShowVideoAd() {
                enterFullscreen()
                val homePage = appContext.getService(MiniAppViewService::class.java).viewWindowRoot.getAppbrandHomePage()
                //开始播放,进入全屏，禁止滑动返回
                appContext.getService(MiniAppAdManagerService::class.java).setSwipeEnableBefore(homePage.isDragEnabled())
                homePage.setDragEnable(false)
                // The helper is paused here because bdpAppView.onPause skips the helper while a
                // video ad is showing.
                mMiniAppViewHelper?.onPause()
            }

            override fun onCloseVideoAd() {
                exitFullscreen()
                //恢复播放前的滑动返回状态
                appContext.getService(MiniAppViewService::class.java).viewWindowRoot.getAppbrandHomePage()
                    .setDragEnable(appContext.getService(MiniAppAdManagerService::class.java).isSwipeEnableBefore)
                // This is the resume matching the pause in onShowVideoAd, because
                // bdpAppView.onResume also skips the helper during a video ad.
                mMiniAppViewHelper?.onResume()
            }

            // No dedicated container is supplied to the ad manager.
            override fun getVideoAdContainer(): ViewGroup? {
                return null
            }

        })
        // The adapter and the optional status listener go to the scheduler only after the view and
        // the ad manager are bound. Marking the activity created in the ad manager is the last
        // step.
        appContext.getService(LaunchScheduler::class.java).bindView(ttAppbrandView, bdpAppStatusListener)
        appContext.getService(MiniAppAdManagerService::class.java).onCreateActivity()
    }
}
