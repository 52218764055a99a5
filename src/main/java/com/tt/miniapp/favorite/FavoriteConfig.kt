package com.tt.miniapp.favorite

import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import org.json.JSONObject

/**
 * The favorites settings the host keeps (tma switch "favorites"): the launch scenes that count as a feed, where the
 * favorite entrance is not shown.
 */
class FavoriteConfig(@JvmField val feedSceneList: List<String>) {
    companion object {
        @JvmStatic
        fun get(): FavoriteConfig {
            val json = runCatching { JSONObject(InnerHostProcessBridge.getFavoriteSettings() ?: "{}") }.getOrNull()
            val scenes = json?.optJSONArray("feed_scene")
            return FavoriteConfig(if (scenes == null) emptyList() else List(scenes.length()) { scenes.optString(it) })
        }
    }
}
