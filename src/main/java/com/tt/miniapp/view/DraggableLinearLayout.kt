/*
 * Makes a LinearLayout that follows a finger dragged across it, kept within its parent's bounds.
 * Down stores the starting raw screen point and clears the last-move point; each move shifts x and
 * y by the finger's travel since the previous move, or since the down for the first move.
 */
package com.tt.miniapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.LinearLayout

open class DraggableLinearLayout : LinearLayout {
    /**
     * A value of 0 marks that no move has followed the latest down, so the next move measures from
     * the initial point instead.
     */
    private var mLastMotionY = 0f
    private var mLastMotionX = 0f
    private var mInitialMotionY = 0f
    private var mInitialMotionX = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun processDown(event: MotionEvent): Boolean {
        mLastMotionY = 0.0f
        mLastMotionX = 0.0f
        mInitialMotionX = event.rawX
        mInitialMotionY = event.rawY
        return true
    }

    private fun processMove(event: MotionEvent): Boolean {
        var bool : Boolean = true

        var parent : ViewParent? = getParent()
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(bool)
        }
        var parent1 : View? = getParent() as View?

        val parentLeft = parent1?.left ?:0
        val parentRight  = parent1?.right ?:0
        val parentTop  = parent1?.top ?: 0
        val parentBottom = parent1?.bottom ?:0


        val fromX: Float
        val fromY: Float

        fromX = if (mLastMotionX != 0.0f) mLastMotionX else mInitialMotionX
        fromY = if (mLastMotionY != 0.0f) mLastMotionY else mInitialMotionY


        val deltaX: Float = event.rawX - fromX
        val deltaY: Float = event.rawY - fromY

        mLastMotionX = event.rawX
        mLastMotionY = event.rawY

        // The new position is clamped to parentLeft..parentRight - measuredWidth; e.g. x 100 plus
        // a delta of 30 gives 130, but with parentRight 500 and a width of 400 it becomes 100.
        var newX: Float = x + deltaX
        if (newX < parentLeft.toFloat()) newX = parentLeft.toFloat()

        // Don't let it go too far to the right
        if (newX > parentRight - measuredWidth) newX = (parentRight - measuredWidth).toFloat()

        var newY : Float = y + deltaY

        if (newY < parentTop.toFloat()) newY = parentTop.toFloat()
        if (newY > parentBottom - measuredHeight) newY = (parentBottom - measuredHeight).toFloat()

        x = newX
        y = newY

        return bool
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        return when(event.action){
            // Consuming the down makes the rest of the gesture's events come to this view; up,
            // cancel and outside are consumed without action, and any other action goes to
            // LinearLayout.
            MotionEvent.ACTION_DOWN -> processDown(event)
            MotionEvent.ACTION_MOVE ->  processMove(event)
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL ,
            MotionEvent.ACTION_OUTSIDE -> true

            else -> super.onTouchEvent(event)
        }

    }

}
