/*
 * Turns raw touches on a RelativeLayout into tap, double-tap and axis-locked scroll events for
 * registered callbacks, and keeps nested scrolling in step with the enabled axes. A touch listener
 * set in init drives the flow. On DOWN it stores a copy of the event and clears the axis. On MOVE
 * it locks an axis once movement passes touch slop. On UP or CANCEL it stops nested scrolling and
 * sorts out taps. Subclasses read determinedScrollDirection, which is reset on each DOWN.
 */
package com.tt.miniapp.video.core

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class VideoGestureSupportViewGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val TAG = "video_VideoGestureSupportViewGroup"
    }

    /**
     * 手势判定接口
     *
     */
    interface GestureCallback {

        fun onActionDown()

        fun onActionUpOrCancel(ev: MotionEvent?)

        fun onDoubleTap()

        fun onScroll(direction: Int?, e1: MotionEvent?, e2: MotionEvent?)

    }

    /**
     * Copy of the latest DOWN event, used as the anchor for MOVE offsets and passed as e1 to
     * onScroll. It stays null until the first DOWN, so MOVE events before then are ignored.
     */
    private var lastDownEvent: MotionEvent? = null

    /**
     * eventTime of the last UP that counted as a single tap; it starts at 0.
     */
    private var lastSimpleTapTime: Long = 0

    /**
     * Distance a move must reach before an axis is locked.
     */
    private val touchSlop = ViewConfiguration.getTouchSlop()
    private val doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout()

    /**
     * Null until a MOVE passes touch slop. After that it holds SCROLL_AXIS_VERTICAL or
     * SCROLL_AXIS_HORIZONTAL until the next DOWN.
     */
    var determinedScrollDirection: Int? = null
    var enableVerticalGesture: Boolean = false
        set(b) {
            if (PatchProxy.proxy(arrayOf<Any>((if (b) 1 else 0).toByte()), this, changeQuickRedirect, false, 77690).isSupported) return
            field = b
            // The field is assigned before both flags are read, so the new value counts. Nested
            // scrolling stays enabled while either axis is enabled.
            isNestedScrollingEnabled = (enableVerticalGesture || enableHorizontalGesture)
        }
    var enableHorizontalGesture: Boolean = false
        set(b) {
            if (PatchProxy.proxy(arrayOf<Any>((if (b) 1 else 0).toByte()), this, changeQuickRedirect, false, 77693).isSupported) return
            field = b
            isNestedScrollingEnabled = (enableVerticalGesture || enableHorizontalGesture)
        }
    /**
     * Read only on UP. When false, every UP without a locked axis is handled as a click.
     */
    var enableDoubleTapGesture: Boolean = false
    var gestureCallbacks = ArrayList<GestureCallback>(2)
        set(list) {
            if (PatchProxy.proxy(arrayOf(list), this, changeQuickRedirect, false, 77691).isSupported) return
            field = list
        }

    init {

        // 拦截自身的触摸事件
        setOnTouchListener { v, event ->
            val proxy = PatchProxy.proxy(arrayOf(v, event), this, changeQuickRedirect, false, 77688)
            if (proxy.isSupported) proxy.result as Boolean else {
                if (event != null) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // A copy is kept because the dispatched event object may be reused
                            // after the listener returns.
                            this.lastDownEvent = MotionEvent.obtain(event)
                            this.determinedScrollDirection = null
                            for (callback in gestureCallbacks) {
                                callback.onActionDown()
                            }
                            // Requests nested scrolling only on the enabled axes; with both axes
                            // off the mask is 0.
                            startNestedScroll((if (enableHorizontalGesture) SCROLL_AXIS_HORIZONTAL else 0) or (if (enableVerticalGesture) SCROLL_AXIS_VERTICAL else 0))
                        }
                        MotionEvent.ACTION_MOVE -> {
                            this.lastDownEvent?.let {
                                val offsetY = Math.abs(event.y - it.y)
                                val offsetX = Math.abs(event.x - it.x)
                                // Example: with touchSlop 8, a move of dx 3 and dy 10 gives max 10
                                // ≥ 8, and dy ≥ dx, so the axis is vertical. Ties go to vertical.
                                // Once locked, the axis is not re-evaluated within the gesture.
                                if (this.determinedScrollDirection == null && Math.max(offsetY, offsetX) >= this.touchSlop) {
                                    this.determinedScrollDirection = if (offsetY >= offsetX) SCROLL_AXIS_VERTICAL else SCROLL_AXIS_HORIZONTAL
                                }
                                // This runs for a locked axis even when only the other axis is
                                // enabled, so callbacks must check the direction they receive.
                                if (this.determinedScrollDirection != null && (enableVerticalGesture || enableHorizontalGesture)) {
                                    for (callback in gestureCallbacks) {
                                        callback.onScroll(this.determinedScrollDirection, this.lastDownEvent, event)
                                    }
                                }
                            }
                        }
                        MotionEvent.ACTION_UP,
                        MotionEvent.ACTION_CANCEL -> {
                            for (callback in gestureCallbacks) {
                                callback.onActionUpOrCancel(event)
                            }
                            stopNestedScroll()
                            // Only an UP with no locked axis counts as a tap; a CANCEL or a drag
                            // never does.
                            if (event.action == MotionEvent.ACTION_UP && this.determinedScrollDirection == null) {
                                // Example: with doubleTapTimeout 300, taps at 1000 and 1200 give
                                // 200 < 300, so the second tap calls onDoubleTap.
                                // lastSimpleTapTime stays at 1000, so a third tap at 1250 also
                                // counts as a double tap.
                                if (this.enableDoubleTapGesture && (event.eventTime - this.lastSimpleTapTime) < this.doubleTapTimeout) {
                                    for (callback in gestureCallbacks) {
                                        callback.onDoubleTap()
                                    }
                                } else {
                                    lastSimpleTapTime = event.eventTime
                                    v?.performClick()
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
                // Returning true consumes every event, including actions with no branch. This
                // claims the DOWN, so the rest of the gesture reaches this listener.
                return@setOnTouchListener true
            }
        }
    }

}
