package com.tt.miniapp.util

import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.page.MiniAppViewService

/**
 * The navigation bar style ("default" or "custom") of the current page: the page's window config, else the
 * app's global window config, else "default".
 */
object NavigationBarUtil {
    @JvmStatic
    fun getNavigationStyle(appContext: BdpAppContext): String {
        val appConfig = appContext.getService(AppConfigManager::class.java).appConfig
        val pagePath = PageUtil.getCleanPath(appContext.getService(MiniAppViewService::class.java).viewWindowRoot.currentPagePath)
        val pageWindow = appConfig?.page?.getWindow(pagePath)
        val globalWindow = appConfig?.global?.window
        return when {
            pageWindow?.hasNavigationStyle == true -> pageWindow.navigationStyle
            globalWindow?.hasNavigationStyle == true -> globalWindow.navigationStyle
            else -> "default"
        }
    }
}
