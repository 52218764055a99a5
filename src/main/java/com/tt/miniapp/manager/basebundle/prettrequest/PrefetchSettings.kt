/*
 * Reads prefetch values from SettingsDAO and keeps some of them in this singleton: whether
 * prefetch is on, which app ids are shut out, a parsed pre-location map, an expiry value, and
 * whether a launch described by a SchemaInfo passes a per-app allow list. Each public getter and
 * method, and the private isEnable(), first calls PatchProxy.proxy with changeQuickRedirect; when
 * that reports isSupported, its result is returned in place of the local logic. isEnable(appId)
 * builds on the private isEnable(), which combines two settings flags and stores the answer for
 * later calls. The cached fields are plain vars with no locking; only the pre-location map is
 * built under a synchronized lazy.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

object PrefetchSettings {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * expiredTime multiplies this by 1000, so the fallback comes out as 300000.
     */
    private const val DEFAULT_EXPIRED_TIME = 300L
    /**
     * Null until the private isEnable() first reads settings; after that it holds the combined
     * result, so settings are not read again.
     */
    private var isEnable: Boolean? = null

    /**
     * App ids for which isEnable(appId) answers false; loaded on the first call that passes the
     * global check.
     */
    private var disabledAppIds: Set<String>? = null
    /**
     * Read by expiredTime before it goes to settings; while it is null the value is worked out
     * again on every access.
     */
    private var cachedExpiredTime: Long? = null

    // Pre-location configs keyed by entry name, built once from settings
    private val lazyPreLocationMap: Map<String, PreLocationConfig> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val result = linkedMapOf<String, PreLocationConfig>()
        val preLocationJson =
            SettingsDAO.getJSONObject(BdpBaseApp.getApplication(), Settings.BDP_PRE_LOCATION)
        // linkedMapOf keeps entries in the order keys() returns them.
        val iterator = preLocationJson.keys()
        while(iterator.hasNext()){
            val location = iterator.next()
            // Entries with no "paths" array are left out of the map; errorRange falls back to
            // 0.0005 when absent.
            preLocationJson.getJSONObject(location)?.let { locationJSONObject ->
                locationJSONObject.optJSONArray("paths")?.let { pathJSONArray ->
                    val errorRange = locationJSONObject.optDouble("errorRange",0.0005)
                    val preLocationConfig = PreLocationConfig()
                    val length = pathJSONArray.length()
                    for(i in  0 until length){
                        preLocationConfig.paths.add(pathJSONArray.optString(i))
                    }
                    preLocationConfig.errorRange = errorRange
                    result[location] = preLocationConfig
                }
            }
        }
        result
    }

    val preLocationMap: Map<String, PreLocationConfig>
        get() {
            // Without a proxy result, the lazy map is built on first access and the same map is
            // returned afterwards.
            val proxy = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 74263)
            return if (proxy.isSupported) {
                proxy.result as Map<String, PreLocationConfig>
            } else lazyPreLocationMap
        }

    private fun isEnable(): Boolean {
        val proxy = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 74265)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        isEnable?.let {
            return it
        }
        val context = BdpBaseApp.getApplication()
        // Prefetch counts as on only when both flags equal 1; either one being anything else turns
        // it off for every app.
        val startpagePrefetchEnable = SettingsDAO.getInt(context, 0, Settings.BDP_STARTPAGE_PREFETCH,
            Settings.BdpStartpagePrefetchConfig.ENABLE) == 1
        val libPrefetchEnable = SettingsDAO.getInt(
            context,
            1,
            Settings.BDP_PREFETCH_LIBRA, Settings.BdpPrefetchLibra.ENABLE
        ) == 1
        isEnable = startpagePrefetchEnable && libPrefetchEnable
        return isEnable!!
    }

    val expiredTime: Long
        get() = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 74262).let {
            if (!it.isSupported) {
                // The setting is multiplied by 1000, and zero or negative values use the default
                // first, e.g. 60 gives 60000 and 0 gives 300000.
                cachedExpiredTime ?: let {
                    var _expiredTime = SettingsDAO.getLong(BdpBaseApp.getApplication(), 0,
                        Settings.BDP_STARTPAGE_PREFETCH, Settings.BdpStartpagePrefetchConfig.CACHE_DELAY_CLEAN_TIME)
                    if (_expiredTime <= 0L) {
                        _expiredTime = DEFAULT_EXPIRED_TIME
                    }
                    _expiredTime * 1000
                }
            } else it.result as Long
        }

    fun isEnable(appId: String): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(appId), this, changeQuickRedirect, false, 74264);
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // With the global switch off, every app id is rejected before the id set is consulted.
        if (!isEnable()) {
            return false
        }
        val ids = disabledAppIds
        return if (ids != null) {
            !ids.contains(appId)
        } else {
            // The first call loads and stores the set; if that yields null, the id is accepted and
            // the next call tries to load it again.
            disabledAppIds = SettingsDAO.getSetString(
                BdpBaseApp.getApplication(),
                Settings.BDP_PREFETCH_LIBRA,
                Settings.BdpPrefetchLibra.APPIDS
            )
            disabledAppIds?.contains(appId) != true
        }
    }

    fun isWhiteSchema(info: SchemaInfo): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(info), this, changeQuickRedirect, false, 74266);
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        val context = BdpBaseApp.getApplication()
        // Plugin start pages pass at once when the dynamic-plugin flag is 1; otherwise they still
        // go through the per-app limits below.
        if (PluginFileManager.isPluginPage(info.startPagePath)) {
            if (SettingsDAO.getInt(
                    context,
                    0,
                    Settings.BDP_STARTPAGE_PREFETCH,
                    Settings.BdpStartpagePrefetchConfig.ENABLE_DYNAMIC_PLUGIN_PREFETCH
                ) == 1
            ) {
                return true
            }
        }
        // A null limits object, or one with no key equal to info.appId, ends in false.
        val prefetchLimits = SettingsDAO.getJSONObject(
            context,
            Settings.BDP_STARTPAGE_PREFETCH,
            Settings.BdpStartpagePrefetchConfig.APP_PREFETCH_LiMIT
        )
        prefetchLimits?.let {
            val iterator = it.keys()
            while (iterator.hasNext()) {
                val appId = iterator.next()
                // Once the matching key is found the method always returns inside this branch, so
                // later keys are never looked at.
                if (info.appId == appId) {
                    val appData = prefetchLimits.optJSONObject(appId)
                    val location = info.location
                    // A non-empty location list decides alone: a match gives true and no match
                    // gives false, e.g. ["feed"] with location "search" is false; an empty
                    // location or an empty or missing list falls through.
                    if (!TextUtils.isEmpty(location)) {
                        appData.optJSONArray("location")?.let { _array ->
                            if (_array.length() != 0) {
                                for (i in 0 until _array.length()) {
                                    if (location == _array.optString(i)) {
                                        return true
                                    }
                                }
                                return false
                            }
                        }
                    }
                    val launchFrom = info.launchFrom
                    // launch_from is handled the same way; when neither list applies, the final
                    // return accepts the app.
                    appData.optJSONArray("launch_from")?.let { _array ->
                        if (_array.length() != 0) {
                            for (i in 0 until _array.length()) {
                                if (launchFrom == _array.optString(i)) {
                                    return true
                                }
                            }
                            return false
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

}
