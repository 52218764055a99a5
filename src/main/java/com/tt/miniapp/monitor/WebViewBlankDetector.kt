/*
 * Checks whether the top page of a mini app is showing a blank screen and reports each result as
 * an analytics event. detectTopView gates on a settings switch, takes the current page of the top
 * window, and records its URL so each page is checked at most once until cleanDetectedRecord
 * clears the record. On the main thread it runs a view-based check through BlankViewUtil and, when
 * a second switch is on, a check through the web view's extension. Both result callbacks fill an
 * EventEntity and hand it to reportBlankDetectEvent, which sends one event with page, load-state
 * and timing parameters.
 */
package com.tt.miniapp.monitor

import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebBlankDetectListener
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.NativeWebView
import com.tt.miniapp.event.Event
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.page.AppbrandSinglePage
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.report.TimeLogger
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.util.BlankViewUtil
import com.tt.miniapp.view.webcore.NativeNestWebView

class WebViewBlankDetector {

    /**
     * Event name for results from the BlankViewUtil check; the extension-based check uses the name
     * below.
     */
    private val EVENT_NAME = "mp_blank_screen_detect"
    private val EVENT_TT_WEB_VIEW_NAME = "mp_ttwebview_blank_screen_detect"

    /**
     * Maps page URL to 1 once a detection has been scheduled for that page; every access
     * synchronizes on this map.
     */
    private val mDetectedRecord = ArrayMap<String, Int>()

    /**
     * Holds one detection result plus the page context; the constructor fields come from the
     * detector result, and the rest are set in an apply block inside each callback.
     */
    private class EventEntity(
        val eventName: String,
        val detectSuccess: Boolean,
        val isBlank: Boolean
    ) {
        var errMsg: String? = null
        var detectDuration: Long = 0
        var isEnvironmentReady = false

        // Kept as 1 or 0 so it can be reported as is.
        var isPageDomReady = 0
        var currentPage: AppbrandSinglePage? = null
        // Milliseconds since DOM ready, or -1 when unknown.
        var pageStayDuration: Long = 0
        var isHotLaunch = false
        // Nullable; exit_type is only added to the event when this is non-null.
        var exitType: Int? = null
    }

    /**
     * After clearing, every page can be detected again on the next detectTopView call.
     */
    fun cleanDetectedRecord() {
        synchronized(mDetectedRecord) {
            mDetectedRecord.clear()
        }
    }

    /**
     * For example, with domReadyCpuTime 10000 and elapsedRealtime 12500 this returns 2500; a null
     * info or a page not yet DOM-ready gives -1.
     */
    private fun getStayDuration(info: DomReadyInfo?): Long =
        info?.let {
            if (it.isDomReady) SystemClock.elapsedRealtime() - it.domReadyCpuTime else -1
        } ?: -1


    /**
     * The start path comes from the scheme info, falling back to the app config entry path; the
     * result is 1 or 0 so it can be reported directly.
     */
    private fun isFirstPage(context: BdpAppContext, pagePath: String): Int {
        val currentPath = pagePath
        val startPath =
            context.appInfo.schemeInfo?.startPagePath ?:
        context.getService(AppConfigManager::class.java).appConfig?.mEntryPath
        ?: ""
        return if (TextUtils.equals(currentPath, startPath)) 1 else 0
    }

    fun detectTopView(
        context: BdpAppContext,
        isEnvironmentReady: Boolean,
        isHotLaunch: Boolean,
        exitType: Int
    ) {
        // The default is 1, so detection runs unless the switch is set to some other value.
        if (SettingsDAO.getInt(
                context.applicationContext,
                1,
                Settings.TT_TMA_SWITCH,
                Settings.TmaSwitch.BDP_BLANK_SCREEN_DETECT_ENABLE
            ) != 1
        ) {
            return
        }
        val currentPage = context.getService(MiniAppViewService::class.java)
            .viewWindowRoot?.topNormalViewWindow?.currentPage ?: return
        val renderView = currentPage.renderView
        // Only this render view type exposes the layouts, web view and DOM-ready info that both
        // checks need.
        if (renderView !is NativeNestWebView) {
            return
        }
        val pageUrl = currentPage.pageUrl

        // The lookup and the put happen under one lock, so two calls for the same URL cannot both
        // schedule a detection.
        synchronized(mDetectedRecord) {
            val detectedResult = mDetectedRecord[pageUrl]
            if (detectedResult != null && detectedResult == 1) {
                return
            }
            // The URL is recorded before detection runs, so a page stays marked even if
            // detectByNative later returns early.
            mDetectedRecord.put(pageUrl, 1)
        }
            // Both checks work on views, so they are posted to the main thread together.
            BdpPool.runOnMain{
                detectByNative(context, currentPage, renderView, isEnvironmentReady, isHotLaunch, exitType)
                // The default is 0, so the extension-based check runs only when it is switched on.
                if (SettingsDAO.getInt(
                        context.applicationContext,
                        0,
                        Settings.TT_TMA_SWITCH,
                        Settings.TmaSwitch.TTWEBVIEW_BLANK_SCREEN_DETECT_ENABLE
                    ) == 1
                ) {
                    detectByTTWebView(context, currentPage, renderView, isEnvironmentReady, isHotLaunch, exitType)
                }
            }
    }

