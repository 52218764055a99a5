/*
 * Shows a guide tip pinned below the right side of the top title bar, inside the mini app's
 * container view. show() reads a show counter from process storage, inflates the tip, caps its
 * width and places it through showAtLocation. The margins come from dimension resources and from
 * the title bar's position on screen. A delayed task removes the tip after six seconds, and
 * dismiss() detaches it and cancels that task. Title bar lookups go through BdpTitleBarService,
 * and an exception there is logged and turns into null or zero.
 */
package com.tt.miniapp.page

import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.miniapp.R
import com.tt.miniapp.business.ui.BdpTitleBarService
import com.tt.miniapp.database.ProcessSpData
import com.tt.miniapp.favorite.FavoriteUtils

class MiniAnchorTipView(val mAppContext: BdpAppContext) {
    /**
     * Null until show() gets past its checks; dismiss() detaches the view but keeps this
     * reference.
     */
    var mContentView: View? = null
    /**
     * Key in the "MiniAppSpData" store, read by getShowCount and written by saveShowCount.
     */
    val KEY_ANCHOR_TIP_SHOW_COUNT = "anchorTipShowCount"

    /**
     * Used with the right-aligned gravity, so this x becomes a right margin, measured from the
     * container's right edge.
     */
    fun getShowX(): Int {
        return getTipRightMargin()
    }

    fun getShowY(): Int {
        return getTipTopMargin()
    }

    fun getShowGravity(): Int {
        return Gravity.TOP or Gravity.RIGHT
    }


    /**
     * Defaults to 0 when nothing is saved, and 0 is the only value for which show() goes on.
     */
    fun getShowCount(): Int {
        return ProcessSpData.getInt("MiniAppSpData", KEY_ANCHOR_TIP_SHOW_COUNT, 0)
    }

    fun getTipRightMargin(): Int {
        // Needs a current activity; the !! throws otherwise, and this lookup sits outside any
        // try/catch.
        val activity = mAppContext.currentActivity!!
        return activity.resources
            .getDimensionPixelSize(R.dimen.microapp_m_favorite_guide_tip_right_margin)
    }

    fun isMoreViewVisible(): Boolean {
        val moreView = getMoreView()
        val globalRect = Rect()
        return moreView != null && moreView.getGlobalVisibleRect(globalRect)
    }

    fun getMoreView(): View? {
        try {
            val titleBarService =
                mAppContext.getService(BdpTitleBarService::class.java)
            val topTitleBar = titleBarService.getTopTitleBar()
            return topTitleBar?.moreIcon
        } catch (e: Exception) {
            BdpLogger.e("FavoriteGuideTipView", "getMoreView", e)
        }
        return null
    }

    fun getTipTopMargin(): Int {
        var topMargin = 0
        try {
            val titleBarService =
                mAppContext.getService(BdpTitleBarService::class.java)
            val topTitleBar = titleBarService.getTopTitleBar()
            val titleRealView = topTitleBar as View?
            val globalRect = Rect()
            // A missing title bar, or one fully off screen, gives 0, which puts the tip at the
            // container's top.
            if (titleRealView == null || !titleRealView.getGlobalVisibleRect(globalRect)) {
                return 0
            }
            val location = IntArray(2)
            titleRealView.getLocationOnScreen(location)
            val titleBarHeight = titleRealView.measuredHeight
            val activity = mAppContext.currentActivity!!
            val offsetY =
                activity.resources.getDimensionPixelSize(R.dimen.microapp_m_favorite_guide_tip_top_margin)
            // The title bar's bottom edge on screen, pulled up by the resource offset; e.g. y 72,
            // height 132, offset 12 gives 192.
            topMargin = location[1] + titleBarHeight - offsetY
        } catch (e: Exception) {
            BdpLogger.e("FavoriteGuideTipView", "getTipTopMargin", e)
        }
        return topMargin
    }

