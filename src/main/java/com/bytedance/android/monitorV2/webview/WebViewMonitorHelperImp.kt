/*
 * Tracks monitoring for each WebView instance. Registered Configs are indexed by object key and by
 * WebView class name, and findConfig resolves a WebView to a Config by checking its exact key,
 * then its exact class, then a registered superclass, and caches both hits and misses. Each
 * lifecycle callback fetches or lazily creates a WebViewMonitor keyed by the WebView's hashCode
 * and forwards the event to it. onDestroy and onRenderProcessGone drop that monitor after
 * forwarding. registerConfig stores a copy whose values may be overridden by its setting JSON, and
 * it clears the miss cache so classes are checked again.
 */
package com.bytedance.android.monitorV2.webview

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import com.bytedance.android.monitorV2.log.Logger2
import com.bytedance.android.monitorV2.util.ErrorReporter
import com.bytedance.android.monitorV2.util.JsonUtils2
import com.bytedance.android.monitorV2.webview.WebViewMonitorHelper.Config
import com.bytedance.android.monitorV2.webview.resource.ResourceProvider
import java.io.File
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException

class WebViewMonitorHelperImp {

    private var resourceProvider: ResourceProvider? = null

    /**
     * Remembers the last isNeedMonitor result so that only a change is logged, not every call.
     */
    private var lastNeedMonitor = false
    private val tag = "WebViewMonitorHelperImp"
    /**
     * Maps class name to Config; findConfig also adds subclass names it has resolved, so lookups
     * for them later become a direct hit.
     */
    private val pageConfigsByClass: MutableMap<String, Config> = HashMap()
    /**
     * Keys are compared against webViewKey, the WebView's hashCode as a decimal string.
     */
    private val configsByObject: MutableMap<String, Config> = HashMap()
    /**
     * Miss cache of class names that matched no registered class; registerConfig empties it.
     */
    private val noMonitorClasses = HashSet<String>()
    private val timeoutMs: Long = 20000

    private val mainHandler = Handler(Looper.getMainLooper())

    // 存储每个WebView的监控信息，key为WebView的hashCode
    private val monitorsByKey = HashMap<String, WebViewMonitor>()

    fun setExtra(webView: WebView, key: String, value: String) {
        val monitor = getOrCreateMonitor(webView)
        monitor.setExtra(key, value)
    }