    private fun detectByNative(
        appContext: BdpAppContext,
        currentPage: AppbrandSinglePage,
        view: NativeNestWebView,
        isEnvironmentReady: Boolean,
        isHotLaunch: Boolean,
        exitType: Int
    ) {
        // Views are collected back layout first, then the web view, then the front layout; any
        // that are null are skipped.
        val detectViews = mutableListOf<View>()

        view.backAbsoluteLayout?.let {
            detectViews.add(it)
        }
        view.webView?.let {
            detectViews.add(it)
        }

        view.absoluteLayout?.let {
            detectViews.add(it)
        }
        // 无可探测View时，直接返回
        if (detectViews.isEmpty()) {
            return
        }
        // DOM state and stay duration are taken when detection starts, not when the asynchronous
        // result arrives.
        val domRedayInfo = view.domReadyInfo
        val isDomReady = domRedayInfo?.isDomReady ?: false
        val duration = getStayDuration(domRedayInfo)

        BlankViewUtil.detectBlankView(detectViews, view.webView,
            object : BlankViewUtil.OnBlankDetectListener {
                override fun onResult(result: BlankViewUtil.DetectResult) {
                    BdpLogger.d("WebViewBlankDetector", "detect result by sdk", result)
                    reportBlankDetectEvent(
                        appContext,
                        EventEntity(
                            EVENT_NAME,
                            result.success,
                            result.isBlank
                        ).apply {
                            // Taken from the result's throwable; it stays null when there is none.
                            errMsg = result.tr?.message
                            detectDuration = result.duration
                            this.isEnvironmentReady = isEnvironmentReady
                            this.currentPage = currentPage
                            isPageDomReady = if (isDomReady) 1 else 0
                            pageStayDuration = duration
                            this.isHotLaunch = isHotLaunch
                            this.exitType = exitType
                        }
                    )
                }
            })
    }

    private fun detectByTTWebView(
        appContext: BdpAppContext,
        currentPage: AppbrandSinglePage,
        view: NativeNestWebView,
        isEnvironmentReady: Boolean,
        isHotLaunch: Boolean,
        exitType: Int) {
        val domRedayInfo = view.domReadyInfo
        val isDomReady = domRedayInfo?.isDomReady ?: false
        val duration = getStayDuration(domRedayInfo)
        // Looks for a webHtml component bound to this page's web view id; its extension is
        // preferred, else the render view's own web view supplies one, and with neither nothing is
        // reported.
        val webviewComponent =
            appContext.getService(NativeComponentService::class.java).getFirstComponentOfWebView(
                "webHtml",
                view.webViewId
            )
        val blankDetectExtension =
            if (webviewComponent != null && webviewComponent.view is NativeWebView) {
                (webviewComponent.view as NativeWebView).bdpTTWebViewExtension
            } else {
                view.webView.getBdpTTWebViewExtension()
            } ?: return
        blankDetectExtension.blankDetectAsync(-1, object : IBdpTTWebBlankDetectListener {
            override fun onDetectResult(result: IBdpTTWebBlankDetectListener.TTWebViewBlankDetectResult) {
                BdpLogger.d("WebViewBlankDetector", "detect result by tt-web-view", result)
                reportBlankDetectEvent(
                    appContext,
                    EventEntity(
                        EVENT_TT_WEB_VIEW_NAME,
                        result.success,
                        result.isPureColor
                    ).apply {
                        errMsg = result.errMsg
                        detectDuration = result.duration
                        this.isEnvironmentReady = isEnvironmentReady
                        this.currentPage = currentPage
                        isPageDomReady = if (isDomReady) 1 else 0
                        pageStayDuration = duration
                        this.isHotLaunch = isHotLaunch
                        this.exitType = exitType
                    }
                )
            }
        })
    }

    /**
     * Both services are fetched before building; the parameters are only evaluated when the lazy
     * builder runs during flush.
     */
    private fun reportBlankDetectEvent(appContext: BdpAppContext, entity: EventEntity) {
        val loadStateManager = appContext.getService(LoadStateManager::class.java)
        val timeLogger = appContext.getService(TimeLogger::class.java)
        Event.builder(entity.eventName, appContext, null, null)
            .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                override fun lazyParams() {
                    kv("is_blank", if (entity.isBlank) 1 else 0)
                    kv("load_state", loadStateManager.loadState)
                    kv("page_path", entity.currentPage?.pagePath ?: "")
                    kv("page_url", entity.currentPage?.pageUrl ?: "")
                    kv("start_page_path", appContext.appInfo.schemeInfo?.startPagePath)
                    kv("start_page_url", appContext.appInfo.schemeInfo?.startPage)
                    // Compares the current page path with the start path via isFirstPage.
                    kv("is_first_page", isFirstPage(appContext, entity.currentPage?.pagePath ?: ""))
                    kv("is_ready", if (entity.isEnvironmentReady) 1 else 0)
                    kv("blank_js_error", timeLogger.lastErrorLog)
                    // The scene is always reported as close.
                    kv("blank_scene", "close")
                    kv("pkg_status", InnerEventHelper.getLocalPkg(appContext))

                    // An error message is sent only for failed detections; successful ones send an
                    // empty string.
                    kv("blank_detect_error", if (entity.detectSuccess) "" else entity.errMsg ?: "")
                    kv("detect_duration", entity.detectDuration)
                    kv("is_domready", entity.isPageDomReady)
                    kv("stay_duration", entity.pageStayDuration)
                    kv("result_type", if (entity.detectSuccess) "success" else "fail")
                    // Reported as strings, "2" for a hot launch and "1" otherwise.
                    kv("boot_type", if (entity.isHotLaunch) "2" else "1")
                    // Looked up again here rather than reusing loadStateManager, so it is read
                    // when the parameters are built.
                    kv("page_skeleton_showing", appContext.getService(LoadStateManager::class.java).pageSkeletonShowing)
                    entity.exitType?.let {
                        kv("exit_type", it)
                    }
                }
            }).flush()
    }
}
