/*
 * Resolves title-bar settings for one page from an AppConfig. A setting declared on the page's own
 * window wins over the global window, and a fixed default applies when neither declares it. Each
 * lookup tests the has-flag rather than the value, so an explicitly declared value is used as it
 * stands. A null appConfig or an unknown page falls through to the default. Every method first
 * returns a PatchProxy result when isSupported is true.
 */
package com.tt.miniapp.titlebar

import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.AppConfig

object AppConfigHelper {
    const val TAG = "AppConfigHelper"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun isLightBackground(pageName: String, appConfig: AppConfig?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(pageName, appConfig), this, changeQuickRedirect, false, 77197)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        val globalWindow = appConfig?.global?.window
        val pageWindow = appConfig?.page?.getWindow(pageName)
        // Example: the page window lacks the flag and the global window declares "black", so the
        // result is true. With a null appConfig the style defaults to "white" and the result is
        // false.
        val textStyle: String? = when {
            pageWindow?.hasNavigationBarTextStyle == true -> pageWindow.navigationBarTextStyle
            globalWindow?.hasNavigationBarTextStyle == true -> globalWindow.navigationBarTextStyle
            else -> "white"
        }
        // The comparison is literal and case-sensitive. Only exactly "black" counts, and any other
        // declared value, including null, gives false.
        return "black" == textStyle
    }

    fun getTitleText(pageName: String, appConfig: AppConfig?): Pair<String, Boolean> {
        val proxy = PatchProxy.proxy(arrayOf(pageName, appConfig), this, changeQuickRedirect, false, 77201)
        if (proxy.isSupported) {
            return proxy.result as Pair<String, Boolean>
        }
        val globalWindow = appConfig?.global?.window
        val pageWindow = appConfig?.page?.getWindow(pageName)
        return when {
            // The Boolean is true only when the title comes from the page window. A global title
            // and the empty default both report false.
            pageWindow?.hasNavigationBarTitleText == true -> Pair(pageWindow.navigationBarTitleText, true)
            globalWindow?.hasNavigationBarTitleText == true -> Pair(globalWindow.navigationBarTitleText, false)
            else -> Pair("", false)
        }
    }

    fun getNavigationStyle(pageName: String, appConfig: AppConfig?): BdpTitleBar.Style {
        val proxy = PatchProxy.proxy(arrayOf(pageName, appConfig), this, changeQuickRedirect, false, 77198)
        if (proxy.isSupported) {
            return proxy.result as BdpTitleBar.Style
        }
        val globalWindow = appConfig?.global?.window
        val pageWindow = appConfig?.page?.getWindow(pageName)
        val navigationStyle = when {
            pageWindow?.hasNavigationStyle == true -> pageWindow.navigationStyle
            globalWindow?.hasNavigationStyle == true -> globalWindow.navigationStyle
            else -> "default"
        }
        // The raw string, or "default" when nothing declares it, is handed to Style.create for
        // conversion.
        return BdpTitleBar.Style.create(navigationStyle)
    }

    /**
     * 获取录屏菜单按钮隐藏状态
     */
    fun getHideRecordMenuButton(pageName: String, appConfig: AppConfig?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(pageName, appConfig), this, changeQuickRedirect, false, 77195)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Only the page window is read here, with no global fallback. A missing config, window or
        // value gives false.
        return appConfig?.page?.getWindow(pageName)?.hideRecordMenuButton ?: false
    }

    /**
     * 获取 anchor 按钮隐藏状态
     */
    fun getHideAnchorButton(pageName: String, appConfig: AppConfig?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(pageName, appConfig), this, changeQuickRedirect, false, 77196)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // This uses the same page-only lookup as the record menu button and also defaults to
        // false.
        return appConfig?.page?.getWindow(pageName)?.hideAnchorButton ?: false
    }

    /**
     *  获取导航栏透明状态
     */
    fun getNavigationTransparentMode(pageName: String, appConfig: AppConfig?): BdpTitleBar.TransparentMode {
        val proxy = PatchProxy.proxy(arrayOf(pageName, appConfig), this, changeQuickRedirect, false, 77200)
        if (proxy.isSupported) {
            return proxy.result as BdpTitleBar.TransparentMode
        }
        val globalWindow = appConfig?.global?.window
        val pageWindow = appConfig?.page?.getWindow(pageName)
        // When neither window declares a value, "none" is passed to TransparentMode.create.
        val tranParentTitle = when {
            pageWindow?.hasTransparentTitle == true -> pageWindow.transparentTitle
            globalWindow?.hasTransparentTitle == true -> globalWindow.transparentTitle
            else -> "none"
        }

        return BdpTitleBar.TransparentMode.create(tranParentTitle)
    }

    /**
     *  获取导航栏背景色
     */
    fun getNavigationBarBackgroundColor(pageName: String, appConfig: AppConfig?): String {
        val proxy = PatchProxy.proxy(arrayOf(pageName, appConfig), this, changeQuickRedirect, false, 77199)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        val globalWindow = appConfig?.global?.window
        val pageWindow = appConfig?.page?.getWindow(pageName)
        // The colour is returned as the raw configured string without parsing or validation, and
        // "#000000" is used when neither window declares one.
        val navigationBarBackgroundColor = when {
            pageWindow?.hasNavigationBarBackgroundColor == true -> pageWindow.navigationBarBackgroundColor
            globalWindow?.hasNavigationBarBackgroundColor == true -> globalWindow.navigationBarBackgroundColor
            else -> "#000000"
        }

        return navigationBarBackgroundColor
    }

}
