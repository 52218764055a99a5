/*
 * Hosts one mini app's container: a loading view shown while it launches, then the page window
 * root once the environment is ready, plus a lazily built anchor view, a remote debug status view
 * and a stub for full-screen video. onStartLaunch posts showLoadingView to the main thread, which
 * adds the loading view and detaches the window root. onEnvironmentReady later runs
 * showViewWindowPage on the main thread, which re-attaches the root, drops the loading view and
 * adds debug views. The isShowLoadingView flag is shared by the loading, failure and removal
 * paths. Back presses go through a fixed chain of handlers, and the first one that consumes the
 * press wins.
 */
package com.tt.miniapp.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.bdp.app.miniapp.business.apipermission.contextservice.ApiPermissionManager
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.core.AppInfo
import com.tt.miniapp.R
import com.tt.miniapp.ad.MiniAppAdManagerService
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.debug.RemoteDebugStatusView
import com.tt.miniapp.extraWeb.control.DebugWebViewControl
import com.tt.miniapp.extraWeb.control.ModalWebViewControl
import com.tt.miniapp.guide.ReenterGuideHelper
import com.tt.miniapp.launch.MiniAppLaunchConfig
import com.tt.miniapp.report.TimeLogger
import com.tt.miniapp.report.pagetimeline.PageTimeline
import com.tt.miniapp.thread.ThreadUtil
import com.tt.miniapp.util.JsCoreUtils
import com.tt.miniapphost.util.ElapsedTimer
import java.lang.ref.WeakReference

class MiniAppView : FrameLayout {
    @Volatile
    var isShowLoadingView = false
        private set
    val mAppContext: MiniAppContext
    /**
     * Built on first access with the default synchronized lazy, so preload can create it ahead of
     * time on the UI thread.
     */
    private val mLoadingViewDelegate = lazy { MiniAppLoadingView(mAppContext) }
    private val mLoadingView: MiniAppLoadingView by mLoadingViewDelegate
    private val mViewWindowPageRoot: AppbrandViewWindowRoot
    // The anchor view attaches itself as the bottom-most child when first created
    private val mAnchorViewDelegate = lazy {
        val anchorView = MiniAnchorView(mAppContext.applicationContext)
        anchorView.setAppContext(mAppContext)
        // This runs inside the lazy initializer, so the first read of mAnchorView, from preload or
        // showViewWindowPage, is what inserts it into this layout.
        addView(anchorView, 0, anchorLayoutParams())
        return@lazy anchorView
    }
    private val mAnchorView: MiniAnchorView by mAnchorViewDelegate
    /**
     * Unsynchronized lazy; it is read only in showViewWindowPage, which adds the view at most
     * once.
     */
    private val mRemoteDebugStatusViewDelegate =
            lazy(mode = LazyThreadSafetyMode.NONE) { RemoteDebugStatusView(mAppContext) }

    private val mRemoteDebugStatusView: RemoteDebugStatusView by mRemoteDebugStatusViewDelegate

    /**
     * Holds the full-screen video layout id, which is not inflated here; the stub only reserves a
     * match-parent slot beneath later children.
     */
    private val mVideoFullScreenContainerViewStub: ViewStub


    val anchorView: MiniAnchorView
        get() = mAnchorView

    val viewWindowRoot: AppbrandViewWindowRoot
        get() = mViewWindowPageRoot

