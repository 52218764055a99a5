/*
 * Callbacks that BdpAppTitleBar invokes from its back, home, more and close actions.
 */
package com.bytedance.bdp.appbase.base.ui.titlebar

/**
 * 标题栏动作监听
 */
interface AppTitleBarActionListener {

    /**
     * 点击标题栏胶囊关闭按钮.
     */
    fun onTitleBarCapsuleClose();

    /**
     * 点击标题栏中待Home按钮.
     */
    fun onTitleBarHomeClick()

    /**
     * 点击标题栏中更多按钮.
     */
    fun onTitleBarMoreClick()

    /**
     * 点击标题栏中返回按钮.
     */
    fun onTitleBarBackClick()

    /**
     * Also called with the current height when a listener is attached, and afterwards only when
     * the height changes.
     */
    fun onTitleBarHeightChange(height: Int)
}
