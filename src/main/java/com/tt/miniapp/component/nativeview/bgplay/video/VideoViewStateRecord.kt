/*
 * Snapshot of a player view's index, layout params and parent, plus whether it had gone full
 * screen and showed controls.
 */
package com.tt.miniapp.component.nativeview.bgplay.video

import android.view.ViewGroup

data class VideoViewStateRecord(
    val viewPosition: Int, //用于记录player位置
    val viewLayoutPrams: ViewGroup.LayoutParams?, //用于记录player的layoutParams
    val viewParent: ViewGroup?, //用于记录player的原parent
    val isFullScreen: Boolean, //标记是否进入过全屏
    val viewControlsShow: Boolean //记录上一个页面，controls是否是展示的状态
)
