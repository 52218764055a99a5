/*
 * Lets the user swipe this whole view sideways to dismiss it, by moving its own x rather than
 * scrolling its content. A DOWN seen in dispatchTouchEvent records the start point and the parent
 * container. MOVE events, through intercept or touch handling, must pass isTriggerSliding;
 * performDrag then shifts x by the finger delta via scrollDragTo, which also places a gradient
 * shadow strip beside the moving edge. On release, processUp picks close or restore and starts a
 * 300 ms Scroller run that computeScroll steps until endDrag clears state and reports to
 * dragListener. Direction flips for right-to-left locales.
 */
package com.tt.miniapp.base.ui.viewwindow

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.language.LanguageChangeListener
import com.bytedance.bdp.appbase.base.language.LocaleManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.util.DensityUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.miniapp.thread.ThreadUtil
import com.tt.miniapphost.util.LayoutDirectionUtils

import java.util.concurrent.Callable
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

open class ViewWindowSlideLayout(context: Context) : FrameLayout(context), LanguageChangeListener {
    /**
     * Both callbacks are posted to the view's queue; onScrollFinish fires only if a drag was under
     * way, with whether the release went past the close threshold.
     */
    interface OnDragListener {
        fun onScrollFinish(closed: Boolean)
        fun onScrollStart()
    }

    companion object {
        const val SWIPE_MODE_DISABLE = 0
        const val SWIPE_MODE_FULL = 1
        const val SWIPE_MODE_EDGE = 2
    }

    /**
     * Drives the release animation; computeScroll feeds its currX into scrollDragTo.
     */
    private val mFlingScroller = Scroller(context, DecelerateInterpolator())
    /**
     * Created lazily, so the gradient direction follows the locale at first use; added to the
     * parent container only while dragging.
     */
    private val mShadowView by lazy {
        View(context).apply {
            background = genBackgroundMaskDrawable()
        }
    }
    private val TAG = "ViewWindowSlideLayout"

    var mShadowViewWidth = 0

    /**
     * mMinXSlop is the horizontal travel needed to start a drag; mMinYSlop, set to four times that
     * in config, is the vertical drift that rules a drag out.
     */
    var mMinXSlop = 0
    var mMinYSlop = 0
    private var mInitialMotionX = 0f
    private var mLastMotionX = 0f
    private var mLastMotionY = 0f

    private var mInitialMotionY = 0f
    private var mMaxVelocityX = 1000
    /**
     * mDownAreaMaxX is the edge band, in px, where a gesture must start unless full-screen slide
     * is on; mDragCloseMinX is the offset past which a release closes.
     */
    var mDownAreaMaxX = 0
    var mDragCloseMinX = 0
    /**
     * isBeingDragged is set on the first qualifying move and cleared only by endDrag;
     * isBeingClosed is decided in processUp.
     */
    @Volatile
    private var isBeingDragged: Boolean = false
    @Volatile
    private var isBeingClosed: Boolean = false
    private var isUserDragEnable = true

    private var fullScreenSlideEnabled = false
    /**
     * In setSwipeBackMode, FULL and EDGE both just enable dragging; only DISABLE changes behaviour
     * here.
     */
    var swipeMode = SWIPE_MODE_DISABLE

    open fun isDragEnabled() = isUserDragEnable
    open fun isFullScreenSlideEnabled() = fullScreenSlideEnabled

    private var mContainer: ViewGroup? = null

    var dragListener: OnDragListener? = null

    init {
        LayoutDirectionUtils.applyLayoutDirection(this)
        // Registering here makes onLanguageChange rerun config when the locale changes.
        LocaleManager.getInst().registerLangChangeListener(this)
    }

    private fun getStartXBound(): Int {
        return left
    }

    /**
     * Posted and guarded by the parent check, so repeated calls add the shadow once; nothing is
     * added while mContainer is still null.
     */
    private fun attachEdgeEffect() {
        post { getMShadowView().parent ?: mContainer?.addView(getMShadowView(), ViewGroup.LayoutParams(mShadowViewWidth, height)) }
    }

    private fun releaseEdgeEffect() {
        post { getMShadowView().parent?.let { mContainer?.removeView(getMShadowView()) } }
    }

    /**
     * Subclasses may return less than height; scrollDragTo then shifts the shadow down so it lines
     * up with the bottom.
     */
    open fun getShadowHeight(): Int {
        return height
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        config()
    }

    override fun onLanguageChange() {
        // The callback may arrive off the main thread, so config is moved onto the UI thread.
        ThreadUtil.runOnUIThread {
            config()
        }
    }

    private fun genBackgroundMaskDrawable(): GradientDrawable {
        return GradientDrawable().also {
            it.colors = intArrayOf(
                0x00000000,
                0x4d000000
            )
            it.shape = GradientDrawable.RECTANGLE
            // The shadow sits left of the view in LTR and right of it in RTL, so the dark end
            // always meets the view's edge.
            if (isNormalDirection()) {
                it.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            } else {
                it.orientation = GradientDrawable.Orientation.RIGHT_LEFT
            }
        }
    }

