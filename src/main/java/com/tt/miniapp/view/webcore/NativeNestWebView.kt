package com.tt.miniapp.view.webcore

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.business.render.helper.RenderHelper
import com.bytedance.bdp.app.miniapp.render.renderer.base.BaseRenderView
import com.bytedance.bdp.app.miniapp.render.renderer.base.IRenderViewDebugger
import com.bytedance.bdp.app.miniapp.render.renderer.webview.WebViewRenderViewDebugger
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.IKeyBoardStateChange
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.monitor.DomReadyInfo
import com.tt.miniapp.page.AppbrandSinglePage
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.view.webcore.scroller.WebViewScroller

/**
 * A page rendered by a web view: the NestWebView with the page's html and frames, one layer of
 * native components behind it and one in front, and the debugger's element highlight on top. It
 * is the page's render for WebViewManager, found there by its web view id.
 */
class NativeNestWebView(
    private val miniAppContext: MiniAppContext,
    debugger: IRenderViewDebugger,
    val webView: NestWebView,
    private var pageUrl: String,
    private val mRouteId: String
) : BaseRenderView(miniAppContext, debugger), WebViewManager.IRender {

    companion object {
        private const val TAG = "NativeNestWebView"
    }

    /** Native components drawn behind the web content (same-layer rendering). */
    val backAbsoluteLayout: AbsoluteLayout = AbsoluteLayout(context)
    /** Native components drawn over the web content. */
    val absoluteLayout: AbsoluteLayout = AbsoluteLayout(context)
    val elementsLayout: ElementsLayout = ElementsLayout(context)
    /** Where native components other than inputs and web views go: behind the content when the browser renders the page's layers, else over it. */
    val availableLayout: AbsoluteLayout
        get() = if (webView.isRenderInBrowserEnabled()) backAbsoluteLayout else absoluteLayout
    val domReadyInfo: DomReadyInfo = DomReadyInfo()
    private val mScroller = WebViewScroller()
    private val mKeyboardStateChanges = mutableListOf<IKeyBoardStateChange>()
    private var mOffset = 0
    private var mOpenType = ""

    init {
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        (webView.parent as? ViewGroup)?.removeView(webView)
        addView(backAbsoluteLayout, LayoutParams(match, match))
        addView(webView, LayoutParams(match, match))
        addView(absoluteLayout, LayoutParams(match, match))
        elementsLayout.visibility = View.GONE
        addView(elementsLayout, LayoutParams(match, match))
        webView.bindAppContext(miniAppContext, this, pageUrl, mRouteId)
        miniAppContext.getService(WebViewManager::class.java).addRender(this)
        (debugger as? WebViewRenderViewDebugger)?.setWebViewRenderView(this)
        debugger.setRenderViewId(webView.webviewId)
        // The launch's page with its frames in is the launch's render view ready (with the JS core,
        // the environment is, and the page is shown).
        webView.openPage().map { error ->
            val launch = miniAppContext.getService(LaunchScheduler::class.java)
            if (error == null && mRouteId == launch.coldRouteId) launch.onRenderViewReady()
        }.start()
    }

    fun isTTWebView(): Boolean = webView.isTTWebView()

    fun getPageFrameUrl(): String? = webView.getPageFrameUrl()

    /** The remote debugger's inspector is connected: the page may be inspected from now on. */
    fun onInspectReady() {
        BdpLogger.i(TAG, "onInspectReady", webView.webviewId)
    }

    /** The page's DOM became ready. */
    fun onDomReady() {
        domReadyInfo.markDomReady(SystemClock.elapsedRealtime())
    }

    override fun getAppContext(): BdpAppContext = miniAppContext

    override fun getWebView(): BaseWebView = webView

    override fun getWebViewId(): Int = webView.webviewId

    override fun getPage(): AppbrandSinglePage? {
        val windows = miniAppContext.getService(MiniAppViewService::class.java).viewWindowRoot.allStacksViewList
        for (window in windows) {
            val page = window.currentPage
            if (page != null && page.renderView === this) {
                return page
            }
        }
        return null
    }

    override fun getRouteId(): String = mRouteId

    override fun getRenderType(): Int = RenderHelper.RENDER_TYPE_WEBVIEW

    override fun getRenderViewId(): Int = webView.webviewId

    override fun getRenderWidth(): Int = width

    override fun getRenderHeight(): Int = height

    override fun getScroller(): WebViewScroller = mScroller

    override fun smoothOffsetTopAndBottom(offset: Int, target: View) {
        smoothOffsetTopAndBottom(offset, false, target)
    }

    /** Moves the page up (negative offset) or back down so target stays visible; refreshLayout re-lays the page out after. */
    override fun smoothOffsetTopAndBottom(offset: Int, refreshLayout: Boolean, target: View) {
        mOffset += offset
        animate().translationY(mOffset.toFloat()).setDuration(200).withEndAction {
            if (refreshLayout) {
                requestLayout()
            }
        }.start()
    }

    override fun registerKeyboardStateChange(keyBoardStateChange: IKeyBoardStateChange) {
        synchronized(mKeyboardStateChanges) { mKeyboardStateChanges.add(keyBoardStateChange) }
    }

    override fun unregisterKeyboardStateChange(keyBoardStateChange: IKeyBoardStateChange) {
        synchronized(mKeyboardStateChanges) { mKeyboardStateChanges.remove(keyBoardStateChange) }
    }

    override fun onKeyBoardShow(keyboardHeight: Int) {
        mScroller.keyboardHeight = keyboardHeight
        val listeners = synchronized(mKeyboardStateChanges) { mKeyboardStateChanges.toList() }
        listeners.forEach { it.onKeyboardShow(keyboardHeight, height - keyboardHeight) }
    }

    override fun onKeyBoardHide() {
        mScroller.keyboardHeight = 0
        if (mOffset != 0) {
            smoothOffsetTopAndBottom(-mOffset, this)
        }
        val listeners = synchronized(mKeyboardStateChanges) { mKeyboardStateChanges.toList() }
        listeners.forEach { it.onKeyboardHide() }
    }

    override fun updateArgument(openType: String, pageUrl: String, pagePath: String, routeInfo: String?) {
        mOpenType = openType
        this.pageUrl = pageUrl
        debugger.sendAppRoute(openType, pagePath)
    }

    /** Tells the JS side this page is now routed to. */
    override fun sendOnAppRoute(params: String) {
        miniAppContext.getService(JsRuntimeService::class.java).jsBridge?.sendMsgToJsCore("onAppRoute", params)
    }

    override fun onBackPressed(): Boolean = false

    override fun setDisableScroll(mDisableScroll: Boolean) {
        super.setDisableScroll(mDisableScroll)
        webView.setDisableScroll(mDisableScroll)
    }

    override fun onViewResume() {
        webView.onResume()
    }

    override fun onViewPause() {
        webView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }
}
