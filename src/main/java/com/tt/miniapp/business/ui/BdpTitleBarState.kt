package com.tt.miniapp.business.ui

/**
 * TitleBar 的状态
 *
 */
data class BdpTitleBarState(
    // 是否显示状态栏
    val isShowStatusBar: Boolean = true,
    // 是否显示右侧按钮
    val isShowRightView: Boolean = true,
    // 是否是浅色资源状态栏（即 statusBar 图标是否要亮色）
    val isForceWhiteResourceStatusBar: Boolean = false,
    // 是否 Title 两端圆角
    val isRadius: Boolean = false,
) {
}