    /**
     * Off-screen target for a close: right in LTR, so the view slides out rightwards; -right in
     * RTL.
     */
    private fun getEndXBound(): Int {
        return if (isNormalDirection()) {
            right
        } else {
            -right
        }
    }

    private fun isNormalDirection(): Boolean {
        return !LocaleManager.getInst().isRTL()
    }

    /**
     * Ends any drag in place without moving the view; a running release animation is aborted.
     */
    fun close() {
        BdpLogger.d(TAG, "close")
        endDrag()
    }

    open fun reset() {
        BdpLogger.d(TAG, "reset")
        x = left.toFloat()
        endDrag()
    }

    /**
     * End drag
     */
    private fun endDrag() {
        BdpLogger.d(TAG, "endDrag")
        if (!mFlingScroller.isFinished) {
            mFlingScroller.abortAnimation()
        }
        // closed is copied first because the posted callback runs after both flags have been
        // cleared below.
        if (isBeingDragged) {
            val closed = isBeingClosed
            post {
                dragListener?.onScrollFinish(closed)
            }
        }
        isBeingDragged = false
        isBeingClosed = false
        mInitialMotionY = 0F
        mInitialMotionX = 0F
        // Zeroing mLastMotionX makes the next performDrag treat its move as the first one.
        mLastMotionX = 0F
        mLastMotionY = 0F
        releaseEdgeEffect()
    }

    private fun isPrepareClosing(): Boolean {
        val startBound = getStartXBound()
        return if (isFullScreenSlideEnabled()) {
            // With a 1080 px screen the full-screen threshold is 270 px; the edge-mode threshold
            // is 45dp, e.g. 135 px at density 3.
            Math.abs(x - startBound) > UIUtils.getScreenWidth(context) / 4
        } else {
            Math.abs(x - startBound) > mDragCloseMinX
        }
    }

    override fun computeScroll() {
        if (mFlingScroller.computeScrollOffset()) {
            val oldX = x.toInt()
            val x = mFlingScroller.currX
            if (oldX != x) {
                scrollDragTo(x)
            }
            // Keeps frames coming so computeScroll is called again until the scroller finishes.
            postInvalidate()
            // Ending here is what delivers onScrollFinish once the release animation lands.
            if (isBeingDragged && mFlingScroller.isFinished) {
                BdpLogger.d(TAG, "computeScroll finish")
                endDrag()
            }
        }
    }

    fun config() {
        val configuration = ViewConfiguration.get(context)
        mMinXSlop = configuration.scaledTouchSlop
        // For example, a touch slop of 24 px allows 96 px of vertical drift.
        mMinYSlop = mMinXSlop * 4
        mShadowViewWidth = DensityUtil.dip2px(context, 11f)
        mDownAreaMaxX = DensityUtil.dip2px(context, 80f)
        mDragCloseMinX = DensityUtil.dip2px(context, 45f)
    }

    fun setFullScreenSlide(enabled: Boolean) {
        fullScreenSlideEnabled = enabled
    }

    /**
     * Process move event (View scrolls x accordingly)
     */
    private fun performDrag(ev: MotionEvent) {
        // Raw screen coordinates are used because the view itself moves, which would shift
        // view-relative positions.
        val x = ev.rawX
        val y = ev.rawY
        val oldX = x
        // On the first move the start point plus the slop is used, so the slop already travelled
        // is not applied as a jump: start 10, slop 24, move to 40 gives dx 6.
        val preMotionX = if (mLastMotionX == 0F) {
            if (isNormalDirection()) mInitialMotionX + mMinXSlop else mInitialMotionX - mMinXSlop
        } else mLastMotionX
        val dx = oldX - preMotionX
        mLastMotionX = x
        mLastMotionY = y
        val endX = this.x + dx
        scrollDragTo(endX.toInt())
    }

    /**
     * Process up event
     */
    private fun processUp(ev: MotionEvent) {
        if (isBeingDragged) {
            // Example: left 0, right 1080, x 300, threshold 135 px, so it closes, scrolling by 780
            // px over 300 ms.
            isBeingClosed = isPrepareClosing()
            val oldX = x.toInt()
            val endX =
                if (isBeingClosed) getEndXBound() else getStartXBound()
            val deltaX = endX - oldX
            mFlingScroller.startScroll(oldX, 0, deltaX, 0, 300)
            postInvalidate()
        }
    }

