/*
 * Decides whether the host must force a preload for a launch by matching its launch_from or
 * location against two cloud-configured whitelists in the BDP_TTPKG_CONFIG settings. The host
 * Application and both lists are fetched lazily on first use and then cached in this singleton, so
 * later changes to the settings are not seen. The public entry point takes its values from
 * SchemaInfo and uses the others map only for empty ones, then checks them against the lists.
 */
package com.bytedance.bdp.app.miniapp.launchcache

import android.app.Application
import android.text.TextUtils
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

object ForcePreloadManager {
    private val applicationLazy: Application by lazy {
        BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
    }

    /**
     * Reading a list needs the application, so this lazy resolves applicationLazy first.
     */
    private val forcePreloadLaunchFromsLazy = lazy {
        SettingsDAO.getListString(
            application,
            Settings.BDP_TTPKG_CONFIG,
            Settings.BdpTtPkgConfig.FORCE_PRELOAD_LAUNCH_FROMS
        )
    }

    private val forcePreloadLocationsLazy = lazy {
        SettingsDAO.getListString(
            application,
            Settings.BDP_TTPKG_CONFIG,
            Settings.BdpTtPkgConfig.FORCE_PRELOAD_LOCATIONS
        )
    }

    private val application: Application
        get() = applicationLazy

    /**
     * 云控需要强制预加载的launch_from 白名单
     */
    val FORCE_PRELOAD_LAUNCHFROMS
        get() = forcePreloadLaunchFromsLazy.value

    /**
     * 云控需要强制预加载的location 白名单
     */
    val FORCE_PRELOAD_LOCATIONS
        get() = forcePreloadLocationsLazy.value

    /**
     * 是否需要强制预加载宿主
     *
     * @param launchFrom launch_from
     * @param location   location
     * @return 既没有launch_from，也没有location时返回false；命中launch_from 或者 location云控配置 返回true
     */
    private fun isNeedForcePreload(launchFrom: String?, location: String?): Boolean {
        // When both values are empty, neither settings list is loaded. For example, launchFrom
        // null with location "" returns false at once.
        if (TextUtils.isEmpty(launchFrom) && TextUtils.isEmpty(location)) {
            return false
        }
        return FORCE_PRELOAD_LAUNCHFROMS.contains(launchFrom) || FORCE_PRELOAD_LOCATIONS.contains(
            location)
    }

    /**
     * 是否需要强制预加载宿主
     */
    fun isNeedForcePreload(schemaInfo: SchemaInfo, others: Map<String?, String?>?): Boolean {
        var launchFrom: String? = schemaInfo.launchFrom
        var location: String? = schemaInfo.location
        if (others != null) {
            // Schema values take priority, and others fills in only a field that is null or empty.
            // For example, a schema launchFrom "" with others launch_from "x" checks "x".
            if (TextUtils.isEmpty(launchFrom)) {
                launchFrom = others["launch_from"]
            }
            if (TextUtils.isEmpty(location)) {
                location = others["location"]
            }
        }
        return isNeedForcePreload(launchFrom, location)
    }
}
