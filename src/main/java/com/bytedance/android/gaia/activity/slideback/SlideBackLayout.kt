/*
 * Defines the base swipe-back view, whose status, reset and animator hooks do nothing here.
 * Subclasses override only the hooks they need. Because the constructor is protected, only
 * subclasses can create it.
 */
package com.bytedance.android.gaia.activity.slideback

import android.animation.Animator
import android.content.Context
import android.widget.RelativeLayout

open class SlideBackLayout protected constructor(context: Context) : RelativeLayout(context) {

    enum class SlideStatus {
        NONE,
        NOT_TOUCH,
        TOUCH,
        FULL;
    }

    open fun setStatus(status: SlideStatus) {
    }

    open fun onStatusChanged(status: Int) {
    }

    open fun onReset() {
    }

    /**
     * Subclasses add their animators to the list that is passed in.
     */
    open fun addAnimators(contentViewWidth: Int, leftBorder: Int, slideBorder: Int, slideFrameLayout: SlideLayout, animators: MutableList<Animator>) {
    }
}