    /**
     * Returns the absolute path of slardar.js inside the provider's directory, or null when there
     * is no provider, the file is absent, or the lookup throws.
     */
    private fun getSlardarJsPath(): String? {
        var result: String? = null
        if (resourceProvider != null) {
            try {
                val util = File(resourceProvider!!.directory + "/slardar.js")
                if (util.exists()) {
                    result = util.absolutePath
                }
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
        return result
    }

    // 获取或创建WebViewMonitor
    private fun getOrCreateMonitor(webView: WebView): WebViewMonitor {
        val key = webViewKey(webView)
        if (!monitorsByKey.containsKey(key)) {
            // 如果没有对应的monitor，创建一个新的
            var config = findConfig(webView)
            if (config == null) {
                // 创建一个默认配置
                config = Config()
            }

            // The WebView is held weakly, so this map does not keep it alive.
            val monitor = WebViewMonitor(WeakReference(webView), config)
            monitorsByKey[key] = monitor
        }
        return monitorsByKey[key]!!
    }

    /**
     * A null config is ignored. Every objectKey and monitorClass maps to the same copied Config,
     * and a later registration overwrites earlier entries for the same key. Exceptions are
     * reported, not thrown.
     */
    fun registerConfig(config: Config?) {
        try {
            if (config == null) return
            val savedConfig = copyConfig(config)
            if (savedConfig.objectKeys != null && savedConfig.objectKeys!!.isNotEmpty()) {
                for (objKey in savedConfig.objectKeys!!) {
                    configsByObject[objKey] = savedConfig
                }
            }
            if (savedConfig.monitorClasses != null && savedConfig.monitorClasses!!.isNotEmpty()) {
                for (key in savedConfig.monitorClasses!!) {
                    pageConfigsByClass[key] = savedConfig
                }
            }
            // Classes that missed before may now match a newly added class entry, so the miss
            // cache is cleared.
            noMonitorClasses.clear()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    /**
     * Copies fields, then lets mSettingConfig override them. For example, a setting of
     * {"webview_is_need_monitor":true} on a config with needMonitor false yields needMonitor true
     * and leaves monitorClasses as copied. parsedConfig falls back to the default only when both
     * strings are empty.
     */
    private fun copyConfig(config: Config): Config {
        val result = Config()
        // Runs on the incoming config before any of its fields are read, so whatever it sets there
        // is seen by the copy.
        config.applyExtraSettings(config.extraSettings)
        result.fetchMode = config.fetchMode
        // Always recomputed from resourceProvider; any path already on the incoming config is not
        // copied.
        result.slardarJsPath = getSlardarJsPath()
        result.needMonitor = config.needMonitor
        result.objectKeys = config.objectKeys
        result.monitorClasses = config.monitorClasses
        result.extraSettings = config.extraSettings
        result.enableSampling = config.enableSampling
        result.reportEnabled = config.reportEnabled
        result.parsedConfig = if (TextUtils.isEmpty(config.parsedConfig)) {
            SettingConfigParser.defaultConfig()
        } else {
            config.parsedConfig
        }

        if (TextUtils.isEmpty(config.mSettingConfig)) {
            return result
        }
        val setting = JsonUtils2.parseObject(config.mSettingConfig)
        // The class list is replaced only when the setting actually contains webview_classes;
        // otherwise the copied list stays.
        if (JsonUtils2.getValue(setting, "webview_classes") == null) {
            result.monitorClasses = result.monitorClasses
        } else {
            result.monitorClasses = parseMonitorClasses(config.mSettingConfig)
        }
        result.needMonitor =
            if (JsonUtils2.getValue(
                    setting, "webview_is_need_monitor"
                ) == null
            ) result.needMonitor else readNeedMonitor(config.mSettingConfig)
        result.parsedConfig = if (TextUtils.isEmpty(config.mSettingConfig)) {
            result.parsedConfig
        } else {
            SettingConfigParser(config.mSettingConfig).parse()
        }
        return result
    }

    fun isNeedMonitor(webView: WebView?): Boolean {
        var result: Boolean
        try {
            val config = findConfig(webView)
            // A null WebView or an unregistered one has no config, which counts as not monitored.
            result = config != null && config.needMonitor
        } catch (e: Exception) {
            ErrorReporter.report(e)
            result = false
        }
        if (lastNeedMonitor != result) {
            Logger2.d(tag, "isNeedMonitor: $result")
            lastNeedMonitor = result
        }
        return result
    }

    /**
     * The result has as many slots as the JSON array has elements. An element that getString
     * rejects stays null, so ["a", {...}] could give ["a", null].
     */
    private fun parseMonitorClasses(data: String): Array<String?> {
        return if (TextUtils.isEmpty(data)) {
            arrayOf()
        } else {
            val target = JsonUtils2.parseObject(data)
            var result: Array<String?> = emptyArray()
            val array: JSONArray? = JsonUtils2.getArray(target, "webview_classes")
            if (array != null) {
                result = arrayOfNulls(array.length())
                val length = array.length()
                for (i in 0 until length) {
                    try {
                        result[i] = array.getString(i)
                    } catch (_: JSONException) {
                    }
                }
            }
            result
        }
    }

    private fun readNeedMonitor(settingConfig: String): Boolean {
        val jsonObject = JsonUtils2.parseObject(settingConfig)
        return JsonUtils2.getBoolean(jsonObject, "webview_is_need_monitor", false)
    }

    // 生成WebView的唯一标识Key
    private fun webViewKey(webView: WebView?): String {
        // A null WebView maps to an empty key.
        return if (webView != null) webView.hashCode().toString() else ""
    }

    fun onPageStart(webView: WebView) {
        getOrCreateMonitor(webView).onPageStart()
    }

    fun onPageVisible(webView: WebView) {
        getOrCreateMonitor(webView).onPageVisible()
    }

    fun onPageFinish(webView: WebView) {
        getOrCreateMonitor(webView).onPageFinish()
    }

    /**
     * An unseen WebView still gets a monitor created just to receive onDestroy. The entry is then
     * removed, so a later event on the same WebView starts a fresh monitor.
     */
    fun onDestroy(webView: WebView) {
        getOrCreateMonitor(webView).onDestroy()
        monitorsByKey.remove(webViewKey(webView))
    }

    fun onUrlLoaded(webView: WebView, url: String) {
        getOrCreateMonitor(webView).onUrlLoaded(url)
    }

    fun onLoadStart(webView: WebView, url: String) {
        getOrCreateMonitor(webView).onLoadStart(url)
    }

    fun onPageStarted(webView: WebView, url: String) {
        getOrCreateMonitor(webView).onPageStarted(url)
    }

    fun onProgressChanged(webView: WebView, newProgress: Int) {
        getOrCreateMonitor(webView).onProgressChanged(newProgress)
    }

    fun onReceivedError(
        webView: WebView,
        url: String,
        isMainUrl: Boolean,
        errorType: Int,
        message: String,
        errorCode: Int
    ) {
        getOrCreateMonitor(webView).onReceivedError(
            url,
            isMainUrl,
            errorType,
            message,
            errorCode
        )
    }

    fun onRenderProcessGone(webView: WebView, detail: RenderProcessGoneDetail) {
        getOrCreateMonitor(webView).onRenderProcessGone(detail)
        // The entry is removed here too, so a later event on this WebView starts a fresh monitor.
        monitorsByKey.remove(webViewKey(webView))
    }

    /**
     * Any Throwable, including a missing class, is reported and returns null.
     */
    private fun loadClass(className: String): Class<*>? {
        return try {
            Class.forName(className)
        } catch (t: Throwable) {
            ErrorReporter.report(t)
            null
        }
    }

    private fun isSubclassOf(subClassName: String, superClassName: String): Boolean {
        val subClass = loadClass(subClassName)
        val superClass = loadClass(superClassName)
        return if (subClass != null && superClass != null) {
            // This is also true when both names are the same class, since a class is assignable
            // from itself.
            superClass.isAssignableFrom(subClass)
        } else {
            false
        }
    }

    // 查找配置方法
    fun findConfig(webView: WebView?): Config? {
        if (webView == null) {
            return null
        }

        val objectKey = webViewKey(webView)
        // 按对象匹配
        val objectConfig = configsByObject[objectKey]
        if (objectConfig != null) {
            return objectConfig // 命中配置
        }

        val webViewClazz = webView.javaClass.name
        val pageConfig = pageConfigsByClass[webViewClazz]
        if (pageConfig != null) {
            return pageConfig // 命中配置
        }
        if (noMonitorClasses.contains(webViewClazz)) {
            return null
        }
        // The keys are snapshotted because the loop writes into pageConfigsByClass while
        // iterating.
        val entries = HashSet(pageConfigsByClass.keys)
        // HashSet order is unspecified, so if the class extends two registered classes, which
        // config wins is not determined.
        for (key in entries) {
            val match = isSubclassOf(webViewClazz, key)
            if (match) {
                val classConfig = pageConfigsByClass[key]
                if (classConfig != null) {
                    // The subclass name is cached so the next lookup is served directly from the
                    // class map.
                    pageConfigsByClass[webViewClazz] = classConfig // 命中配置
                    return classConfig
                }
            }
        }
        // Caches the miss so later lookups for this class skip the reflection scan until
        // registerConfig clears the cache.
        noMonitorClasses.add(webViewClazz)
        return null
    }
}
