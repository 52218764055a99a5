/*
 * Operations a title bar view must support: buttons, title text, style, colors, alpha, loading,
 * corner radii and padding. BdpAppTitleBar declares this interface but leaves the implementation
 * to subclasses.
 */
package com.bytedance.bdp.appbase.base.ui.titlebar

interface IAppTitleBar {

    fun setCloseBtnStatus(isVisible: Boolean)

    fun setHomeBtnStatus(isVisible: Boolean)

    fun setNavigationStyle(style: String)

    fun setTitleVisible(isVisible: Boolean)

    /**
     * Radii are given clockwise, starting from the top start corner.
     */
    fun setTitleBarRadius(topStart: Float, topEnd: Float, bottomEnd: Float, bottomStart: Float)

    fun setNavigationBarTitleText(title: String)

    fun setNavigationBarTextStyle(style: String)

    fun setNavigationBarBackgroundColor(color: String?)

    fun setNavigationBarAlpha(alpha: Float)

    fun setNavigationBarLoading(isLoading: Boolean)

    fun setNavigationBarTopPadding(topPadding: Int)

    fun updateStatusBarVisible(isVisible: Boolean)

    fun updateCapsuleButtonVisible(isVisible: Boolean)
}