    /**
     * ScrollTo x (for drag)
     * @param destX Scroll x
     */
    private fun scrollDragTo(destX: Int) {
        // Posted so that left and right are read when it runs; LTR clamps x into [left, right],
        // RTL into [-right, left].
        post {
            val x = destX.toFloat()
            val finalX = if (isNormalDirection()) {
                min(max(x, left.toFloat()), right.toFloat())
            } else {
                min(max(x, -right.toFloat()), left.toFloat())
            }
            this@ViewWindowSlideLayout.x = finalX
            val shadowHeight = getShadowHeight()
            // The shadow view was added with the full height, so a shorter shadow is translated
            // down by the difference.
            if (shadowHeight < height) {
                getMShadowView().apply {
                    translationY = (this@ViewWindowSlideLayout.height - shadowHeight).toFloat()
                }
            } else {
                getMShadowView().apply {
                    translationY = 0F
                }
            }
            if (isNormalDirection()) {
                getMShadowView().x = (finalX - mShadowViewWidth)
            } else {
                getMShadowView().x = (finalX + width)
            }
        }
    }

    override fun draw(canvas: Canvas?) {
        BdpPool.directRun("${javaClass.name} draw") {
            super@ViewWindowSlideLayout.draw(canvas)
        }
    }


    /**
     * MOVE is intercepted once processMove returns true, taking the rest of the gesture from the
     * children; UP and CANCEL end the drag and never intercept.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                endDrag()
                false
            }
            MotionEvent.ACTION_MOVE -> {
                processMove(ev)
            }
            else -> {
                super.onInterceptTouchEvent(ev)
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                processMove(ev)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                processUp(ev)
            }
        }
        // The result of super is returned whatever the drag handling did.
        return super.onTouchEvent(ev)
    }

    open fun setDragEnable(enable: Boolean) {
        BdpLogger.i(TAG, "setDragEnable", enable)
        isUserDragEnable = enable
    }

    fun setSwipeBackMode(mode: Int) {
        swipeMode = mode
        setDragEnable(mode != SWIPE_MODE_DISABLE)
    }

    private fun processDown(ev: MotionEvent): Boolean {
        // Only when isBeingDragged == false && fling has stopped then the current event can be intercepted and its moving distance can be calculated.
        if (!isBeingDragged && mFlingScroller.isFinished) {
            if (!isDragEnabled()) {
                return false
            }
            // Clears leftovers from an earlier gesture before recording the new start point.
            endDrag()
            mInitialMotionX = ev.rawX
            /* Remember where the motion event started */
            mInitialMotionY = ev.rawY
            mContainer = parent as ViewGroup
            return false
        } else {
            return true
        }
    }

    /**
     * Process move event
     */
    private fun processMove(ev: MotionEvent): Boolean {
        if (!isTriggerSliding(
                ev.rawX,
                ev.rawY,
                mInitialMotionX,
                mInitialMotionY
            )
        ) { // Determine whether to slide the page
            return false
        }
        if (!isBeingDragged) {
            isBeingDragged = true
            // Stops ancestors from taking the gesture once the drag has begun.
            parent?.requestDisallowInterceptTouchEvent(true)
            attachEdgeEffect()
            post {
                dragListener?.onScrollStart()
            }
        }
        // Moves are ignored while the release animation runs, so the finger cannot fight the
        // scroller.
        if (isBeingDragged && mFlingScroller.isFinished) {
            performDrag(ev)
        }
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return BdpPool.directRun("${javaClass.name} dispatchTouchEvent") {
            // processDown runs before children see the DOWN, so the start point is recorded even
            // when a child consumes the event.
            if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
                processDown(ev)
            }
            super@ViewWindowSlideLayout.dispatchTouchEvent(ev)
        } as Boolean
    }

    private fun isInDownArea(xValue: Float, yValue: Float): Boolean {
        // Only x is checked: with left 0 and an 80dp band of 240 px, an LTR gesture must start
        // below x 240; an RTL one must start above right - 240.
        return isFullScreenSlideEnabled() || (if (isNormalDirection()) {
            xValue < left + mDownAreaMaxX
        } else {
            xValue > right - mDownAreaMaxX
        })
    }

    /**
     * Determine whether to slide the page (interception rule)
     */
    private fun isTriggerSliding(lastX: Float, lastY: Float, initX: Float, initY: Float): Boolean {
        // Once dragging, every move passes. Otherwise, with slop 24 and a drift limit of 96, dx 30
        // and dy 50 start a drag, dy 100 does not, and in LTR dx -30 does not.
        if (isBeingDragged) {
            return true
        }
        if (!isDragEnabled()) {
            return false
        }
        if (!isInDownArea(initX, initY)) {
            return false
        }
        parent ?: return false
        val xValue = lastX - initX
        val yValue = lastY - initY
        if (isNormalDirection()) {
            if (xValue < 0) {
                return false
            }
        } else {
            if (xValue > 0) {
                return false
            }
        }
        if (abs(xValue) < mMinXSlop) {
            return false
        }
        if (abs(yValue) > this.mMinYSlop) {
            return false
        }
        return true
    }

    @JvmName("mShadowViewOf")
    private fun getMShadowView(): View {
        return mShadowView
    }
}
