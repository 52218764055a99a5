/*
 * Chains animation steps into one AnimatorSet that plays them one after another. add builds each
 * step from a ViewAnimator block and applies the sequence's duration and interpolator when they
 * are set. start cancels any earlier run, wires up the optional start and end actions, and plays
 * the collected steps in order. Builder.build is what triggers start.
 */
package com.bytedance.permission.request.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.TimeInterpolator

class AnimatorSequence {

    private var interpolator: TimeInterpolator? = null
    /**
     * A value of -1 means unset, and only a non-negative value overrides the duration of each
     * added step.
     */
    private var duration: Long = -1L
    private var animatorSet: AnimatorSet = AnimatorSet()
    private var animators: ArrayList<Animator> = ArrayList()

    val startAction: (() -> Unit)? = null
    var endAction: (() -> Unit)? = null

    fun add(anim: ViewAnimator.() -> Unit) {
        val viewSpec = ViewAnimator()
        anim(viewSpec)
        val animator = viewSpec.build()
        if (duration >= 0) animator.duration = duration
        interpolator?.let { animator.interpolator = it }
        animators.add(animator)
    }

    private fun start() {
        animatorSet.cancel()
        // Removing the old listeners before adding a new one stops listeners from piling up when
        // the sequence is started more than once.
        animatorSet.removeAllListeners()
        if (startAction != null || endAction != null) {
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    startAction?.invoke()
                }

                override fun onAnimationEnd(animation: Animator) {
                    endAction?.invoke()
                }
            })
        }
        // Steps play in the order they were added.
        animatorSet.playSequentially(animators)
        animatorSet.start()
    }

    class Builder(private val sequence: AnimatorSequence) {
        fun build(): Builder {
            sequence.start()//开始动画
            return this
        }
    }
}
