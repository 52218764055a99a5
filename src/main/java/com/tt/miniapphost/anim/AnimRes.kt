package com.tt.miniapphost.anim

import com.tt.miniapphost.R

/**
 * The transitions of a mini-app container opening over the host: the container slides in from
 * the right (fastEnter: in half the time) while the host activity stays in place.
 */
object AnimRes {
    @JvmField
    val enter = R.anim.microapp_i_slide_in

    @JvmField
    val fastEnter = R.anim.microapp_i_fast_slide_in

    @JvmField
    val exit = R.anim.microapp_i_slide_in_no
}