    /**
     * Children are added stub first, then window root, so the root draws above the stub; the
     * loading and debug views are not created here.
     */
    constructor(appContext: MiniAppContext) : super(appContext.applicationContext) {
        mAppContext = appContext
        mViewWindowPageRoot = AppbrandViewWindowRoot(appContext)
        mVideoFullScreenContainerViewStub = ViewStub(appContext.applicationContext)
        mVideoFullScreenContainerViewStub.layoutResource = R.layout.microapp_m_layout_video_full_screen
        mVideoFullScreenContainerViewStub.id = R.id.microapp_m_video_view_stub
        id = R.id.microapp_m_miniapp_view
        addView(mVideoFullScreenContainerViewStub, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        addView(mViewWindowPageRoot, matchParentLayoutParams())
    }

    private fun anchorLayoutParams(): ViewGroup.LayoutParams {
        // Wrap-content width with a fixed height from resources, pinned bottom-center and lifted
        // by the portrait bottom margin.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.microapp_m_anthor_view_height))
        params.gravity = Gravity.BOTTOM or Gravity.CENTER
        params.bottomMargin = resources.getDimension(R.dimen.microapp_m_anthor_bottom_port).toInt()
        return params
    }

    private fun remoteDebugLayoutParams(): ViewGroup.LayoutParams {
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.START
        // FrameLayout margins are raw pixels, so this offset is not scaled by screen density.
        lp.topMargin = 500
        return lp
    }

    private fun matchParentLayoutParams(): ViewGroup.LayoutParams {
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The first layout goes from 0x0 and is skipped; a later change such as 1080x2000 to
        // 2000x1080 on rotation notifies the JS core.
        if (oldh != 0 || oldw != 0) {
            mAppContext.getService(JsCoreUtils::class.java).sendOnWindowReSize(mAppContext.applicationContext)
        }
    }

    fun bind(activity: FragmentActivity) {
        // Held weakly, so this view does not keep the activity alive.
        mViewWindowPageRoot.bindActivityRef(WeakReference(activity))
    }

    fun onEnvironmentReady(isVisible: Boolean) {
        BdpPool.runOnMain {
            showViewWindowPage(isVisible)
        }
    }

    fun preload() {
        // Reading the lazy properties forces their creation; reading mAnchorView also inserts it
        // into the layout, while mViewWindowPageRoot is already built in the constructor.
        ThreadUtil.runOnUIThread(Runnable {
            mLoadingView
            mAnchorView
            mViewWindowPageRoot
        })
    }

    fun showLoadingView() {
        val timeLogger: TimeLogger = mAppContext.getService(TimeLogger::class.java)
        timeLogger.logTimeDuration("MiniAppView_showLoadingView")
        val pageTimeline: PageTimeline = mAppContext.getService(PageTimeline::class.java)
        pageTimeline.containerCreateEnd()
        isShowLoadingView = true
        // Records for launch state that the loading screen was shown.
        mAppContext.getService(LoadStateManager::class.java).isShowedLoading = 1
        mLoadingView.updateViews(mAppContext.appInfo)
        // The view is added only once; later calls only refresh its content from appInfo.
        if (mLoadingView.parent == null) {
            val config: MiniAppLaunchConfig = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
            if (config.isLaunchWithFloatStyle) {
                val rate: Float = config.containerViewInitHeightRate
                // Float style covers only the bottom fraction: height 2000 and rate 0.6 give 1200
                // px. Before the first layout, height is 0, so the result is 0.
                var initHeight: Int = (height.toFloat() * rate).toInt()
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, initHeight)
                layoutParams.gravity = Gravity.BOTTOM
                addView(mLoadingView, layoutParams)
            } else {
                addView(mLoadingView, matchParentLayoutParams())
            }
            mLoadingView.visibility = View.VISIBLE
        }
        // The root is detached so the loading view fills the container alone until
        // showViewWindowPage adds the root back.
        if (mViewWindowPageRoot.parent != null) {
            removeView(mViewWindowPageRoot)
        }
    }

    fun showViewWindowPage(isVisible: Boolean) {
        mAppContext.getService(TimeLogger::class.java).logTimeDuration("MiniAppView_showViewWindowPage")
        // Re-adds the root that showLoadingView removed, appending it above existing children.
        if (mViewWindowPageRoot.parent == null) {
            addView(mViewWindowPageRoot, matchParentLayoutParams())
        }
        // Unlike removeLoadingView, this drops the loading view at once, without a fade.
        if (isShowLoadingView) {
            isShowLoadingView = false
            mLoadingView.visibility = View.GONE
            if (mLoadingView.parent != null) {
                removeView(mLoadingView)
            }
        }
        mAnchorView.update()
        val debugWebViewControl = mAppContext.getService(DebugWebViewControl::class.java)
        if (debugWebViewControl.isVConsoleSwitchOn()) {
            debugWebViewControl.initVConsoleView(this)
            debugWebViewControl.handleKeyBoardHeightChanged(this)
        }
        // The caller's visibility flag gates the debug status view, and the parent check keeps it
        // from being added twice.
        if (isVisible && mRemoteDebugStatusView.parent == null) {
            addView(mRemoteDebugStatusView, remoteDebugLayoutParams())
        }
    }

