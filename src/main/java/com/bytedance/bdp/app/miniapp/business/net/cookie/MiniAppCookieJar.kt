/*
 * Wraps one app's cookie store with URL-based reads, Set-Cookie writes and timing metrics. Jars
 * are cached per appId in a shared map, so all callers for the same app share one jar and one
 * store. Timed calls report their duration from a finally block, so the metric is sent even when
 * the store throws.
 */
package com.bytedance.bdp.app.miniapp.business.net.cookie

import android.content.Context
import android.net.Uri

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor
import com.bytedance.bdp.appbase.context.BdpAppContext

import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap

class MiniAppCookieJar(
    private val context: Context,
    private val appId: String
) {

    /**
     * Lazy, so a jar that is built and then dropped after losing the race in with() never opens
     * the database.
     */
    private val store: MiniAppCookieStore by lazy { MiniAppCookieStore(context, appId) }

    fun getCookieString(url: String): String {
        val startTime = System.currentTimeMillis()
        try {
            // Joins name=value pairs with a bare semicolon: a=1 and b=2 give "a=1;b=2", and no
            // match gives an empty string.
            return store.findCookies(Uri.parse(url)).joinToString(";") {
                "${it.name}=${it.value}"
            }
        } finally {
            monitorCookieMetric("mp_cookie_store_get", System.currentTimeMillis() - startTime)
        }
    }

    fun getAllCookies(): List<MiniAppCookie> {
        return store.findAllCookies()
    }

    fun getCookies(url: String): List<MiniAppCookie> {
        val startTime = System.currentTimeMillis()
        try {
            return store.findCookies(Uri.parse(url))
        } finally {
            monitorCookieMetric("mp_cookie_store_get", System.currentTimeMillis() - startTime)
        }
    }

    fun clearCookies(): Boolean {
        return store.clearCookies()
    }

    private fun monitorCookieMetric(mpName: String, duration: Long) {
        // The duration is measured on the caller's thread, and only the reporting and logging move
        // to the IO pool.
        BdpPool.execute(BdpTask.TaskType.IO) {
            JSONObject().apply {
                put("duration", duration)
            }.let {
                BdpAppMonitor.event(
                    null,
                    mpName,
                    JSONObject(),
                    it,
                    JSONObject()
                )
                BdpLogger.i(TAG, "monitorCookieMetric", mpName, it)
            }
        }
    }

    /**
     * @param url ：当前请求的url。
     */
    fun updateCookie(url: String, setCookies: List<String>): Boolean {
        val startTime = System.currentTimeMillis()
        // Returns before the try, so an empty list reports success without touching the store or
        // sending a metric.
        if (setCookies.isEmpty()) {
            return true
        }
        try {
            val uri = Uri.parse(url)
            return store.updateCookie(
                uri,
                MiniAppCookieParser.parse(uri, setCookies)
                    .filter {
                        // Drops every cookie whose hasExpires() is true or whose length() is 4096
                        // or more.
                        return@filter !it.hasExpires() && it.length() < COOKIE_MAX_LENGTH
                    }
            )
        } finally {
            monitorCookieMetric("mp_cookie_store_set", System.currentTimeMillis() - startTime)
        }
    }

    companion object {

        private const val COOKIE_MAX_LENGTH = 4096

        private const val TAG = "MiniAppCookieJar"

        private val mCookieJarMap = ConcurrentHashMap<String, MiniAppCookieJar>()

        @JvmStatic
        fun with(context: BdpAppContext): MiniAppCookieJar? {
            // Gives null when the app info has no appId.
            return with(context.applicationContext, context.appInfo.appId ?: return null)
        }

        @JvmStatic
        fun with(context: Context, appId: String): MiniAppCookieJar {
            val jar = mCookieJarMap[appId]
            if(jar != null) {
                return jar
            }
            val creatingJar = MiniAppCookieJar(context.applicationContext, appId)
            // If two threads both miss the cache, putIfAbsent keeps the first jar stored and
            // returns that jar to both.
            return mCookieJarMap.putIfAbsent(appId, creatingJar) ?: creatingJar
        }

    }
}
