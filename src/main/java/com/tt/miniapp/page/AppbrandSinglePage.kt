package com.tt.miniapp.page

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.business.render.helper.RenderHelper
import com.bytedance.bdp.app.miniapp.business.route.RouteEventBean
import com.bytedance.bdp.app.miniapp.business.route.contextservice.AppRouteEventService
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.app.miniapp.render.impl.MiniAppRenders
import com.bytedance.bdp.app.miniapp.render.renderer.base.BaseRenderView
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import com.tt.miniapp.AppConfig
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.event.Event
import com.tt.miniapp.titlebar.AppConfigHelper
import com.tt.miniapp.titlemenu.MenuService
import com.tt.miniapp.titlemenu.item.FeedbackAndHelperMenuItem
import com.tt.miniapp.util.PageUtil
import com.tt.miniapp.view.refresh.NewMiniappRefreshHeaderView
import com.tt.miniapp.view.swipeback.EventParamsValue

/**
 * One page of the mini app: its title bar (set up from the app config's window for the page), the
 * render view the page's renderer makes, a pull-down refresh header and an optional bottom bar.
 */
class AppbrandSinglePage(val appContext: MiniAppContext, val host: AppbrandViewWindowBase) :
    LinearLayout(appContext.applicationContext), LifecycleOwner {

    /** The page's lifecycle for its native components: resumed and paused with the page, destroyed with it. */
    private val pageLifecycle = LifecycleRegistry(this).also { it.handleLifecycleEvent(Lifecycle.Event.ON_CREATE) }

    override fun getLifecycle(): Lifecycle = pageLifecycle

    companion object {
        private const val TAG = "AppbrandSinglePage"
        const val STATE_DESTROYED = -6
    }

    var pageUrl: String = ""
        private set
    var pagePath: String = ""
        private set
    var routeId: String = ""
        private set
    var openType: String = ""
        private set

    /** The window's display state this page follows (0 full, -4 half); STATE_DESTROYED once gone. */
    var state: Int = 0

    var isLightBackgroundPre: Boolean? = null

    var titleBar: BdpTitleBar? = null
        private set
    var renderView: BaseRenderView? = null
        private set
    val mContentView: FrameLayout = FrameLayout(context)
    private val mRefreshHeader = NewMiniappRefreshHeaderView(context)

    var isRefreshing = false
        private set

    /** A view the host sets below the page content (the interaction bar); null when there is none. */
    var bottomBar: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            if (value != null) {
                value.visibility = View.GONE
                addView(value, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    val isBottomBarShown: Boolean
        get() = bottomBar?.visibility == View.VISIBLE
    val isBottomBarHidden: Boolean
        get() = bottomBar?.visibility != View.VISIBLE

    init {
        orientation = VERTICAL
        mRefreshHeader.visibility = View.GONE
        mContentView.addView(mRefreshHeader, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    /**
     * Loads pageUrl into this page: the title bar from the app config and the render view of the
     * page's render type (a preloaded one when the renderer has it).
     */
    fun setupRouterParams(url: String, openType: String, routeId: String) {
        this.pageUrl = url
        this.pagePath = PageUtil.getCleanPath(url)
        this.openType = openType
        this.routeId = routeId
        val appConfig = appContext.getService(AppConfigManager::class.java).appConfig
        removeAllViews()
        val bar = createTitleBar(appConfig)
        titleBar = bar
        addView(bar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(mContentView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        bottomBar?.let { addView(it) }

        renderView?.let {
            mContentView.removeView(it)
            it.onDestroy()
        }
        val view = createRenderView(url, routeId)
        renderView = view
        if (view != null) {
            mContentView.addView(view, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
            view.updateArgument(openType, url, pagePath, null)
            sendAppRoute(view)
        }
    }

    /** Tells the app service this page is shown again (openType navigateBack, or switchTab for a tab); false when it has no render view. */
    @JvmOverloads
    fun sendBackRoute(routeId: String, openType: String = "navigateBack"): Boolean {
        val view = renderView ?: return false
        this.openType = openType
        this.routeId = routeId
        view.updateArgument(openType, pageUrl, pagePath, null)
        sendAppRoute(view)
        return true
    }

    /**
     * Tells the app service the page is routed to: its service files are loaded, then onAppRoute
     * goes to the JS side, which renders it (and the router's next route task follows).
     */
    private fun sendAppRoute(view: BaseRenderView) {
        val routeBean = RouteEventBean(view.getRenderViewId(), pagePath, PageUtil.getQuery(pageUrl), openType,
            RenderHelper.getRenderTypeStr(view.getRenderType()), routeId)
        appContext.getService(PkgSources::class.java).loadAppServicePath(pageUrl).map { paths ->
            appContext.getService(AppRouteEventService::class.java).onAppRoute(paths, routeBean)
        }.start()
    }

    private fun createRenderView(url: String, routeId: String): BaseRenderView? {
        val renderType = RenderHelper.getRenderType(appContext, url)
        val renderer = MiniAppRenders.rendererList.firstOrNull { it.getRendererType().typeInt == renderType }
        if (renderer == null) {
            BdpLogger.e(TAG, "no renderer for render type", renderType)
            return null
        }
        return renderer.getPreloadRenderView(appContext, url, routeId)
            ?: renderer.generateRenderView(appContext, url, routeId)
    }

    private fun createTitleBar(appConfig: AppConfig?): BdpTitleBar {
        val bar = BdpTitleBar.create(context) {
            BdpTitleBar.TitleBarConfig(
                onClickBack = { appContext.getService(MiniAppViewService::class.java).goBackOrFinish() },
                onClickMore = {
                    appContext.getService(MenuService::class.java).menuDialog.show()
                    Event.builder("mp_more_btn_click", appContext, null, null).flush()
                },
                onClickClose = {
                    Event.builder("mp_close_btn_click", appContext, null, null).flush()
                    EventParamsValue.PARAMS_EXIT_TYPE = "btn"
                    EventParamsValue.IS_OTHER_FLAG = false
                    exitInternal(appContext)
                },
                onClickFeedback = { FeedbackAndHelperMenuItem(appContext).onItemClick() },
                onClickCompany = { onClickCompany() },
                onLightStatusBar = { isLight ->
                    appContext.getService(LaunchScheduler::class.java).setLightStatusBar(isLight)
                },
            )
        }
        bar.isLightBackground = AppConfigHelper.isLightBackground(pagePath, appConfig)
        bar.style = AppConfigHelper.getNavigationStyle(pagePath, appConfig)
        bar.transparentMode = AppConfigHelper.getNavigationTransparentMode(pagePath, appConfig)
        try {
            bar.titleBarBackGroundColor = Color.parseColor(AppConfigHelper.getNavigationBarBackgroundColor(pagePath, appConfig))
        } catch (e: IllegalArgumentException) {
            BdpLogger.e(TAG, "bad navigationBarBackgroundColor", e)
        }
        bar.setTitle(AppConfigHelper.getTitleText(pagePath, appConfig).first, false)
        // A page deeper in the stack goes back; a first page other than the entry page offers the
        // home button (onClickCompany).
        bar.leftViewState = when {
            host.isBackEnabled() -> BdpTitleBar.LeftViewState.BACK
            appConfig?.mEntryPath != null && PageUtil.getCleanPath(appConfig.mEntryPath) != pagePath -> BdpTitleBar.LeftViewState.COMPANY
            else -> BdpTitleBar.LeftViewState.NONE
        }
        return bar
    }

    /** The home button leads back to the app's entry page. */
    fun onClickCompany() {
        val entryPath = appContext.getService(AppConfigManager::class.java).appConfig?.mEntryPath ?: return
        appContext.getService(MiniAppViewService::class.java).viewWindowRoot.reLaunchByUrl(entryPath, routeId)
    }

    fun setHideHomeButton(hide: Boolean) {
        val bar = titleBar ?: return
        if (hide && bar.leftViewState == BdpTitleBar.LeftViewState.COMPANY) {
            bar.leftViewState = BdpTitleBar.LeftViewState.NONE
        }
    }

    fun exitInternal(context: MiniAppContext) {
        context.getService(LaunchScheduler::class.java).tryFinishApp(2)
    }

    fun startPullDownRefresh() {
        isRefreshing = true
        mRefreshHeader.visibility = View.VISIBLE
        mRefreshHeader.startAnimation(0)
    }

    fun stopPullDownRefresh() {
        isRefreshing = false
        mRefreshHeader.endAnimationDirectly()
        mRefreshHeader.visibility = View.GONE
    }

    fun showBottomBar() {
        bottomBar?.visibility = View.VISIBLE
    }

    fun hideBottomBar() {
        bottomBar?.visibility = View.GONE
    }

    fun sendOnAppRoute(params: String) {
        renderView?.sendOnAppRoute(params)
    }

    fun onBackPressed(): Boolean = renderView?.onBackPressed() ?: false

    fun onViewResume() {
        renderView?.onViewResume()
        pageLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    fun onViewPause() {
        renderView?.onViewPause()
        pageLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    fun onDestroy() {
        state = STATE_DESTROYED
        renderView?.onDestroy()
        pageLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
