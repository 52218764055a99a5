/*
 * Computes title bar heights in pixels and switches a title bar's status-bar placeholder between
 * shown and hidden. The height is the base bar height from a dimension resource plus a top inset
 * that depends on orientation. The public overload takes the orientation from the caller, while
 * the private path reads it from the context's current configuration. Both config methods reset
 * the content's top margin to zero, and a hit test checks a touch against a view's on-screen
 * bounds.
 */
package com.bytedance.bdp.appbase.titlebar

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.bdpbase.util.DensityUtil
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.resource.R

/**
 * TitleBar 工具类
 */
object BdpTitleBarHelper {

  private const val LANDSCAPE_EXTRA_MARGIN_TOP = 14f
  private const val PORTRAIT_EXTRA_MARGIN_TOP = 0f

  /**
   * 获取titlebar的初始高度，不包含刘海屏的顶部高度
   */
  private fun getOriginTitleBarHeight(context: Context): Int {
    // Falls back to 44dp only when the dimension resource is missing, and toInt truncates the
    // float rather than rounding it.
    val height: Float =
      try {
        context.resources.getDimension(R.dimen.title_bar_height)
      } catch (e: Resources.NotFoundException) {
        // 资源缺失时使用默认标题栏高度(44dp)
        UIUtils.dip2Px(context, 44f).toFloat()
      }
    return height.toInt()
  }

  /**
   * 获取刘海屏的顶部高度
   */
  private fun getStatusBarHeight(context: Context): Int {
    // Reads the orientation at call time, so the result follows whatever configuration the context
    // holds at that moment.
    val isLandscape =
      context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    return getStatusBarHeight(context, isLandscape)
  }

  /**
   * 获取titlebar加上刘海高度的总高度
   */
  private fun getTitleBarHeight(context: Context): Int {
    return getOriginTitleBarHeight(context) + getStatusBarHeight(context)
  }

  /**
   * 根据横竖屏获取刘海屏的顶部高度
   */
  private fun getStatusBarHeight(context: Context, isLandscape: Boolean): Int {
    var statusBarHeight: Int = 0
    // Landscape ignores the device status bar and uses only the fixed 14dp gap, while portrait
    // uses the system status bar height plus a 0dp gap. At density 3 with a 72px status bar,
    // portrait gives 72px and landscape about 42px.
    if (isLandscape) {
      statusBarHeight += DensityUtil.dip2px(context, LANDSCAPE_EXTRA_MARGIN_TOP)
    } else {
      statusBarHeight += DevicesUtil.getStatusBarHeight(context) //系统默认刘海高度
      statusBarHeight += DensityUtil.dip2px(context, PORTRAIT_EXTRA_MARGIN_TOP) //正竖屏标题和刘海的间距
    }
    return statusBarHeight
  }

  /**
   * 根据所需横竖屏来获取TitleBar的总高度
   */
  fun getTitleBarHeight(ctx: Context, isLandscape: Boolean): Int {
    // A 44dp bar at density 3 is 132px, giving about 132 + 72 = 204px in portrait and 132 + 42 =
    // 174px in landscape.
    return getOriginTitleBarHeight(ctx) + getStatusBarHeight(ctx, isLandscape)
  }

  fun isTouchPointInView(view: View?, event: MotionEvent): Boolean {
    if (view == null) {
      return false
    }
    // Compares screen coordinates on both sides: the view's on-screen origin and measured size
    // against the event's raw coordinates. All four edges count as inside.
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    val left = location[0]
    val top = location[1]
    val right = left + view.measuredWidth
    val bottom = top + view.measuredHeight
    val x = event.rawX.toInt()
    val y = event.rawY.toInt()
    return if (y in top..bottom && x in left..right) {
      true
    } else {
      false
    }
  }

  /**
   * 显示状态栏占位区域并将其高度设为状态栏高度，使标题栏内容避开状态栏区域
   */
  fun configTitleBarWithHeight(
    context: Context?,
    titleBarContent: View?,
    statusBarContainer: View?
  ) {
    if (context == null || titleBarContent == null || statusBarContainer == null) {
      return
    }
    val relayoutRunnable = Runnable {
      // Both casts need the views' layout params to be MarginLayoutParams.
      val barContentLayoutParams = titleBarContent.layoutParams as ViewGroup.MarginLayoutParams
      val barLayoutParams = statusBarContainer.layoutParams as ViewGroup.MarginLayoutParams
      // Changes the layout only while the placeholder is not yet visible or the content still has
      // a top margin, so any run after the first is a no-op.
      if (statusBarContainer.visibility != View.VISIBLE ||
        barContentLayoutParams.topMargin != 0
      ) {
        statusBarContainer.visibility = View.VISIBLE
        barLayoutParams.height = getStatusBarHeight(context)
        statusBarContainer.requestLayout()
        barContentLayoutParams.topMargin = 0
        titleBarContent.requestLayout()
      }
    }
    // Queues the same relayout on the main thread and again on the content view's queue; the guard
    // makes the later run do nothing if the earlier one already applied.
    BdpPool.runOnMain(
      relayoutRunnable
    )
    titleBarContent.post(relayoutRunnable)
  }

  /**
   * 隐藏状态栏占位区域，用原始高度来布局
   */
  fun configTitleBarWithOriHeight(
    context: Context?,
    titleBarContent: View?,
    statusBarContainer: View?
  ) {
    if (context == null || titleBarContent == null || statusBarContainer == null) {
      return
    }
    // Unlike the visible variant, this runs at once on the calling thread and leaves the
    // placeholder's height unchanged.
    val barContentLayoutParams = titleBarContent.layoutParams as ViewGroup.MarginLayoutParams
    if (statusBarContainer.visibility != View.GONE ||
      barContentLayoutParams.topMargin != 0
    ) {
      statusBarContainer.visibility = View.GONE
      barContentLayoutParams.topMargin = 0
      titleBarContent.requestLayout()
    }
  }
}
