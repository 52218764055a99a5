/*
 * Reads the tab bar switch from settings once per process and uses it to choose where the custom
 * UI config comes from. When the switch is on, the config comes from BdpCustomUiConfig, and
 * otherwise from the host UI service.
 */
package com.tt.miniapp.page.tab

import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

object TabBarAbTest {
    @JvmStatic
    fun isOpen(): Boolean {
        if (openCache != null) {
            return openCache!!
        }
        // The setting defaults to 0 and only the value 1 turns the switch on.
        val result = SettingsDAO.getInt(BdpBaseApp.getApplication(), 0, Settings.BDP_TAB_BAR_AB, Settings.BdpTabBarAb.OPEN) == 1
        openCache = result
        return result
    }

    @JvmStatic
    fun getCustomUiConfig(): BdpCustomUiConfig {
        return if (isOpen()) {
            BdpCustomUiConfig.getCustomUiConfig()
        } else {
            BdpManager.getInst().getService(BdpHostBaseUIService::class.java).getHostCustomUiConfig()
        }
    }

    /**
     * Null means the setting has not been read yet, and a later settings change is not picked up.
     */
    private var openCache: Boolean? = null
}
