/*
 * Describes one step of an animation. Each animateProperty call adds one ObjectAnimator for every
 * target view, and build combines these into a single AnimatorSet that plays them together with a
 * shared delay, duration and interpolator. Targets and repeatCount are read at the time of each
 * property call, so targets must be set before the animate calls.
 */
package com.bytedance.permission.request.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.util.Property
import android.view.View

class ViewAnimator {
    var duration: Long = 300L//默认300ms
    var interpolator: TimeInterpolator? = null
    private var startDelay: Long = 0L
    val startAction: (() -> Unit)? = null
    val endAction: (() -> Unit)? = null
    private val animatorSet: AnimatorSet = AnimatorSet()
    private val animators: ArrayList<Animator> = ArrayList()
    var targets: List<View> = ArrayList()
    private var repeatCount: Int = 0

    fun build(): Animator {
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
        animatorSet.startDelay = startDelay
        // Setting the duration on the AnimatorSet overrides the duration of each child, so every
        // property animation in the step runs for this value.
        animatorSet.duration = duration
        animatorSet.interpolator = interpolator
        animatorSet.playTogether(animators)
        return animatorSet
    }

    fun animateProperty(
        property: Property<View, Float>,
        values: FloatArray,
        update: ((Any) -> Unit)?
    ) {
        // Only views already in targets are animated, and an empty list adds nothing, so build
        // then returns an empty set.
        targets.forEach { view: View ->
            val animator = ObjectAnimator.ofFloat(view, property, *values)
            animator.repeatCount = repeatCount
            update?.let {
                // Each frame's animated value, a Float from ofFloat, is passed to update.
                animator.addUpdateListener { animation -> it(animation.animatedValue) }
            }
            animators.add(animator)
        }
    }

    fun animateAlpha(values: FloatArray, update: ((Any) -> Unit)? = null) {
        // Values are alpha levels, for example floatArrayOf(0f, 1f) to fade in.
        animateProperty(View.ALPHA, values, update)
    }

    fun animateTranslationY(values: FloatArray, update: ((Any) -> Unit)? = null) {
        animateProperty(View.TRANSLATION_Y, values, update)
    }
}
