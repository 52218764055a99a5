package com.bytedance.permission.request.animation

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

/** Overshoots the end and settles on it like a damped spring; a smaller factor swings more often. */
class DampedInterpolator(private val factor: Float) : Interpolator {
    override fun getInterpolation(input: Float): Float =
        (2.0.pow(-10.0 * input) * sin((input - factor / 4.0) * (2 * PI) / factor) + 1).toFloat()
}
