/*
 * Turns a URL and RequestParams into an UpdateRequest. Per-request values are copied first, with
 * nullable or empty ones falling back to the Forest config. Channel information is then parsed
 * from the URI only when the resolver accepts it.
 */
package com.bytedance.forest

import android.net.Uri
import com.bytedance.forest.model.RequestParams
import com.bytedance.forest.model.UpdateRequest
import com.bytedance.forest.utils.parseChannelInfo

object RequestFactory {
    private fun buildRequest(
        url: String,
        requestParams: RequestParams,
        forest: Forest
    ): UpdateRequest {
        // The request's fields are filled from requestParams, and a null bundle or channel becomes
        // an empty string.
        val request = UpdateRequest(url)
        request.channelInfo.bundle = requestParams.bundle ?: ""
        request.channelInfo.channel = requestParams.channel ?: ""
        //未指定 accessKey 时使用全局配置
        if (requestParams.accessKey.isEmpty()) {
            request.channelInfo.accessKey = forest.config.geckoConfig.accessKey
        } else {
            request.channelInfo.accessKey = requestParams.accessKey
        }
        request.env = requestParams.env
        request.isForceUpdate = requestParams.isForceUpdate
        request.isStrict = requestParams.isStrict
        request.sources = requestParams.sources
        request.isPreload = requestParams.isPreload
        request.isOffline = requestParams.isOffline
        request.isEnabled = requestParams.isEnabled
        request.priority = requestParams.priority
        request.isCached = requestParams.isCached
        request.extras = requestParams.extras
        request.tag = requestParams.tag
        // Only a null debug or retry falls back to the global config; an explicit false or 0 from
        // the caller is kept.
        request.debug = requestParams.debug ?: forest.config.debug
        request.retry = requestParams.retry ?: forest.config.retry
        request.isMonitorEnabled = forest.config.isMonitorEnabled
        return request
    }

    fun createRequest(
        url: String,
        forest: Forest,
        requestParams: RequestParams,
        isOnlyLocal: Boolean
    ): UpdateRequest {
        // If parsing throws, an empty Uri stands in, so the resolver still runs instead of the
        // call failing.
        val uri = try {
            Uri.parse(url)
        } catch (t: Throwable) {
            Uri.Builder().build()
        }
        val request = buildRequest(url, requestParams, forest)
        request.isOnlyLocal = isOnlyLocal
        // Channel info is taken from the URI only when the resolver matches it against this
        // request.
        if (forest.resolver.matches(uri, url, request)) {
            parseChannelInfo(request, uri)
        }
        return request
    }
}
