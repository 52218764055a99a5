package com.tt.miniapp.view.webcore

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * The layer over a page's web view that holds its native components. Each child sits at the
 * x, y of its LayoutParams, in view coordinates: callers subtract the web scroll from a page
 * position unless the child is fixed. When the web view scrolls, the children that are not fixed
 * move with the page. Children are drawn in zIndex order; a full-screen child fills the layer.
 */
class AbsoluteLayout(context: Context) : ViewGroup(context) {

    var webScrollX: Int = 0
        private set
    var webScrollY: Int = 0
        private set

    init {
        isChildrenDrawingOrderEnabled = true
    }

    /** Called by the page's web view when it scrolls; moves the children that are not fixed. */
    fun setWebScroll(x: Int, y: Int) {
        val dx = x - webScrollX
        val dy = y - webScrollY
        webScrollX = x
        webScrollY = y
        if (dx == 0 && dy == 0) return
        for (i in 0 until childCount) {
            val lp = getChildAt(i).layoutParams as? LayoutParams ?: continue
            if (!lp.isFixed) {
                lp.x -= dx
                lp.y -= dy
            }
        }
        requestLayout()
    }

    /** Places a component's view here; a view that already added itself here (the video player's) stays as it is. */
    fun addAndRegisterPlatformView(view: View) {
        if (view.parent !== this) {
            addView(view)
        }
    }

    /** Views registered as this page's native views; a view that left for a floating window registers again when it returns. */
    private val nativeViews = HashSet<View>()

    fun addNativeView(view: View) {
        nativeViews.add(view)
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        nativeViews.remove(child)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as? LayoutParams
            if (lp != null && lp.isFullScreen) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as? LayoutParams
            val x = if (lp == null || lp.isFullScreen) 0 else lp.x
            val y = if (lp == null || lp.isFullScreen) 0 else lp.y
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
        }
    }

    /** Draws lower zIndex first; equal zIndex keeps the order of adding. */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        return (0 until childCount).sortedBy { (getChildAt(it).layoutParams as? LayoutParams)?.zIndex ?: 0 }[drawingPosition]
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        LayoutParams(p.width, p.height, 0, 0)

    class LayoutParams(width: Int, height: Int, @JvmField var x: Int, @JvmField var y: Int) :
        ViewGroup.LayoutParams(width, height) {
        @JvmField
        var zIndex: Int = 0
        var isFixed: Boolean = false
        var isFullScreen: Boolean = false
    }
}
