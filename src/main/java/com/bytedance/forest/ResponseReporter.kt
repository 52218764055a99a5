/*
 * Flattens a finished Response and its UpdateRequest into a JSON record and passes it on under the
 * event name "forest_fetch_resource", together with the response's extraJson timings. The record
 * holds the source and channel info, per-source errors, the request's config details, and the data
 * type. The data type comes from the response's file path when there is one, and otherwise from
 * the bundle or URL.
 */
package com.bytedance.forest

import android.webkit.MimeTypeMap
import com.bytedance.forest.model.UpdateRequest
import com.bytedance.forest.model.Response
import com.bytedance.forest.model.SourceType
import com.bytedance.forest.utils.StringUtils
import com.bytedance.geckox.statistic.a.a_2
import org.json.JSONObject
import java.io.File
import java.util.Locale

object ResponseReporter {
    /**
     * The bundle is preferred over the URL; for example bundle "js/index.js" gives "js", and a
     * name with no extension, or a thrown exception, gives "unknown".
     */
    private fun resolveExtension(request: UpdateRequest): String {
        val url = if (StringUtils.isNotEmpty(request.channelInfo.bundle)) {
            request.channelInfo.bundle
        } else {
            request.url
        }
        return try {
            MimeTypeMap.getFileExtensionFromUrl(url)?.takeIf { it.isNotEmpty() } ?: "unknown"
        } catch (e: Throwable) {
            "unknown"
        }
    }

    fun reportResponse(response: Response) {
        val request = response.request
        val json = JSONObject()
        json.put("url", request.url)
        json.put("source_type", response.getSourceName())
        json.put("access_key", request.channelInfo.accessKey)
        json.put("channel", request.channelInfo.channel)
        json.put("bundle", request.channelInfo.bundle)
        json.put("version", response.version)
        json.put("is_success", response.isSucceed)
        json.put("total_error", response.errorInfo)
        json.put("gecko_error", response.errorInfo.geckoError)
        json.put("builtin_error", response.errorInfo.builtinError)
        json.put("cdn_error", response.errorInfo.cdnError)
        json.put("memory_error", response.errorInfo.memoryError)
        json.put("resource_type", request.resourceType)
        json.put("config_source", request.configSource.name.lowercase(Locale.getDefault()))
        json.put("group_id", request.groupId)
        json.put("is_async", request.isAsync)
        json.put("forest_version", "3.1.0-alpha.0")
        // A memory hit also records the source the cached entry originally came from.
        if (response.from == SourceType.MEMORY) {
            json.put("memory_source", response.getSourceName(response.originFrom))
        }
        // A file path's extension is lower-cased, so "/x/A.PNG" gives "png"; a path with no
        // extension gives an empty string rather than "unknown".
        val dataType = if (StringUtils.isNotEmpty(response.filePath)) {
            File(response.filePath!!).extension.lowercase(Locale.ROOT)
        } else {
            resolveExtension(request)
        }
        json.put("data_type", dataType)
        // Fetchers are reported as a list of their lower-cased names.
        json.put("fetchers", request.fetchers.map { it.name.lowercase(Locale.getDefault()) })

        if (a_2.a().b()) {
            a_2.a().a("forest_fetch_resource", json, response.extraJson, null)
        }
    }
}
