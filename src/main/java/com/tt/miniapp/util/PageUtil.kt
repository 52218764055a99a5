package com.tt.miniapp.util

import android.net.Uri
import com.tt.miniapp.AppConfig
import org.json.JSONObject

/**
 * Page path helpers of the mini-program runtime: a page url is "path?query"; pages and tabs come from the app config.
 */
object PageUtil {

    /** What a route (navigateTo, redirectTo, reLaunch, switchTab, navigateBack) is asked to do. */
    class RouteParams(@JvmField val url: String?, @JvmField val backStep: Int) {
        val path: String get() = getCleanPath(url)
        val query: String get() = getQuery(url)
    }

    @JvmStatic
    fun createRouteParams(url: String?): RouteParams = RouteParams(url, 0)

    @JvmStatic
    fun createRouteParams(backStep: Int): RouteParams = RouteParams(null, backStep)

    /** The path without query, leading "/" or trailing ".html". */
    @JvmStatic
    fun getCleanPath(url: String?): String {
        if (url == null) return ""
        var path = url.substringBefore('?').removePrefix("/")
        if (path.endsWith(".html")) path = path.removeSuffix(".html")
        return path
    }

    @JvmStatic
    fun getQuery(url: String?): String = if (url != null && url.contains('?')) url.substringAfter('?') else ""

    @JvmStatic
    fun getPathAndQuery(url: String?): Array<String> = arrayOf(getCleanPath(url), getQuery(url))

    private fun queryMap(query: String): Map<String, String> =
        query.split('&').filter { it.isNotEmpty() }.associate { it.substringBefore('=') to it.substringAfter('=', "") }

    /** Whether two page urls carry the same query parameters, in any order. */
    @JvmStatic
    fun equalQuery(url1: String?, url2: String?): Boolean = queryMap(getQuery(url1)) == queryMap(getQuery(url2))

    @JvmStatic
    fun getQueryObject(uri: Uri): JSONObject {
        val json = JSONObject()
        for (name in uri.queryParameterNames) {
            json.put(name, uri.getQueryParameter(name))
        }
        return json
    }

    /** Whether the page is one of the app's pages. */
    @JvmStatic
    fun isPageValidate(config: AppConfig?, pageUrl: String?): Boolean {
        val pages = config?.pageList ?: return false
        val path = getCleanPath(pageUrl)
        return path.isNotEmpty() && pages.any { getCleanPath(it) == path }
    }

    /** Whether the page is one of the tab bar's pages. */
    @JvmStatic
    fun isTabPage(pageUrl: String?, config: AppConfig?): Boolean {
        val tabs = config?.tabBar?.tabs ?: return false
        val path = getCleanPath(pageUrl)
        return tabs.any { getCleanPath(it.pagePath) == path }
    }
}
