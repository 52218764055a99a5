/*
 * Declares what a tab bar item offers: red dot and badge display, item content, selection state,
 * colors and its tab configuration entry.
 */
package com.tt.miniapp.page

import com.tt.miniapp.AppConfig

// 提供给tabbar的interface
interface ITabController {

    fun setRedDotVisibility(visibility: Boolean)

    fun setBadge(hasBadge: Boolean, text: String)

    fun setItem(iconUrl: String, pagePath: String, text: String): String

    fun setSelected()

    fun setUnSelected()

    fun setColor(color: Int)

    fun setSelectedColor(color: Int)

    fun getTabContext(): AppConfig.TabBar.TabContent
}
