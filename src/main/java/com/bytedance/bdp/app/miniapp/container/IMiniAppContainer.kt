/*
 * Describes a mini app container that reports whether it is shown full screen or split screen, and
 * that can shift its view vertically by a given offset.
 */
package com.bytedance.bdp.app.miniapp.container

import com.bytedance.hotfix.base.ChangeQuickRedirect

interface IMiniAppContainer {
    val displayState: DisplayState?
    fun offsetContainerView(offsetY: Float)

    enum class DisplayState {
        /**
         * 全屏状态
         */
        FULL_SCREEN,

        /**
         * 分屏状态
         */
        SPLIT_SCREEN;

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
