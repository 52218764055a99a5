/*
 * Configures a new AnimatorSequence through init, and the returned Builder starts it when build()
 * is called.
 */
package com.bytedance.permission.request.animation

fun animationSequence(init: AnimatorSequence.() -> Unit): AnimatorSequence.Builder {
    val sequence = AnimatorSequence()
    init(sequence)
    return AnimatorSequence.Builder(sequence)
}
