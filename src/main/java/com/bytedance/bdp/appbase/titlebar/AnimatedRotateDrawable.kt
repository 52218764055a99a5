/*
 * Spins a wrapped drawable by animating the RotateDrawable level from 0 to 10000 with a linear
 * ObjectAnimator, so each pass sweeps from fromDegrees to toDegrees. startRotate cancels any
 * running animation before applying new angles, duration and repeat settings, so a later call
 * replaces the current spin.
 */
package com.bytedance.bdp.appbase.titlebar

import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.RotateDrawable
import android.view.animation.LinearInterpolator

class AnimatedRotateDrawable(callback: Drawable.Callback?, actualDrawable: Drawable) :
    RotateDrawable() {
    private val mAnimator: ObjectAnimator

    val isRunning: Boolean
        get() = mAnimator.isRunning

    init {
        setCallback(callback)
        // Level 0 maps to fromDegrees and 10000, the RotateDrawable maximum, maps to toDegrees.
        mAnimator = ObjectAnimator.ofInt(this, "level", 0, 10000)
        mAnimator.setInterpolator(LinearInterpolator())
        drawable = actualDrawable
    }

    override fun setDrawable(dr: Drawable) {
        super.setDrawable(dr)
    }

    /**
     * Draws nothing until an inner drawable is set.
     */
    override fun draw(canvas: Canvas) {
        if (drawable != null) {
            super.draw(canvas)
        }
    }

    fun startRotate(duration: Long, repeat: Int, repeatCount: Int) {
        startRotate(fromDegrees, toDegrees, duration, repeat, repeatCount)
    }

    fun startRotate(from: Float, to: Float, duration: Long, repeat: Int, repeatCount: Int) {
        mAnimator.cancel()
        fromDegrees = from
        toDegrees = to
        mAnimator.setDuration(duration)
        mAnimator.repeatMode = repeat
        mAnimator.repeatCount = repeatCount
        mAnimator.start()
    }

    fun stop() {
        mAnimator.cancel()
    }
}
