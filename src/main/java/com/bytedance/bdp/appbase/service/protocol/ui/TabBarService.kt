/*
 * Tab bar contract covering style, items, badges, red dots and visibility. Every method reports
 * through a ResultCallback rather than returning a value.
 */
package com.bytedance.bdp.appbase.service.protocol.ui

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class TabBarService constructor(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * Every style argument is nullable, so implementations must handle any of them being absent.
     */
    abstract fun setTabBarStyle(
        color: String?,
        selectedColor: String?,
        backgroundColor: String?,
        borderStyle: String?,
        callback: ResultCallback
    )
    /**
     * index selects the tab; text and both icon paths are nullable.
     */
    abstract fun setTabBarItem(
        index: Int,
        text: String?,
        iconPath: String?,
        selectedIconPath: String?,
        callback: ResultCallback
    )
    /**
     * Badge text is non-null, so a caller must pass a string even when show is false.
     */
    abstract fun setTabBarBadge(show: Boolean, index: Int, text: String, callback: ResultCallback)
    abstract fun setTabBarRedDotVisibility(index: Int, show: Boolean, callback: ResultCallback)
    abstract fun setTabBarVisibility(visible: Boolean, animated: Boolean, callback: ResultCallback)
}
