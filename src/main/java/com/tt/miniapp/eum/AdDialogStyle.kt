package com.tt.miniapp.eum

/**
 * Presentation style for an ad prompt; each constant selects one layout.
 */
enum class AdDialogStyle {

    /**
     * 默认的样式
     */
    DEFAULT,

    /**
     * 打开一个类似 toast 的样式，加载视频类型的广告样式
     */
    TOAST_STYLE_VIDEO,

    /**
     * 打开一个 dialog 样式
     */
    DIALOG_STYLE,

    /**
     * 打开一个 toast 的样式，加载分享好友的广告样式
     */
    TOAST_STYLE_SHARE_FRIEND
}
