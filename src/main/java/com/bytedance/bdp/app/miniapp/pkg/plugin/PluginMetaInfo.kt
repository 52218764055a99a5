/*
 * Wraps a plugin meta JSON object and exposes its fields as properties that are parsed from
 * originData on first access and cached after that. Missing keys fall back to defaults: type 0,
 * optString's empty string and an empty paths list.
 */
package com.bytedance.bdp.app.miniapp.pkg.plugin

import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.tt.miniapphost.util.HostAppHelper
import org.json.JSONObject

class PluginMetaInfo(
    @JvmField val originData: JSONObject,
    @JvmField val triggerType: TriggerType,
) {
    private val typeDelegate = lazy {
        originData.optInt("type", 0)
    }
    private val nameDelegate = lazy {
        originData.optString("name")
    }
    private val versionDelegate = lazy {
        originData.optString("version")
    }
    /**
     * Reading versionCode also forces version to be parsed, because the value is converted from
     * that string by HostAppHelper.
     */
    private val versionCodeDelegate = lazy {
        HostAppHelper.toVersionCode(version)
    }
    private val md5Delegate = lazy {
        originData.optString("md5")
    }
    /**
     * A missing "path" key or a non-array value yields an empty list. Otherwise the array elements
     * are copied in order.
     */
    private val pathsDelegate: Lazy<List<String>> = lazy {
        val paths = originData.optJSONArray("path") ?: return@lazy ArrayList<String>()
        ArrayList<String>().apply {
            for (pos in 0 until paths.length()) {
                this.add(paths.getString(pos))
            }
        }
    }

    val md5: String get() = md5Delegate.value
    val name: String get() = nameDelegate.value
    val paths: List<String> get() = pathsDelegate.value
    val type: Int get() = typeDelegate.value
    val version: String get() = versionDelegate.value
    val versionCode: Long get() = versionCodeDelegate.value
}
