/*
 * Abstract FrameLayout title bar that forwards its action methods to a single optional listener
 * and tracks its own height. Without a listener, every action is ignored.
 */
package com.bytedance.bdp.appbase.base.ui.titlebar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 原生标题栏抽象基类.
 */
abstract class BdpAppTitleBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IAppTitleBar {

    private var mActionListener: AppTitleBarActionListener? = null

    private var mTitleBarHeight = 0

    fun backToHome() {
        mActionListener?.onTitleBarHomeClick()
    }

    fun exitApp() {
        mActionListener?.onTitleBarCapsuleClose()
    }

    fun goBack() {
        mActionListener?.onTitleBarBackClick();
    }

    fun showMenus() {
        mActionListener?.onTitleBarMoreClick();
    }

    /**
     * The stored height, 0 until updateHeight changes it, is pushed to the new listener at once.
     */
    fun setTitleBarActionListener(actionListener: AppTitleBarActionListener?) {
        mActionListener = actionListener
        mActionListener?.onTitleBarHeightChange(mTitleBarHeight)
    }

    fun updateHeight(newHeight: Int) {
        // Equal heights are dropped, so setting 40 twice notifies only once.
        if (newHeight != mTitleBarHeight) {
            mTitleBarHeight = newHeight
            mActionListener?.onTitleBarHeightChange(newHeight)
        }
    }
}