    fun show() {
        var showCount = getShowCount()
        // Any saved count above zero ends the call, so the tip appears at most once for each
        // stored counter.
        if (showCount > 0) {
            return
        }
        val activity = mAppContext.currentActivity!!
        var cp: FrameLayout? = activity.findViewById(R.id.microapp_m_miniapp_view)
        // app type 7: fall back to the window's decor view
        if (cp == null && mAppContext.appInfo.type == 7) {
            cp = activity.window.decorView as FrameLayout
        }
        if (cp == null) {
            return
        }
        mContentView = LayoutInflater.from(activity)
            .inflate(R.layout.microapp_m_anchor_guide_tip, cp, false)
        val textView = mContentView!!.findViewById<TextView>(R.id.text_view)

        val text = FavoriteUtils.endEllipsize(
            "\u53ef\u4ee5\u5728\u8fd9\u91cc\u8bbe\u7f6e\u8bb2\u89e3\u5361     ", 20
        )
        textView.text = text
        // Auto-dismiss after 6000 ms; dismiss() removes this callback if the tip goes away sooner.
        mContentView!!.postDelayed(mDismissTask, 1000 * 6)

        mContentView?.let {
            // Integer.MAX_VALUE shr 1 is 0x3FFFFFFF, the largest size that fits in a MeasureSpec's
            // 30 size bits, so AT_MOST yields the tip's natural size.
            val widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 1, View.MeasureSpec.AT_MOST)
            val heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 1, View.MeasureSpec.AT_MOST)
            it.measure(widthMeasureSpec, heightMeasureSpec)

            val maxWidth =
                UIUtils.dip2Px(it.context, 343F).toInt()
            // At density 3.0, 343dp is 1029px, so a natural width of 1200px becomes 1029 while
            // 800px stays 800.
            val width = Math.min(it.measuredWidth, maxWidth)
            it.layoutParams = FrameLayout.LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        showAtLocation(
            cp,
            getShowGravity(),
            getShowX(),
            getShowY()
        )
        // Saved only after the tip is attached; the early returns leave the count at 0, so a later
        // call can try again.
        showCount++
        saveShowCount(showCount)
    }

    fun saveShowCount(showCount: Int) {
        ProcessSpData.saveInt("MiniAppSpData", KEY_ANCHOR_TIP_SHOW_COUNT, showCount)

    }

    fun showAtLocation(
        parent: FrameLayout?,
        gravity: Int, x: Int, y: Int
    ) {
        if (parent == null || mContentView == null) {
            return
        }
        var resultX: Int = x
        var resultY: Int = y
        if (resultX < 0) {
            resultX = 0
        }
        if (resultY < 0) {
            resultY = 0
        }
        parent.addView(mContentView)
        val layoutParams = mContentView!!.layoutParams
        layoutParams?.let {
            if (it is FrameLayout.LayoutParams) {
                var resultGravity = gravity
                // Zero gravity falls back to TOP|LEFT (0x33), which makes x a left margin.
                if (resultGravity == 0) {
                    resultGravity = Gravity.TOP or Gravity.LEFT
                }
                it.gravity = resultGravity
                // LEFT (0x03) and RIGHT (0x05) share a bit, so each side is checked against its
                // full mask: TOP|RIGHT 0x35 and LEFT gives 0x01, so no leftMargin is set.
                if (resultGravity and Gravity.LEFT == Gravity.LEFT) {
                    it.leftMargin = resultX
                }
                if (resultGravity and Gravity.RIGHT == Gravity.RIGHT) {
                    it.rightMargin = resultX
                }
                if (resultGravity and Gravity.TOP == Gravity.TOP) {
                    it.topMargin = resultY
                }
                // BOTTOM is 0x50, and 0x35 and 0x50 gives 0x10, so TOP|RIGHT sets no bottomMargin.
                if (resultGravity and Gravity.BOTTOM == Gravity.BOTTOM) {
                    it.bottomMargin = resultY
                }
            }
        }
        mContentView!!.layoutParams = layoutParams
    }

    fun dismiss(fromUser: Boolean) {
        if (mContentView == null) {
            return
        }
        val parent = mContentView!!.parent
        if (parent is ViewGroup) {
            parent.removeView(mContentView)
        }
        mContentView!!.removeCallbacks(mDismissTask)
    }

    /**
     * Built when the instance is built, so it exists before show() posts it; removeCallbacks needs
     * this same Runnable instance to find it.
     */
    private val mDismissTask = Runnable {
        dismiss(false)
    }
}
