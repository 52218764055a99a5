/*
 * FrameLayout for a floating window that the user drags with a finger. onAttach supplies the
 * WindowManager and the window's LayoutParams. dispatchTouchEvent then moves the window by
 * rewriting those params and calling updateViewLayout on each move. Until onAttach has run, every
 * touch returns false and children get none. After a handled drag event the touch is still passed
 * on to the children.
 */
package com.tt.miniapp.component.nativeview.bgplay.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout

class BgPlayFloatLayout : FrameLayout {
    /**
     * Raw screen point of the ACTION_DOWN and the window position at that moment; each move is
     * measured from these, not from the previous move.
     */
    private var downX = 0f
    private var downY = 0f
    private var layoutX = 0
    private var layoutY = 0
    private var layoutParams: WindowManager.LayoutParams? = null
    private var windowManager: WindowManager? = null

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, i: Int) : super(context, set, i)

    // Moves the floating window along with the finger; touches are ignored until attached
    override fun dispatchTouchEvent(motionEvent: MotionEvent?): Boolean {
        if (motionEvent == null) {
            return false
        }
        if (windowManager == null || layoutParams == null) {
            return false
        }
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = motionEvent.rawX
                downY = motionEvent.rawY
                layoutX = layoutParams!!.x
                layoutY = layoutParams!!.y
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = motionEvent.rawX
                val moveY = motionEvent.rawY
                val offsetX = (moveX - downX).toInt()
                val offsetY = (moveY - downY).toInt()
                // Worked example: starting at x=100, y=200 and dragging 30 px right and 40 px down
                // gives x=70, y=240, because x subtracts the offset while y adds it.
                layoutParams!!.x = layoutX - offsetX
                layoutParams!!.y = layoutY + offsetY
                windowManager?.updateViewLayout(this, layoutParams)
            }
            // Cancel only saves the window's current spot as the base position; the window is not
            // moved back.
            MotionEvent.ACTION_CANCEL -> {
                layoutX = layoutParams!!.x
                layoutY = layoutParams!!.y
            }
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    /**
     * Must be called before dragging works; the same LayoutParams object is then changed in place
     * on every move.
     */
    fun onAttach(windowManager: WindowManager, layoutParams: WindowManager.LayoutParams) {
        this.windowManager = windowManager
        this.layoutParams = layoutParams
    }
}
