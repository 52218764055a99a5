/*
 * Starts background prefetch requests for H5 pages and hands their responses to later callers.
 * prefetch splits a URL into path, host and query parameters and queues a PrefetchRequest on a
 * lazily created cached thread pool; that request finds its config through findPrefetchData and
 * records its outcome in readyStates and responses under the key type+path+host. requestWhenReady
 * rebuilds the same key: it answers null at once if no request registered the key, otherwise it
 * queues a PrefetchWaiter that polls until the entry is marked ready.
 */
package com.android.ttcjpaysdk.base.h5.event2

import android.net.Uri
import android.text.TextUtils
import com.android.ttcjpaysdk.base.h5.model.H5RequestInfo
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

object PrefetchManager {

    /**
     * The pool is created on first use of executor, so loading this object starts no threads; a
     * cached pool adds threads as waiters block while sleeping.
     */
    private val executorLazy = lazy {
        Executors.newCachedThreadPool()
    }

    /**
     * Response per key, set only when a request succeeds.
     */
    val responses: ConcurrentHashMap<String, JSONObject> = ConcurrentHashMap()
    /**
     * false while a request is in flight, true once it succeeded or failed; an absent key means no
     * request registered it.
     */
    val readyStates: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()

    @JvmStatic
    fun prefetch(type: String, url: String) {
        // An empty URL starts nothing, and any exception while parsing is swallowed, so a
        // malformed URL also starts nothing.
        if (url.isEmpty() == true) {
            return
        }
        try {
            val paramMap = HashMap<String, String>()
            val uri = Uri.parse(url)
            val path = uri.path
            for (key in uri.queryParameterNames) {
                // For a repeated query key, getQueryParameter returns the first occurrence, so
                // only that value is kept.
                paramMap[key] = uri.getQueryParameter(key)
            }

            val host = uri.host
            executor.execute(PrefetchRequest(type, path, paramMap, host))
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun findPrefetchData(type: String?, url: String?): H5RequestInfo? {
        if (TextUtils.isEmpty(type)) {
            return null
        }

        // The config is read and parsed again on every call, so a settings change applies from the
        // next lookup.
        val config =
            CJPaySettingsManager.getInstance().getValue("webview_prefetch_config")
        if (TextUtils.isEmpty(config)) {
            return null
        }
        return try {
            val jsonObject = JSONObject(config)
            jsonObject.optJSONArray("prefetch_data")?.let {
                val list = ArrayList<H5RequestInfo>()
                for (i in 0 until it.length()) {
                    list.add(H5RequestInfo.parse(it.optJSONObject(i)))
                }
                // Picks the first entry whose path equals type and whose hostList contains url;
                // PrefetchRequest passes its path as type and its host as url. Malformed JSON
                // lands in the catch and yields null.
                list.find { (TextUtils.equals(type, it.path) && it.hostList.contains(url)) }
            }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun requestWhenReady(type: String, path: String, host: String, callback: PrefetchCallback) {
        // Plain concatenation with no separator, e.g. type a, path /b, host c gives a/bc;
        // PrefetchRequest builds its key the same way, and the two must stay in step.
        val key = type.plus(path).plus(host)
        if (readyStates.containsKey(key) == false) {
            callback.onResult(null)
            return
        }

        executor.execute(PrefetchWaiter(key, callback))
    }

    private val executor get() = executorLazy.value

    /**
     * Copies every top-level field of dataJson as a string (nested objects become their JSON text
     * via optString), then sets method last, overwriting any method field taken from the JSON.
     */
    fun buildParams(method: String, dataJson: JSONObject): Map<String, String> {
        val params = HashMap<String, String>()
        for (key in dataJson.keys()) {
            val value = dataJson.optString(key)
            params[key] = value
        }
        params["method"] = method
        return params
    }
}
