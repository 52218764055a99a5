/*
 * Carries the outcome of one update request: success, error info, file location, source and
 * version, plus timing and extra JSON. getSourceName turns the source and cache flag into a label.
 * toWebResourceResponse loads the file from disk for Gecko or CDN and from app assets for builtin.
 * equals and hashCode compare all constructor fields but skip timeInterval, needsRetry and
 * extraJson.
 */
package com.bytedance.resource.fetch

import android.webkit.WebResourceResponse
import com.bytedance.forest.Forest
import com.bytedance.forest.utils.WebResourceLoader
import org.json.JSONObject
import java.io.InputStream

class Response(
        val request: UpdateRequest,
        var succeed: Boolean = false,
        val errorInfo: ErrorInfo = ErrorInfo(),
        var filePath: String? = null,
        var dataType: String? = null,
        var from: ResourceFrom? = null,
        var originFrom: ResourceFrom? = null,
        var isCache: Boolean = false, // 是否是缓存返回
        var version: Long = 0L,
        var resourceStream: InputStream? = null,
        val statistic: Boolean = true,
        var successFetcher: String = ""
) {
    /**
     * Must be assigned before any read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var timeInterval: TimeInterval

    var needsRetry: Boolean = false

    val extraJson = JSONObject()

    /**
     * Defaults to this response's own source, but passing another value, such as originFrom,
     * labels that one instead. Gecko with isCache true gives gecko_offline, and null gives
     * unknown.
     */
    fun getSourceName(from: ResourceFrom? = this.from): String = when (from) {
        ResourceFrom.GECKO -> if (isCache) "gecko_offline" else "gecko_update"
        ResourceFrom.BUILTIN -> "builtin"
        ResourceFrom.CDN -> if (isCache) "cdn_cache" else "cdn_online"
        ResourceFrom.MEMORY -> "memory"
        else -> "unknown"
    }

    /**
     * Memory and null sources yield null without loading anything.
     */
    fun toWebResourceResponse(): WebResourceResponse? {
        return when (from) {
            ResourceFrom.GECKO, ResourceFrom.CDN -> {
                WebResourceLoader.loadFromFile(filePath)
            }
            // Reads filePath as an asset path through the app context held by Forest.
            ResourceFrom.BUILTIN -> WebResourceLoader.loadFromAssets(Forest.appContext.assets, filePath)
            else -> null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Response) return false

        if (request != other.request) return false
        if (succeed != other.succeed) return false
        if (errorInfo != other.errorInfo) return false
        if (filePath != other.filePath) return false
        if (dataType != other.dataType) return false
        if (from != other.from) return false
        if (originFrom != other.originFrom) return false
        if (isCache != other.isCache) return false
        if (version != other.version) return false
        // Streams compare by reference, so two responses holding different stream objects are
        // never equal.
        if (resourceStream != other.resourceStream) return false
        if (statistic != other.statistic) return false
        if (successFetcher != other.successFetcher) return false

        return true
    }

    override fun hashCode(): Int {
        var result = request.hashCode()
        // A 31-multiplier combine over the same fields that equals checks, which keeps the two
        // consistent.
        result = 31 * result + (if (succeed) 1 else 0)
        result = 31 * result + errorInfo.hashCode()
        result = 31 * result + (filePath?.hashCode() ?: 0)
        result = 31 * result + (dataType?.hashCode() ?: 0)
        result = 31 * result + (from?.hashCode() ?: 0)
        result = 31 * result + (originFrom?.hashCode() ?: 0)
        result = 31 * result + (if (isCache) 1 else 0)
        result = 31 * result + version.hashCode()
        result = 31 * result + (resourceStream?.hashCode() ?: 0)
        result = 31 * result + (if (statistic) 1 else 0)
        result = 31 * result + successFetcher.hashCode()
        return result
    }

    override fun toString(): String {
        return "Response(request=$request, isSucceed=$succeed, errorInfo=$errorInfo, filePath=$filePath, dataType=$dataType, from=$from, originFrom=$originFrom, isCache=$isCache, version=$version, resourceStream=$resourceStream, statisic=$statistic, successFetcher=$successFetcher)"
    }

}
