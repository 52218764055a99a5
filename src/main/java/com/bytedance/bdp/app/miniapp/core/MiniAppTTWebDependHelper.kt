/*
 * Reads two values from the BDP_TTWEBVIEW_CONFIG settings and caches them in plain nullable fields
 * on first use: a boolean preload flag and a map from app id to startup strategy level. The first
 * call fixes each value, so later settings changes are not seen while the object lives.
 */
package com.bytedance.bdp.app.miniapp.core

import android.content.Context
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

object MiniAppTTWebDependHelper {
    private var dependStrategyMap: Map<String, Int>? = null
    private var isPreloadDependsOnTTWebViewSwitch: Boolean? = null
    fun isPreloadDependsOnTTWebViewReady(context: Context): Boolean {
        // Read only once; false when the setting is absent.
        if (isPreloadDependsOnTTWebViewSwitch == null) {
            isPreloadDependsOnTTWebViewSwitch = SettingsDAO.getBoolean(
                context,
                false,
                Settings.BDP_TTWEBVIEW_CONFIG,
                Settings.BdpTtwebviewConfig.PRELOAD_DEPENDS_ON_TTWEBVIEW
            )
        }
        return isPreloadDependsOnTTWebViewSwitch!!
    }

    fun getStartUpDependStrategy(context: Context, schemaEntity: SchemaInfo): Int {
        // Built once from "depend_strategy". Entries whose level is missing or negative (optInt
        // gives -1) are skipped, and a repeated app_id keeps its last level. For example,
        // [{"app_id":"a","level":2},{"app_id":"b"}] gives {a=2}.
        if (dependStrategyMap == null) {
            val map = mutableMapOf<String, Int>()
            val config = SettingsDAO.getJSONObject(context, Settings.BDP_TTWEBVIEW_CONFIG)
            val data = config?.optJSONArray("depend_strategy")
            if (data != null) {
                for (i in 0..data.length()) {
                    val item = data.optJSONObject(i)
                    if (item != null) {
                        val appId = item.optString("app_id")
                        val level = item.optInt("level", -1)
                        if (appId != null && level >= 0) {
                            map[appId] = level
                        }
                    }
                }
            }
            dependStrategyMap = map
        }
        // Any app id not in the map, such as "b" above, yields 0.
        return dependStrategyMap!![schemaEntity.appId] ?: 0
    }
}
