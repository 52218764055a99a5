package com.tt.miniapp.video.common

import android.net.Uri

/** Builds the url the video engine asks a video's play info from. */
object VideoUrlDepend {
    /** The url with the engine's parameters (video id, format, ...) added to its query. */
    @JvmStatic
    fun urlWithVideoId(url: String, params: Map<String, String>?): String {
        if (params.isNullOrEmpty()) return url
        val builder = Uri.parse(url).buildUpon()
        params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }
}
