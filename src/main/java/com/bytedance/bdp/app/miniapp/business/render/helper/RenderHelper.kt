/*
 * Decides whether a mini-app page renders with webview (0) or lynx (2). Both public getRenderType
 * overloads check the page's own window config first, then force lynx for one named plugin, then
 * fall back to the global window config. One overload fetches AppConfig from the context's
 * AppConfigManager service; the other takes it directly. enableNavAnimationDelay uses the same
 * page-then-global fallback for a boolean flag.
 */
package com.bytedance.bdp.app.miniapp.business.render.helper

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.AppConfig

object RenderHelper {
  
  fun getRenderType(appContext: BdpAppContext, pagePathOrUrl: String): Int {
    val innerPagePath = AppConfig.getPagePath(pagePathOrUrl)
    val appConfig = appContext.getService(AppConfigManager::class.java).appConfig
    // Null when the config, its page section or the page's window is absent; isEmpty treats null
    // and "" alike, so both fall through to the plugin and global checks.
    val pageRenderType = appConfig?.page?.getWindow(innerPagePath)?.renderType
    if (TextUtils.isEmpty(pageRenderType)) {
      // Pages of this plugin always render with lynx
      if(PluginFileManager.getPluginName(pagePathOrUrl) == "poi-group-buy-plugin") {
        return RENDER_TYPE_LYNX
      }
      val globalRenderType = appContext.getService(AppConfigManager::class.java).appConfig?.global?.window?.renderType
      // A missing global setting arrives as null and maps to webview.
      return getRenderType(globalRenderType)
    } else {
      return getRenderType(pageRenderType)
    }
  }
  
  fun getRenderType(appConfig: AppConfig, pagePathOrUrl: String): Int {
    val innerPagePath = AppConfig.getPagePath(pagePathOrUrl)
    val pageRenderType = appConfig.page?.getWindow(innerPagePath)?.renderType
    if (TextUtils.isEmpty(pageRenderType)) {
      // Pages of this plugin always render with lynx
      if(PluginFileManager.getPluginName(pagePathOrUrl) == "poi-group-buy-plugin") {
        return RENDER_TYPE_LYNX
      }
      val globalRenderType = appConfig.global?.window?.renderType
      return getRenderType(globalRenderType)
    } else {
      return getRenderType(pageRenderType)
    }
  }
  
  private val RENDER_TYPE_NATIVE = "native";

  private val RENDER_TYPE_LYNX_NAME = "lynx";
  
  /**
   * Exact, case-sensitive match: "native" and "lynx" both give 2, while null, "", "Lynx" or
   * "webview" give 0.
   */
  private fun getRenderType(type: String?): Int {
    return when (type) {
      RENDER_TYPE_NATIVE, RENDER_TYPE_LYNX_NAME -> {
        RENDER_TYPE_LYNX
      }
      else -> {
        RENDER_TYPE_WEBVIEW
      }
    }
  }
  
  const val RENDER_TYPE_WEBVIEW = 0
  const val RENDER_TYPE_LYNX = 2
  
  /**
   *  0:webview 2:lynx
   */
  @JvmStatic
  fun getRenderTypeStr(renderType: Int): String {
    // Any code other than 2, including unknown values, yields "webview".
    return when (renderType) {
      RENDER_TYPE_LYNX -> {
        "lynx"
      }
      else -> "webview"
    }
  }
  
  fun enableNavAnimationDelay(appContext: BdpAppContext, path: String?): Boolean {
    val innerPagePath = AppConfig.getPagePath(path)
    val appConfig = appContext.getService(AppConfigManager::class.java).appConfig
    // The page value wins only when its has-flag is set, so an explicit page-level false overrides
    // a global true.
    appConfig?.page?.getWindow(innerPagePath)?.run {
      if (hasEnableNavAnimationDelay) {
        return enableNavAnimationDelay
      }
    }
    appConfig?.global?.window?.run {
      if (hasEnableNavAnimationDelay) {
        return enableNavAnimationDelay
      }
    }
    // Also reached when appConfig is null or neither level sets the flag.
    return true
  }
}
