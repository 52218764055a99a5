/*
 * Supplies the AppContextConfig for mini apps. getConfig prefers the config held by
 * BdpMiniAppService. Only when that is null does it fall back to a config parsed from the
 * TMA_APPCONTEXT_CONFIG setting.
 */
package com.bytedance.bdp.app.miniapp.base.helper

import com.bytedance.bdp.app.miniapp.bdpservice.AppContextConfig
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import com.tt.miniapp.settings.keys.Settings

object AppContextConfigHelper {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Kotlin's default lazy is synchronized, so the setting is read and parsed at most once and
     * the same object is reused afterwards. That includes any object the proxy check returns on
     * first access.
     */
    private val mAppContextConfigDelegate: Lazy<AppContextConfig> = lazy {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false,
                        8866)
        if (result.isSupported) {
            return@lazy result.result as AppContextConfig
        }

        AppContextConfig.fromJSON(
                MiniAppSettingsHelper.getSettings(Settings.TMA_APPCONTEXT_CONFIG.toString()))
    }

    fun getConfig(): AppContextConfig {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false,
                        8867)
        if (result.isSupported) {
            return result.result as AppContextConfig
        }

        // The service's config is checked on every call, so a config set there later takes
        // precedence over the settings fallback.
        return (BdpManager.getInst().getService(
                BdpMiniAppService::class.java) as BdpMiniAppService)
                .appContextConfig ?: getMAppContextConfig()
    }

    private fun getMAppContextConfig(): AppContextConfig {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false,
                        8868)
        if (result.isSupported) {
            return result.result as AppContextConfig
        }

        return mAppContextConfigDelegate.value
    }

}
