/*
 * A registered callback supplies the activity. show removes any earlier guides, adds one TextView
 * to the activity's content view and records it in shown. dismissAll removes every recorded view
 * and empties the list. Both do their view work through runOnUiThread when an activity is
 * available. onDestroy dismisses the guides and drops the callback, after which show fails with
 * "activity is null".
 */
package com.bytedance.bdp.app.miniapp.business.favoriteguide.contextservice

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.frontendapiinterface.ApiResult
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.favorite.FavoriteGuideModel

/**
 * Shows the "add to favorites" guide (a bar at the bottom or a tip at the top) over the mini
 * app's activity, and takes the guides away again when the app is added or the page changes.
 */
class FavoriteGuideWidget(appContext: MiniAppContext) : ContextService<MiniAppContext>(appContext) {

    interface Callback {
        fun getActivity(): Activity
        fun isGame(): Boolean
    }

    /**
     * Null until registerCallback runs. While it is null, show fails and dismissAll clears shown
     * on the calling thread.
     */
    private var callback: Callback? = null
    private val shown = ArrayList<TextView>()

    fun registerCallback(callback: Callback) {
        this.callback = callback
    }

    fun show(model: FavoriteGuideModel): ApiResult {
        val activity = callback?.getActivity() ?: return ApiResult.fail("activity is null")
        if (activity.isFinishing) return ApiResult.fail("activity is finishing")
        activity.runOnUiThread {
            // This already runs on the UI thread, so dismissAll's runOnUiThread runs the removal
            // at once. Earlier guides are gone before the new one is added, leaving one guide per
            // show.
            dismissAll()
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return@runOnUiThread
            val guide = TextView(activity)
            guide.text = model.content
            // Any type other than TYPE_TIP is a full-width bar at the bottom. A tip wraps its text
            // in the top end corner.
            val atBottom = model.type != FavoriteGuideModel.TYPE_TIP
            val params = FrameLayout.LayoutParams(
                if (atBottom) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                if (atBottom) Gravity.BOTTOM else Gravity.TOP or Gravity.END)
            guide.setOnClickListener { dismissAll() }
            content.addView(guide, params)
            shown.add(guide)
        }
        // Success is returned once the work is posted. If the content view is missing, no guide is
        // shown and the call still reports success.
        return ApiResult.success()
    }

    fun dismissAll() {
        val activity = callback?.getActivity()
        val remove = Runnable {
            for (view in shown) (view.parent as? ViewGroup)?.removeView(view)
            shown.clear()
        }
        if (activity != null) activity.runOnUiThread(remove) else remove.run()
    }

    fun dismissAllFavoriteGuide() = dismissAll()

    override fun onDestroy() {
        dismissAll()
        callback = null
    }
}
