/*
 * Describes one animation: resMode says how res and the optional fallbackRes are read, and the
 * remaining fields supply lifecycle and error callbacks. By default the listener does nothing and
 * the error handler ignores the throwable. targetBounds is mutable and sits outside the data-class
 * constructor, so equals, hashCode and copy leave it out.
 */
package com.bytedance.bdp.serviceapi.defaults.ui.model

import android.animation.Animator
import android.graphics.Rect

/**
 * 动效配置
 * 可以配置动画的资源地址，本地资源，动画执行的回调等
 */
data class BdpAnimationConfig(
    val resMode: ResMode,
    val res: Any,
    val fallbackRes: Any? = null,
    val isSync: Boolean = false, //动画是否强制加载同步进行

    /**
     * 动画的生命周期回调
     */
    val lifecycleListener: LifecycleListener = LifecycleListener.EMPTY,

    /**
     * 动画的错误回调
     */
    val onError: (Throwable) -> Unit = {}
) {

    //动效时View相对父ViewGroup的位置（默认是全屏的）
    var targetBounds: Rect? = null

    /**
     * 资源模式
     */
    enum class ResMode {
        URL,
        ASSET,
        RAW_RES,
        JSON_STREAM,
        JSON_STRING,
        ZIP_STREAM,
        EMPTY
    }

    /**
     * 生命周期回调
     */
    interface LifecycleListener : Animator.AnimatorListener, Animator.AnimatorPauseListener {
        /**
         * The named companion object is itself the listener, so LifecycleListener.EMPTY is a
         * listener whose callbacks do nothing.
         */
        companion object EMPTY : LifecycleListener {
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationPause(animator: Animator) {}
            override fun onAnimationResume(animator: Animator) {}
        }
    }

    companion object {
        /**
         * Pairs ResMode.EMPTY with a plain Any() as res, while every other field keeps its
         * default.
         */
        val EMPTY = BdpAnimationConfig(ResMode.EMPTY, Any())
    }
}
