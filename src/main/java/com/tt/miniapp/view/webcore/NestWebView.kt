/*
 * Hosts one mini-app page in a WebView and loads it through an ordered ladder of stages: HTML
 * template, web port, page frame, then path frame. Each loader first runs the stage below it, and
 * once mStatus has passed its own stage it returns the stored mLoadError at once. The JS bridge
 * calls onReady with a marker string; that timestamps the stage and resumes any chain suspended on
 * it. Callers must run create, then bindMiniAppFileDao (which may preload the page frame), then
 * bindAppContext, before openPage, waitPageFrameReady, openSkeleton or reportPageResult. Loads,
 * script evaluation and layer changes are ignored once destroyed.
 */
package com.tt.miniapp.view.webcore

import android.content.Context
import android.graphics.Paint
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleModel
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppSources
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginSources
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.service.protocol.skeleton.SkeletonService
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.tt.miniapp.AppConfig
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.debug.PerformanceService
import com.tt.miniapp.monitor.frame.FrameMetricsHelper
import com.tt.miniapp.monitor.performance.PerfMonitor
import com.tt.miniapp.report.pagetimeline.LoadFailedType
import com.tt.miniapp.report.pagetimeline.PageTimeline
import com.tt.miniapp.report.timeline.TLPoint
import com.tt.miniapp.report.timeline.TLPointCache
import com.tt.miniapp.util.AppbrandWebSettingsUtil
import com.tt.miniapp.util.ChannelUtil
import com.tt.miniapp.util.VideoFullScreenHelper
import com.tt.miniapp.view.webcore.webclient.MiniAppWebClient
import com.tt.miniapp.webbridge.CoLayerConfig
import com.tt.miniapp.webbridge.WebBridge
import com.tt.miniapp.webbridge.WebGlobalConfig
import com.tt.miniapp.webbridge.WebViewEnv

import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so instances come only from create. The class implements
 * DocumentReadyCallback so that mWebBridge can deliver stage markers to onReady.
 */
