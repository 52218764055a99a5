/*
 * Manages one ActivityEnterView that lives in the current activity's root view.
 * showActivityEnterView refuses to run while the view is visible or a request is pending.
 * Otherwise it sets isRequesting and asks LaunchManager for launch info. EnterViewLaunchCallback
 * clears the flag and, on the main thread, hands the result to displayEnterView. displayEnterView
 * validates the result, reuses an existing ActivityEnterView child or adds a new one, places it at
 * the bottom center, binds the click handlers, signals success and files a launch report.
 * Confirming launches the result through LaunchScreenService and then hides the view; hiding
 * resets the view and marks it GONE rather than removing it.
 */
package com.tt.miniapp.business.ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.ui.ActivityEnterViewService
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.R
import com.tt.miniapp.feedback.entrance.util.UiUtils
import com.tt.miniapp.launch.LaunchManager
import com.tt.miniapp.launch.LaunchReporter
import com.tt.miniapp.launch.LaunchResult
import com.tt.miniapp.launch.LaunchScreenService
import com.tt.miniapp.view.ActivityEnterView

class ActivityEnterViewServiceImpl(context: BdpAppContext) :
    ActivityEnterViewService(context) {

    /**
     * Set just before the launch-info request and cleared in EnterViewLaunchCallback, so
     * overlapping requests are refused.
     */
    private var isRequesting = false

    class EnterViewLaunchCallback(
        private val impl: ActivityEnterViewServiceImpl,
        private val callback: ResultCallback?
    ) : LaunchManager.LaunchCallback {
        override fun onLaunchResult(result: LaunchResult?, i: Int, s: String?) {
            // The flag is cleared before the main-thread hop, so a new request may start before
            // this result is displayed; a null result fails with code -2.
            impl.isRequesting = false
            BdpPool.runOnMain { ->
                if (result == null) {
                    callback?.onFailed(-2, "response error")
                } else {
                    impl.displayEnterView(result, callback)
                }
            }
        }
    }

    override fun onDestroy() {

    }

    private fun reportEnterView(enterViewResult: LaunchResult) {
        val info = SchemaInfo.Builder(enterViewResult.getSchema()).build()
        // For H5 results the whole schema string is reported as the app id; otherwise the id
        // parsed from the schema is used, or an empty string if there is none.
        val appid =
            if (enterViewResult.isH5()) enterViewResult.getSchema() else info?.appId.orEmpty()
        val func = if (enterViewResult.isH5()) "h5" else "micro_program"
        LaunchReporter.report(
            appContext,
            info,
            appid,
            func
        )
    }

    private fun isEnterViewVisible(): Boolean {
        val rootView: ViewGroup? = appContext.currentActivity?.findViewById(R.id.activity_root_view)
        // With no root view, childCount falls back to 0, so the loop is skipped and false is
        // returned.
        for (i in 0 until (rootView?.childCount ?: 0)) {
            val subView = rootView?.getChildAt(i)
            if (subView is ActivityEnterView) {
                // Only the first ActivityEnterView child decides the answer; one left GONE by
                // hideActivityEnterView counts as not visible, so a new request may proceed.
                return subView.visibility == View.VISIBLE
            }
        }
        return false
    }

    fun displayEnterView(result: LaunchResult, callback: ResultCallback?) {
        val url = result.getSchema()
        val iconUrl = result.getIconUrls()
        // Each of these failures reports -2 without touching the view hierarchy.
        if (!result.isValid() || url.isNullOrEmpty() || iconUrl.isNullOrEmpty() || result.isDisabled()) {
            callback?.onFailed(-2, "response error")
            return
        }

        val confirmClick = View.OnClickListener {
            appContext.getService(LaunchScreenService::class.java).launchScreen(result, true)
            hideActivityEnterView(null)
        }
        val closeClick = View.OnClickListener {
            hideActivityEnterView(null)
        }
        val rootView: ViewGroup? =
            appContext.currentActivity?.findViewById(R.id.activity_root_view)
        // An existing child, including one hidden earlier, is rebound instead of adding a second
        // ActivityEnterView.
        for (i in 0 until (rootView?.childCount ?: 0)) {
            val subView = rootView?.getChildAt(i)
            if (subView is ActivityEnterView) {
                applyEnterViewLayout(subView)
                subView.bind(result, confirmClick, closeClick)
                callback?.onSucceed()
                reportEnterView(result)
                return
            }
        }
        // Without a current activity this returns without calling the callback.
        val activity = appContext.currentActivity ?: return
        val view = ActivityEnterView(activity)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // addView replaces plain ViewGroup.LayoutParams with ones the parent generates, so a
        // FrameLayout root yields FrameLayout.LayoutParams and the later cast succeeds.
        rootView?.addView(view)
        applyEnterViewLayout(view)
        view.bind(result, confirmClick, closeClick)
        callback?.onSucceed()
        reportEnterView(result)
    }

    private fun applyEnterViewLayout(view: View) {
        // Params of any other type are left unchanged, so the 70dp bottom margin and the
        // bottom-center gravity only apply under a FrameLayout parent.
        val layoutParams = view.layoutParams as? FrameLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.bottomMargin =
                UiUtils.dip2Px(appContext.applicationContext, 70f)
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER
        }
    }

    override fun hideActivityEnterView(callback: ResultCallback?) {
        val rootView: ViewGroup? = appContext.currentActivity?.findViewById(R.id.activity_root_view)
        // If no ActivityEnterView child exists, the callback is never invoked.
        for (i in 0 until (rootView?.childCount ?: 0)) {
            val subView = rootView?.getChildAt(i)
            if (subView is ActivityEnterView) {
                subView.reset()
                subView.visibility = View.GONE
                callback?.onSucceed()
                return
            }
        }
    }

    override fun showActivityEnterView(callback: ResultCallback?) {
        BdpLogger.i("ActivityEnterViewServic", "showActivityEnterView")
        // Both refusal cases report code -1 with the same message.
        if (isEnterViewVisible()) {
            callback?.onFailed(-1, "previous request not finis")
            return
        }
        if (isRequesting) {
            callback?.onFailed(-1, "previous request not finis")
            return
        }
        isRequesting = true
        LaunchManager.requestLaunchInfo(
            appContext.applicationContext,
            appContext.appInfo,
            EnterViewLaunchCallback(this, callback)
        )
    }

    companion object
}