    fun onStartLaunch(canShowLoading: Boolean, elapsedTimer: ElapsedTimer?) {
        // The start time is recorded even when loading will not be shown.
        mLoadingView.setLoadStartTime(elapsedTimer)
        if (canShowLoading) {
            // postMain queues the call for a later main-thread pass instead of running it inline.
            BdpPool.postMain {
                showLoadingView()
            }
        }

    }

    fun requestAppInfoSuccess(appInfo: AppInfo) {
        mLoadingView.updateViews(appInfo)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Re-applies the immersive flags each time the window regains focus while a video ad is
        // showing.
        if (hasWindowFocus && mAppContext.getService(MiniAppAdManagerService::class.java).isShowingVideoAd) {
            setEnterFullscreen()
        }
    }

    fun setEnterFullscreen() {
        val activity = mAppContext.currentActivity
        if (null != activity) {
            val window = activity.window
            if (window != null) {
                val decorView = window.decorView
                // Hides the status and navigation bars with sticky immersive mode and lays content
                // out as if both were absent.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            }
        }
    }

    /** The launch config changed: every window takes the new lift config. */
    fun onUpdateMiniAppLaunchConfig() {
        val config = mAppContext.getService(MiniAppStatusService::class.java).miniAppLaunchConfig
        // Covers the windows of every stack, not only the visible one.
        for (window in mViewWindowPageRoot.allStacksViewList) {
            window.setLiftConfig(config)
        }
    }

    fun onProgressChanged(progress: Int) {
        // Wrapped in runOnUIThread so progress reported from any thread updates the text on the UI
        // thread.
        ThreadUtil.runOnUIThread(Runnable { mLoadingView.updateProgressTv(View.VISIBLE, progress) })
    }

    fun showFailMessage(message: String, isAppIdError: Boolean) {
        // Failures are ignored once the loading view is no longer marked as shown.
        if (isShowLoadingView) {
            mLoadingView.showFailMessage(message, isAppIdError, false)
        }
    }

    fun miniAppDownloadInstallFail() {
        // Hides the progress text and resets it to 0.
        mLoadingView.updateProgressTv(View.GONE, 0)
    }

    fun removeLoadingView() {
        // The flag is cleared before the animation starts, so a second call during the 500 ms fade
        // does nothing.
        if (isShowLoadingView) {
            isShowLoadingView = false
            // Fades to 0.2 alpha rather than 0, then hides and detaches the view when the
            // animation ends.
            mLoadingView.animate().alpha(0.2f).setDuration(500).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mLoadingView.visibility = View.GONE
                    if (mLoadingView.parent != null) {
                        removeView(mLoadingView)
                    }
                }
            }).start()
        }
    }

    fun onBackPress(): Boolean {
        // Passes the exit type 100 to every handler in the chain.
        return dispatchBackPress(100)
    }

    private fun dispatchBackPress(exitType: Int): Boolean {
        // Order matters: ads, then modal web views, then the page windows, then permission
        // prompts, then the reenter guide. The first handler that returns true stops the chain,
        // and false means none of them consumed the press.
        if (mAppContext.getService(MiniAppAdManagerService::class.java).onBackPressed()) {
            BdpLogger.i(TAG, "MiniAppAdManagerService interceptBackPress exitType:", exitType)
            return true
        }
        if (mAppContext.getService(ModalWebViewControl::class.java).onBackPressed(exitType)) {
            BdpLogger.i(TAG, "ModalWebViewControl interceptBackPress exitType:", exitType)
            return true
        }
        if (mViewWindowPageRoot.onBackPressed(exitType)) {
            BdpLogger.i(TAG, "mViewWindowPageRoot interceptBackPress exitType:", exitType)
            return true
        }
        if (mAppContext.getService(ApiPermissionManager::class.java).onBackPressed(exitType)) {
            BdpLogger.i(TAG, "ApiPermissionManager interceptBackPress exitType:", exitType)
            return true
        }
        if (mAppContext.getService(ReenterGuideHelper::class.java).onBackPressed(exitType)) {
            BdpLogger.i(TAG, "ReenterGuideHelper interceptBackPress exitType:", exitType)
            return true
        }
        return false
    }

    companion object {
        private const val TAG = "MiniAppView"
    }

}
