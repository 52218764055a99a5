/*
 * Builds the setAudioState parameters of one inner audio player from the JS params string,
 * resolving a local src through PathService.
 */
package com.tt.miniapp.audio

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import org.json.JSONObject

/**
 * The setAudioState params of one inner audio player; a src in the app's file scheme is turned into its real path.
 */
class AudioStateModule(
    @JvmField val audioId: Int,
    @JvmField val src: String,
    @JvmField val startTime: Long,
    @JvmField val autoplay: Boolean,
    @JvmField val loop: Boolean,
    @JvmField val volume: Float,
    @JvmField val obeyMuteSwitch: Boolean
) {
    companion object {
        @JvmStatic
        fun parse(appContext: BdpAppContext, jsonParams: String?): AudioStateModule {
            // A null or unparsable params string gives an empty object, so every field falls back
            // to its default, audioId to -1.
            val json = runCatching { JSONObject(jsonParams ?: "{}") }.getOrDefault(JSONObject())
            var src = json.optString("src")
            if (src.isNotEmpty() && (!src.contains("://") || src.startsWith("ttfile://"))) {
                src = appContext.getService(PathService::class.java).toRealPath(src)
            }
            // A missing volume reads as 1.0 and a missing obeyMuteSwitch as true; the other flags
            // default to false and startTime to 0.
            return AudioStateModule(
                json.optInt("audioId", -1), src, json.optLong("startTime"), json.optBoolean("autoplay"),
                json.optBoolean("loop"), json.optDouble("volume", 1.0).toFloat(), json.optBoolean("obeyMuteSwitch", true)
            )
        }
    }
}