class NestWebView private constructor(context: Context, val baseBundle: MiniAppBaseBundleModel) :
    BaseWebView(context), WebBridge.DocumentReadyCallback {

    val TAG = "NestWebView"
    /**
     * Number of seconds that waitPageFrameReady and waitPathFrameReady wait for the evaluation
     * signal of their frame script.
     */
    val mTimeoutSec = 10L

    /**
     * Paths of JS files already evaluated in this page, such as "<path>-sk.js". Every access
     * synchronizes on the set itself, because the chains that read and write it may run off the
     * main thread.
     */
    private val mHasLoadJsFile = HashSet<String>()
    val mPreloadPageFramePath = HashSet<String>()


    var hasInjectRuntimeEnv = false

    /**
     * Set only by onReady on "page_frame_ready", inside a lock on the pageFrameReady stage.
     * waitPageFrameReady reads it under the same lock.
     */
    var isPageFrameFinish = false
        private set

    private var isPathFrameFinish = false

    /**
     * Receives the create_webview begin and end points that create adds as no-clear points.
     */
    val tlPointCache = TLPointCache()

    /**
     * Exposed to page JS as "ttJSCore". Its document-ready callbacks arrive in onReady.
     */
    private val mWebBridge = WebBridge(webviewId)

    private val mWebClient = MiniAppWebClient(baseBundle)

    /**
     * Holds the stage objects. mStatus is compared to them with > and >=, so the stages form an
     * ordered sequence that starts at htmlLoading.
     */
    val mWebViewStatus = WebViewStatus()
    var mStatus = mWebViewStatus.htmlLoading
    /**
     * Volatile because the load and evaluate guards may read it on any thread, while destroy
     * writes it on the main thread.
     */
    @Volatile
    var mDestroyed = false

    /**
     * Flows started by init and bindMiniAppFileDao. Each flow adds itself when it starts and
     * removes itself in certain, so destroy cancels only the flows still running.
     */
    private val mPreloadFlow = arrayListOf<Flow>()

    /**
     * Bound once by bindMiniAppFileDao. Binding it again with a different dao throws.
     */
    private var mBindFileDao: MiniAppFileDao? = null

    private var mRouteId: String? = null

    /**
     * Set only by bindAppContext, so every method that needs the page path fails until that call
     * has happened.
     */
    private var mPageUrl: String? = null

    /**
     * The most recent stage error. Stage loaders return it once their stage has passed. The
     * certain blocks of the wait methods overwrite it, and a successful wait resets it to null.
     */
    var mLoadError: ErrorCodeEvent? = null //页面加载错误

    /**
     * True when the template HTML had already loaded before bindAppContext ran. The value is
     * reported by reportPageResult.
     */
    var isPreloadHtml = false //bindAppContext时html已加载完成
        private set
    var isPreloadFrame = false //bindAppContext时page-frame已加载完成
        private set

    /**
     * Track the current touch stream for dispatchTouchEventWithDownCheck: a copy of its down
     * event, whether that down event was consumed, and whether an up or cancel has already gone
     * through.
     */
    var mConsumedDownEvent = false
    var mDownEvent: MotionEvent? = null
    var mDispatchedUpOrCancelEvent = false

    /**
     * When true, scrollTo and onOverScrolled pin the view to 0,0.
     */
    private var disableScroll = false

    private var mVideoHelper: VideoFullScreenHelper? = null
    private var mSimpleScrollStateListener: SimpleWebViewScrollStateChangedListener? = null

    val videoFullScreenHelper: VideoFullScreenHelper?
        get() = mVideoHelper

    fun setVideoFullScreenHelper(videoFullScreenHelper: VideoFullScreenHelper) {
        mVideoHelper = videoFullScreenHelper
    }

    private fun clearJsFile() {
        synchronized(mHasLoadJsFile) {
            mHasLoadJsFile.clear()
        }
    }

    init {
        // Construction must happen on the main thread. Off it, DebugUtil.logOrThrow is called.
        if (!BdpPool.isOnMain) {
            DebugUtil.logOrThrow(TAG, "Init must be called on UI Thread.")
        }
        AppbrandWebSettingsUtil.setDefaultSetting(baseBundle.versionInfo, settings)
        if (DebugUtil.debug() || ChannelUtil.isLocalTest()) {
            // The call is global: it enables contents debugging for every WebView in the process,
            // not just this one.
            WebView.setWebContentsDebuggingEnabled(true)
        }
        setLayerType()
        mWebBridge.setDocumentReadyCallback(this)
        // Registers the bridge and config objects under fixed global names. Page scripts use these
        // names to reach native code.
        addJavascriptInterface(mWebBridge, "ttJSCore")
        addJavascriptInterface(WebGlobalConfig(this), "ttGlobalConfig")
        addJavascriptInterface(WebViewEnv(this), "Env")
        addJavascriptInterface(
            CoLayerConfig(
                isUseSurfaceInput(),
                isUseSurfaceTextarea(),
                isUseSurfaceVideo(),
                isUseSurfaceCanvas(),
                isUseSurfaceCamera()
            ), "coLayerConfig"
        )
        webViewClient = mWebClient
        // Starts HTML and web-port loading at construction, so the page warms up before any app is
        // bound. While it runs, the flow is held in mPreloadFlow so that destroy can cancel it.
        loadWebPortReady().certain { _, _ ->
            mPreloadFlow.remove(this)
        }.start {
            mPreloadFlow.add(this)
        }

        val screenWidth = DevicesUtil.getScreenWidth(context)
        val screenHight = DevicesUtil.getScreenHight(context)
        // Measures and lays out the view at full screen size before it has a parent, so the page
        // gets a real viewport during preload.
        measure(
            View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(screenHight, View.MeasureSpec.EXACTLY)
        )
        layout(0, 0, screenWidth, screenHight)
    }


    /**
     * Runs normal dispatch first, then records the touch-stream state from the result.
     * MotionEvent.obtain keeps a copy, because the framework may reuse the event passed in. Every
     * event, whatever its action, is also passed to the scroll-state listener when one exists.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val result = super.dispatchTouchEvent(event)
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mDownEvent = MotionEvent.obtain(event)
                mConsumedDownEvent = result
                mDispatchedUpOrCancelEvent = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mDispatchedUpOrCancelEvent = true
            }
        }
        mSimpleScrollStateListener?.handleTouchEvent(event)
        BdpLogger.i(TAG, "dispatchTouchEvent: consumed = ", result, " event action = ", event.action)
        return result
    }

    /**
     * The first check returns early without work if already destroyed. Preload flows are cancelled
     * on the calling thread. The main-thread block checks again because two destroy calls can both
     * pass the first check before either block runs.
     */
    override fun destroy() {
        if (mDestroyed) {
            return
        }

        for (flow in mPreloadFlow) {
            flow.cancel()
        }

        BdpPool.runOnMain {
            if (mDestroyed) {
                return@runOnMain
            }

            stopLoading()
            // Set before super.destroy, so that any load or evaluate call made after this point
            // returns early.
            mDestroyed = true
            BdpLogger.i(TAG, "NestWebView destroy do ..", webviewId, mAppContext?.appInfo?.appId)
            super.destroy()
        }
    }

    /**
     * Each marker records an elapsedRealtime timestamp on its stage and resumes the suspended
     * chain only if a waiter has installed one. Markers not listed here are ignored.
     */
    override fun onReady(param: String) {
        when (param) {
            "page-frame.html" -> {
            // "page-frame.html" marks the template HTML as ready.
            mWebViewStatus.htmlReady.timestamp = SystemClock.elapsedRealtime()
                mWebViewStatus.htmlReady.suspend?.resume(null)
                BdpLogger.i(TAG, "WebViewId:$webviewId onReady:${mWebViewStatus.htmlReady}")
        }
            "v8_pipe_id_ready" -> {
            mWebViewStatus.v8PipeReady.timestamp = SystemClock.elapsedRealtime()
                mWebViewStatus.v8PipeReady.suspend?.resume(null)
                BdpLogger.i(TAG, "WebViewId:$webviewId onReady:${mWebViewStatus.v8PipeReady}")
        }
            "path_frame_ready" ->{
            // Setting the flag under the stage lock pairs with the check-then-install in
            // waitPathFrameReady. Either the waiter sees the flag, or its suspend is already in
            // place to be resumed here, so no wakeup is lost.
            synchronized(mWebViewStatus.pathFrameReady) {
                isPathFrameFinish = true
            }
            mWebViewStatus.pathFrameReady.timestamp = SystemClock.elapsedRealtime()
                mWebViewStatus.pathFrameReady.suspend?.resume(null)
                BdpLogger.i(TAG, "WebViewId:$webviewId onReady:${mWebViewStatus.pathFrameReady}")
        }
            "page_frame_ready" -> {
            synchronized(mWebViewStatus.pageFrameReady) {
                isPageFrameFinish = true
            }
            mWebViewStatus.pageFrameReady.timestamp = SystemClock.elapsedRealtime()
                mWebViewStatus.pageFrameReady.suspend?.resume(null)
                BdpLogger.i(TAG, "WebViewId:$webviewId  onReady:${mWebViewStatus.pageFrameReady}")
            }
        }
    }

    /**
     * Once mStatus is past v8PipeSetting, this returns the stored error directly. Otherwise it
     * first requires HTML readiness, then joins the web-port step inside lock and unlock of the
     * v8PipeSetting stage.
     */
    fun loadWebPortReady(): Chain<ErrorCodeEvent?> {
        if (mStatus > mWebViewStatus.v8PipeSetting) {
            return Chain.simple(mLoadError)
        }
        return loadHtmlReady()
            .lock(mWebViewStatus.v8PipeSetting)
            .join(webPortReadyJoin(this))
            .unlock(mWebViewStatus.v8PipeSetting)
    }

    /**
     * The lowest stage. For example, once mStatus has reached htmlReady, a later call returns
     * Chain.simple(mLoadError), which holds null if no error was recorded.
     */
    fun loadHtmlReady(): Chain<ErrorCodeEvent?> {
        return if (mStatus > mWebViewStatus.htmlLoading) {
            Chain.simple(mLoadError)
        } else {
            Chain.create<Unit?>()
                .lock(mWebViewStatus.htmlLoading)
                .join(htmlReadyJoin(this))
                .unlock(mWebViewStatus.htmlLoading)
        }
    }

    private fun loadSkeletonJs(path: String, dao: MiniAppFileDao): Chain<Pair<String, ByteArray>?> {
        val purePath = MiniAppSources.regularPath(path)
        // Pages whose path resolves to a plugin name get no skeleton script; the chain yields
        // null.
        if (PluginFileManager.getPluginName(purePath) != null) {
            return Chain.simple(null)
        }

        return MiniAppSources.loadSkeletonJs(purePath, dao)
    }

    /**
     * A non-plugin path loads its page-frame JS list from the bound dao. A plugin path first loads
     * and caches the plugin's own dao with the preload trigger, then joins and maps its page frame
     * through the plugin helpers.
     */
    internal fun loadPageFrame(path: String, dao: MiniAppFileDao): Chain<List<Pair<String, ByteArray>>?> {
        val purePath = MiniAppSources.regularPath(path)
        val pluginName = PluginFileManager.getPluginName(purePath) ?: return MiniAppSources.loadPageFrameJsList(dao, purePath).map<List<Pair<String, ByteArray>>?> { it }
        return PluginSources.loadFileDaoAndCached(context, pluginName, TriggerType.preload)
            .join(pluginPageFrameJoin(purePath))
            .map(pluginPageFrameMap)
    }

    /**
     * Requires the web port first, then runs the page-frame join inside the pageFrameLoading
     * stage.
     */
    private fun loadPageFrameReady(path: String, dao: MiniAppFileDao): Chain<ErrorCodeEvent?> {
        return if (mStatus > mWebViewStatus.pageFrameLoading) {
            Chain.simple(mLoadError)
        } else {
            loadWebPortReady()
                .lock(mWebViewStatus.pageFrameLoading)
                .join(pageFrameReadyJoin(this, path, dao))
                .unlock(mWebViewStatus.pageFrameLoading)
        }
    }

    /**
     * Throws unless both bindMiniAppFileDao and bindAppContext have run. After the loading ladder
     * it returns any stored error. If the page frame has already been evaluated it returns null;
     * otherwise it installs a suspend under the stage lock and waits up to mTimeoutSec.
     */
    fun waitPageFrameReady(): Chain<ErrorCodeEvent?> {
        val (pageFrameDao, pagePath) = mBindFileDao to mPageUrl
        if (pageFrameDao == null || pagePath == null) {
            throw Exception("you must bind appContext and pagePath first!")
        }
        return loadPageFrameReady(pagePath, pageFrameDao)
            .lock(mWebViewStatus.pageFrameReady)
            .map {
                mLoadError?.let { error -> return@map error }
                val pageFrameEval = synchronized(mWebViewStatus.pageFrameReady) {
                    if (isPageFrameFinish) {
                        return@map null
                    }
                    suspendChain<ErrorCodeEvent?>("wait eval page-frame.js").also {
                        mWebViewStatus.pageFrameReady.suspend = it
                    }
                }
                pageFrameEval.suspend(mTimeoutSec, TimeUnit.SECONDS)
            }
            .certain { event, cause -> // 成功和出错时都会走到这里
                mWebViewStatus.pageFrameReady.suspend = null
                // The event returned by map takes priority. Without one, a throwable is wrapped as
                // RECEIVE_WEBVIEW_ERROR, and if both are null the result is null. Whatever the
                // result, it replaces mLoadError.
                val error = event ?: cause?.let {
                    ErrorCodeEvent(ErrorCode.WEBVIEW.RECEIVE_WEBVIEW_ERROR, "waitPageFrameReady crash", it)
                }
                mLoadError = error
                error
        }
            .unlock(mWebViewStatus.pageFrameReady)
    }

    /**
     * Mirrors waitPageFrameReady for the path frame and also requires a bound app context. It is
     * reached only through reportPageResult.
     */
    private fun waitPathFrameReady(): Chain<ErrorCodeEvent?> {
        val (pageFrameDao, path) = mBindFileDao to mPageUrl
        val appContext = mAppContext ?: throw Exception("you must bind appContext!")
        if (pageFrameDao == null || path == null) {
            throw Exception("you must bind fileDao and pagePath first!")
        }
        return loadPathFrameReady(path, pageFrameDao, appContext)
            .lock(mWebViewStatus.pathFrameReady)
            .map {
                mLoadError?.let { error -> return@map error }
                val pathFrameEval = synchronized(mWebViewStatus.pathFrameReady) {
                    if (isPathFrameFinish) {
                        return@map null
                    }
                    suspendChain<ErrorCodeEvent?>("wait eval path-frame.js").also {
                        mWebViewStatus.pathFrameReady.suspend = it
                    }
                }
                pathFrameEval.suspend(mTimeoutSec, TimeUnit.SECONDS)
            }
            .certain { event, cause -> // 成功和出错时都会走到这里
                mWebViewStatus.pathFrameReady.suspend = null
                val error = event ?: cause?.let {
                    ErrorCodeEvent(ErrorCode.WEBVIEW.RECEIVE_WEBVIEW_ERROR, "waitPathFrameReady crash", it)
                }
                mLoadError = error
                error
            }
            .unlock(mWebViewStatus.pathFrameReady)
    }

    /**
     * Top of the ladder. It runs loadPageFrameReady and then the path-frame join inside the
     * pathFrameLoading stage.
     */
    private fun loadPathFrameReady(
        path: String,
        dao: MiniAppFileDao,
        context: BdpAppContext
    ): Chain<ErrorCodeEvent?> {
        return if (mStatus > mWebViewStatus.pathFrameLoading) {
            Chain.simple(mLoadError)
        } else {
            loadPageFrameReady(path, dao)
                .lock(mWebViewStatus.pathFrameLoading)
                .join(pathFrameReadyJoin(this, path, context))
                .unlock(mWebViewStatus.pathFrameLoading)
        }
    }

    /**
     * Posts to the CPU thread, waits for the path frame, then reports timings whether or not that
     * wait failed. A load failure is additionally reported when an error came back.
     */
    fun reportPageResult(appContext: BdpAppContext, pageUrl: String) {
        // postOnCPU之后的步骤在cpu线程执行
        Chain.create<Unit?>().postOnCPU()
            .join {
                waitPathFrameReady()
            }
            .map { err ->
                val renderType = when (appContext.getService(LaunchScheduler::class.java).startPageRenderType) {
                    0 -> "web"
                    2 -> "lynx"
                    else -> "web"
                }
                // Each duration is the ready timestamp minus the loading timestamp of the same
                // stage, or -1 if the stage was never reached. For example, loading at 1000 and
                // ready at 1350 gives 350.
                val htmlLoadTime = if (mStatus >= mWebViewStatus.htmlReady)
                    mWebViewStatus.htmlReady.timestamp - mWebViewStatus.htmlLoading.timestamp else -1L
                var pageFrameLoadTime = -1L
                if (isPageFrameFinish) {
                    pageFrameLoadTime =
                        mWebViewStatus.pageFrameReady.timestamp - mWebViewStatus.pageFrameLoading.timestamp
                }
                var pathFrameLoadTime = -1L
                if (isPathFrameFinish) {
                    pathFrameLoadTime =
                        mWebViewStatus.pathFrameReady.timestamp - mWebViewStatus.pathFrameLoading.timestamp
                }
                // routeId throws if bindAppContext never set it.
                appContext.getService(PageTimeline::class.java).pageResult(
                    routeId,
                    htmlLoadTime,
                    pageFrameLoadTime,
                    pathFrameLoadTime,
                    isPreloadHtml,
                    isPreloadFrame,
                    renderType,
                    pageUrl
                )
                if (err != null) {
                    appContext.getService(PageTimeline::class.java)
                        .loadFailed(routeId, LoadFailedType.PageFailed, Log.getStackTraceString(err))
                }
            }.start()
    }

    internal fun hasLoadJsFile(path: String): Boolean {
        synchronized(mHasLoadJsFile) {
            return mHasLoadJsFile.contains(path)
        }
    }

    internal fun addNewJsFile(path: String) {
        synchronized(mHasLoadJsFile) {
            mHasLoadJsFile.add(path)
        }
    }

    /**
     * Loads the app config and evaluates a skeleton script only when the path is listed in
     * skeletonPaths. For "pages/index" that script is "pages/index-sk.js".
     */
    private fun loadSkeletonPage(path: String, fileDao: MiniAppFileDao, preview: Boolean, context: BdpAppContext) {
        fileDao.loadAppConfig(path, preview)
                .join { appConfig ->
                    if (mStatus >= mWebViewStatus.pathFrameLoading) {
                        Chain.simple(null)
                    } else {
                        val ac = appConfig.skeletonPaths
                        if (ac.isNotEmpty() && ac.contains(path)) {
                            context.getService(LoadStateManager::class.java).currentSkeletonPage = path
                            val skeletonPath = "$path-sk.js"
                            if (hasLoadJsFile(skeletonPath)) {
                                Chain.simple(null)
                            } else {
                                loadSkeletonJs(path, fileDao)
                            }
                        } else {
                            Chain.simple(null)
                        }
                    }
                }
                .map {
                    it?.let {
                        val skeletonPath = "${path}-sk.js"
                        // Wraps the script in newlines and then calls the skeleton eval function
                        // that the service SDK generates. The file is marked as loaded once
                        // evaluation is queued, not when it finishes.
                        val skeletonJsCode = "\n${String(it.second)}\nwindow.__appServiceSDK__.generateEvalFunc(\"skeleton\")();"
                        evaluateJavascript(skeletonJsCode, null)
                        addNewJsFile(skeletonPath)
                    }
                }
                .start()
    }

    /**
     * Only skeleton strategies 2, 3 and 4 do anything; other values return without effect.
     */
    fun openSkeleton() {
        val (pageFrameDao, path) = mBindFileDao to mPageUrl
        val appContext = mAppContext ?: throw Exception("you must bind appContext!")
        if (pageFrameDao == null || path == null) {
            throw Exception("you must bind fileDao and pagePath first!")
        }
        val strategy = appContext.getService(SkeletonService::class.java).getSkeletonStrategy()
        when (strategy) {
            2, 4, 3 -> {
                // Drops the query part before the HTML suffix is cut, so "pages/a?x=1" becomes
                // "pages/a". An empty path leaves no parts and yields "".
                val realPath = path.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val filterPath = if (realPath.isEmpty()) "" else AppConfig.cutHtmlSuffix(realPath[0])
                val isFirstPage = TextUtils.equals(filterPath, appContext.getService(LaunchScheduler::class.java).realStartPage)
                // Under strategy 3, the start page shows loading instead of a skeleton when
                // showLoading is set.
                if (strategy == 3 && isFirstPage &&
                    appContext.getService(SkeletonService::class.java).showLoading) {
                    return
                }
                // A missing schemeInfo ends the call without loading a skeleton.
                if (!appContext.getService(SkeletonService::class.java).enableSkeleton(appContext.appInfo.schemeInfo ?: return)) {
                    return
                }
                loadSkeletonPage(filterPath, pageFrameDao, appContext.appInfo.isPreview, appContext)
            }
            else -> {
            }
        }
    }

    fun setDisableScroll(disableScroll: Boolean) {
        this.disableScroll = disableScroll
    }

    override fun scrollTo(x: Int, y: Int) {
        if (disableScroll) {
            super.scrollTo(0, 0)
        } else {
            super.scrollTo(x, y)
        }
    }

    /**
     * When scrolling is disabled, over-scroll resets the view to 0,0 instead of running the normal
     * handling.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (disableScroll) {
            super.scrollTo(0, 0)
        } else {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        }
    }

    /**
     * Must be called before bindAppContext. Rebinding the same dao is allowed; only the first
     * binding sets the app id and hands the dao to the web client. Unless disablePreload is true,
     * it preloads the page frame for pagePath, which also pulls in the HTML and web port.
     */
    fun bindMiniAppFileDao(pagePath: String, fileDao: MiniAppFileDao, disablePreload: Boolean) {
        mAppContext?.let {
            throw Exception("can not bound fileDao, because has bound app context!")
        }
        if (mBindFileDao != null && mBindFileDao != fileDao) {
            throw Exception("can not rebound not same fileDao")
        }
        if (mBindFileDao == null) {
            mBindFileDao = fileDao
            setAppId(fileDao.metaInfo.appId)
            mWebClient.bindMiniAppFileDao(fileDao)
        }

        if (disablePreload)
            return

        loadPageFrameReady(pagePath, fileDao)
                .certain { _, _ ->
                    return@certain mPreloadFlow.remove(this)
                }
                .start {
                    mPreloadFlow.add(this)
                }
    }

    /**
     * The scroll listener is created only for sessions sampled for performance collection. Its FPS
     * monitoring is keyed by this view's hashCode, so start and stop calls pair up per view.
     */
    private fun initPerformanceMonitor(context: BdpAppContext) {
        val performanceService = context.getService(PerformanceService::class.java)
        if (performanceService.isHitPerformanceCollectSample) {
            mSimpleScrollStateListener = object : SimpleWebViewScrollStateChangedListener() {
                override fun onStartScroll() {
                    FrameMetricsHelper.startMonitor()
                    performanceService.startMonitorFps(this@NestWebView.hashCode(), PerfMonitor.MonitorScene.SCROLL)
                }

                override fun onStopScroll(mLastScrollTime: Long) {
                    FrameMetricsHelper.stopMonitor()
                    performanceService.stopMonitorFps(this@NestWebView.hashCode())
                }

                override fun onStartFling() {
                    performanceService.startLongTaskMonitor(this@NestWebView)
                }

                override fun onStopFling(mFlingStartX: Long) {
                    performanceService.stopLongTaskMonitor(this@NestWebView, mFlingStartX)
                }
            }
        }
    }

    /**
     * Requires a bound dao. The preload flags capture whether the page frame or the HTML finished
     * before this binding happened.
     */
    fun bindAppContext(
        appContext: BdpAppContext,
        iRender: WebViewManager.IRender,
        pageUrl: String,
        routeId: String
    ) {
        if (mBindFileDao == null) {
            throw Exception("you must bind fileDao and pagePath first!")
        }
        mRouteId = routeId
        mPageUrl = pageUrl
        super.bindAppContext(appContext)
        initPerformanceMonitor(appContext)
        mWebBridge.bindAppContext(appContext, iRender)
        mWebClient.bindAppContext(appContext)
        if (isPageFrameFinish) {
            isPreloadFrame = true
        }
        if (isTemplateHtmlLoaded) {
            isPreloadHtml = true
        }
    }

    /**
     * A stream matches when ev's down time equals the recorded down event's. Re-sending the exact
     * same object as the down event is a no-op. Up and cancel pass only once per matching stream.
     * Any other action from a new stream is preceded by downEvent; for example, a move whose down
     * time is 500, while the recorded one is 300, first re-dispatches the down event, which
     * updates the record to 500.
     */
    fun dispatchTouchEventWithDownCheck(downEvent: MotionEvent, ev: MotionEvent) {
        val isTimeMatch = mDownEvent?.downTime == downEvent.downTime
        //当前正处于一个事件流中，并且expectDownActionEvent和currentEvent完全相等，则此次请求用于获取当前expect事件的dispatch结果，直接返回默认结果即可
        if (isTimeMatch && downEvent == ev) {
            return
        }
        val action = ev.action
        // up/cancel只在属于当前事件流且尚未分发过时才分发
        if ((action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) ||
            (isTimeMatch && !mDispatchedUpOrCancelEvent)) {
            if (!isTimeMatch) {
                //当前的down事件不匹配，先重新发送一遍downEvent
                dispatchTouchEvent(downEvent)
            }
            dispatchTouchEvent(ev)
        }
    }

    /**
     * This and the other load overrides do nothing after destroy and log any exception instead of
     * throwing.
     */
    override fun loadUrl(url: String) {
        if (mDestroyed) {
            return
        }

        BdpTrace.appendTrace("NestWebView(web:$webviewId) loadUrl:$url", null)
        try {
            super.loadUrl(url)
        } catch (e: Exception) {
            BdpLogger.e("important_key_log", "WebViewId:$webviewId  NestWebView load url ", url, " ", e)
        }
    }

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        if (mDestroyed) {
            BdpLogger.e("important_key_log", "loadUrl err: NestWebView:" + webviewId + " is mDestroyed")
            return
        }

        try {
            super.loadUrl(url, additionalHttpHeaders)
        } catch (e: Exception) {
            BdpLogger.e(TAG, "load url 2", url, " ", e)
        }
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        if (mDestroyed) {
            BdpLogger.e("important_key_log", "loadData err: NestWebView:" + webviewId + " is mDestroyed")
            return
        }

        try {
            super.loadData(data, mimeType, encoding)
        } catch (e: Exception) {
            BdpLogger.e("important_key_log", "loadData", e)
        }
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        if (mDestroyed) {
            BdpLogger.e("important_key_log", "loadDataWithBaseURL err: NestWebView:" + webviewId + " is mDestroyed")
            return
        }

        try {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        } catch (e: Exception) {
            BdpLogger.e("important_key_log", "loadDataWithBaseURL", e)
        }
    }

    /**
     * Posts to the main thread so it can be called from chain threads. The destroyed check is made
     * at call time.
     */
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        if (mDestroyed) {
            BdpLogger.e("important_key_log", "evaluateJavascript err: NestWebView:" + webviewId + " is mDestroyed")
            return
        }

        BdpPool.urgentRunOnMain(Runnable { super.evaluateJavascript(script, resultCallback) })
    }

    /**
     * Ignored after destroy.
     */
    override fun setLayerType(layerType: Int, paint: Paint?) {
        if (mDestroyed) {
            return
        }

        super.setLayerType(layerType, paint)
    }

    fun getPageFrameUrl(): String? {
        return mWebClient.bundleInfo.getPageFrameUrl(webviewId)
    }

    /**
     * Throws until bindAppContext has set it.
     */
    val routeId: String
        get() {
            return mRouteId ?: throw Exception("has not set routeId")
        }

    /**
     * True once mStatus has reached htmlReady. bindAppContext reads it to set isPreloadHtml.
     */
    val isTemplateHtmlLoaded: Boolean
        get() = mStatus >= mWebViewStatus.htmlReady

    /**
     * Also forwards scroll offsets to the performance listener when one exists.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        mSimpleScrollStateListener?.onScrollChanged(l, t, oldl, oldt)
    }
    /**
     * Runs the full stage ladder up to path-frame loading, without waiting for the
     * "path_frame_ready" signal that waitPathFrameReady waits for.
     */
    fun openPage(): Chain<ErrorCodeEvent?> {
        val (pageFrameDao, path) = mBindFileDao to mPageUrl
        val appContext = mAppContext ?: throw Exception("you must bind appContext!")
        if (pageFrameDao == null || path == null) {
            throw Exception("you must bind fileDao and pagePath first!")
        }
        return loadPathFrameReady(path, pageFrameDao, appContext)
    }

    companion object {
		/**
		 * Brackets construction with two timeline points. They are stored as no-clear points, so
		 * they can measure how long WebView creation took.
		 */
		@JvmStatic
        fun create(context: Context, baseBundle: MiniAppBaseBundleModel): NestWebView {
            val clickSelectAppDirTask = TLPoint("create_webview_begin")
            val result = NestWebView(context, baseBundle)
            val doneSelectAppDirTask = TLPoint("create_webview_end")
            result.tlPointCache.addNoClearPoint(clickSelectAppDirTask)
            result.tlPointCache.addNoClearPoint(doneSelectAppDirTask)
            return result
        }
    }
}
