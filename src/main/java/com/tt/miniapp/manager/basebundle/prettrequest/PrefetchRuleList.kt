/*
 * Builds the list of prefetch requests for one mini app start page, stores them in a binary cache
 * file, and decides when cached results are stale or unused. The public create picks a rule source
 * and gathers variables, waiting for location data if needed. A Parser then turns the source
 * entries into PrefetchRule objects and passes the list to the callback. writeToFile and
 * readFromFile use the same field order: magic, three strings, cookie flag, rule count, each rule
 * with an optional response, then requestTime. beginRequest and endRequest bracket a network round
 * and set the requestTime and isPrefetching state that the clear methods check.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import android.text.TextUtils
import android.webkit.ValueCallback
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.CharacterUtils
import com.tt.miniapp.map.PreLocationFlavor
import com.tt.miniapp.storage.Storage
import com.tt.miniapphost.process.AppLifecycleReporter
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import org.json.JSONObject

/**
 * appendDomainCookie is stored on disk as the int 1 or 0, and create fills it from its
 * useSessionCookie argument.
 */
class PrefetchRuleList(val appId: String, val startPage: String, val pagePath: String, val appendDomainCookie: Boolean) {
    companion object {

        /**
         * Lets both rule sources share the variable-gathering path in the private create; parse
         * runs once the variables are known, which may be inside the location callback.
         */
        private interface Parser {
            fun parse(pagePath: String, variableMap: Map<String, String>, fuzzyMatchingVariableKeys: Set<String>, isInnerApp: Boolean, loginCookie: String, config: PreLocationConfig?): PrefetchRuleList
        }

        fun readFromFile(file: File): PrefetchRuleList? {
            return readFromFile(PrefetchFile(file))
        }

        /**
         * Reads fields in exactly the order writeToFile writes them. It returns null if the file
         * is missing, the magic differs, any string or JSON read yields null, or any exception is
         * thrown. The input stream is closed in every case.
         */
        fun readFromFile(file: PrefetchFile): PrefetchRuleList? {
            if (!file.exists()) {
                return null
            }
            try {
                val magic = file.readStringOnly(4)
                if (magic != "TMAP") {
                    return null
                }
                val appId = file.readString() ?: return null
                val startPage = file.readString() ?: return null
                val pagePath = file.readString() ?: return null
                // Only the value 1 means true; any other stored int gives false.
                val appendDomainCookie = file.readInt() == 1
                val prefetchRuleList = PrefetchRuleList(appId, startPage, pagePath, appendDomainCookie)
                val ruleCount = file.readInt()
                for (i in 0 until ruleCount) {
                    val ruleJson = file.readJSONObject() ?: return null
                    // Rules restored from disk get null as the second constructor argument, while
                    // create passes the rule's key there.
                    val rule = PrefetchRule(ruleJson, null)
                    prefetchRuleList.prefetchRules.add(rule)
                    // writeToFile writes 1 only when the rule had a response whose canWrite() was
                    // true, so a response follows only then.
                    if (file.readInt() == 1) {
                        rule.response = PrefetchResponse.readFromFile(file)
                    }
                }
                // requestTime is the last field, so a restored list measures expiry from the
                // original request and not from the load.
                prefetchRuleList.requestTime = file.readLong()
                return prefetchRuleList
            } catch (e: Exception) {
                // ignored
            } finally {
                file.closeInputStream()
            }
            return null
        }

        /**
         * Later sources overwrite earlier ones with the same key: storage first, then the start
         * page query, then background params. For example, storage id=a plus query id=b yields
         * id=b before formatKeys runs.
         */
        private fun getVariableMap(appId: String, isInnerApp: Boolean, userQuery: Map<String, String>?): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            val storage = Storage.getStorage(appId)

            // storage
            val keys = storage.keys
            if (null != keys) {
                val count = keys.length()
                for (i in 0 until count) {
                    val key = keys.optString(i)
                    map[key] = storage.getValue(key)
                }
            }

            // user query
            if (userQuery != null) {
                map.putAll(userQuery)
            }

            // background info
            if (isInnerApp) {
                // With no common params, an empty object is used. org.json's put with a null value
                // removes the key, so tma_jssdk_version is present only when version info exists.
                val background = AppLifecycleReporter.getNetCommonParams() ?: JSONObject()
                val baseVersionInfo = MiniAppBaseBundleManager.currentVersionInfo
                background.put("tma_jssdk_version", baseVersionInfo?.updateVersionStr)

                val iterator = background.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // Background keys are upper-cased with the default locale, so device_id
                    // becomes DEVICE_ID. They cannot collide with lower-case storage or query keys
                    // of the same name.
                    map[key.uppercase(Locale.getDefault())] = background.optString(key)
                }
            }

            return PrefetchVariableUtils.formatKeys(map)
        }

        /**
         * loginSession falls back to an empty string. Location variables are requested only when
         * PrefetchSettings has a config for this appId whose paths contain pagePath. Otherwise
         * parse runs at once and the callback fires before this method returns.
         */
        private fun create(context: BdpAppContext?, schemaInfo: SchemaInfo, pagePath: String, useSessionCookie: Boolean, isInnerApp: Boolean, callback: ValueCallback<PrefetchRuleList>, parser: Parser) {
            val appId = schemaInfo.appId
            val loginSession = AppLifecycleReporter.getLoginCookie() ?: ""
            val variableMap = getVariableMap(appId, isInnerApp, schemaInfo.startPageQuery)
            val config: PreLocationConfig? = PrefetchSettings.preLocationMap.get(appId)
            val needPreLocation = config != null && config.paths.contains(pagePath)
            if (needPreLocation) {
                // Location values are added after the existing variables, so they win on equal
                // keys. Fuzzy matching keys are derived only from a non-empty location map.
                PreLocationFlavor.getVariableMap(context, appId) { map: Map<String, String>? ->
                    val totalVariableMap: MutableMap<String, String> = HashMap()
                    // 先添加已有变量
                    totalVariableMap.putAll(variableMap)

                    // 再添加定位数据
                    val fuzzyMatchingVariableKeys: MutableSet<String> = LinkedHashSet()
                    if (map != null && map.isNotEmpty()) {
                        totalVariableMap.putAll(map)
                        fuzzyMatchingVariableKeys.addAll(PreLocationFlavor.getFuzzyMatchingKeysFrom(map))
                    }
                    callback.onReceiveValue(parser.parse(pagePath, totalVariableMap, fuzzyMatchingVariableKeys, isInnerApp, loginSession, config))
                }
            } else {
                // config is still passed here when it exists but does not list this path, so rules
                // built from prefetchRuleList still get its errorRange.
                callback.onReceiveValue(parser.parse(pagePath, variableMap, LinkedHashSet<String>(), isInnerApp, loginSession, config))
            }


        }

        /**
         * A non-empty prefetchRuleList takes precedence over prefetches. The callback receives
         * null when the chosen source has no entry for pagePath, or when both sources are empty.
         */
        fun create(context: BdpAppContext?, schemaInfo: SchemaInfo, entryPagePath: String, useSessionCookie: Boolean, prefetches: JSONObject?, prefetchRuleList: JSONObject?, isInnerApp: Boolean, callback: ValueCallback<PrefetchRuleList>) {
            val appId = schemaInfo.appId
            val startPage: String
            val pagePath: String
            // An empty startPage makes entryPagePath serve as both values. Otherwise startPage and
            // startPagePath must be non-null, or the !! throws. startPage names the cache file,
            // while pagePath selects the rules.
            if (TextUtils.isEmpty(schemaInfo.startPage)) {
                startPage = entryPagePath
                pagePath = entryPagePath
            } else {
                startPage = schemaInfo.startPage!!
                pagePath = schemaInfo.startPagePath!!
            }
            if (!PreTTRequestManager.isNullOrEmpty(prefetchRuleList)) {
                val ruleList = prefetchRuleList?.optJSONObject(pagePath)
                if (ruleList == null) {
                    callback.onReceiveValue(null)
                } else {
                    create(context, schemaInfo, pagePath, useSessionCookie, isInnerApp, callback, object : Parser {
                        override fun parse(pagePath: String, variableMap: Map<String, String>, fuzzyMatchingVariableKeys: Set<String>, isInnerApp: Boolean, loginCookie: String, config: PreLocationConfig?): PrefetchRuleList {
                            val list = ArrayList<PrefetchRule>()
                            // Each key of the page's object is a rule name. Empty keys and entries
                            // that are not JSON objects are skipped.
                            val iterator = ruleList.keys()
                            while (iterator.hasNext()) {
                                val key = iterator.next()
                                if (TextUtils.isEmpty(key)) {
                                    continue
                                }
                                val rule = ruleList.optJSONObject(key)
                                if (rule != null) {
                                    val prefetchRule = PrefetchRule(rule, key)
                                    prefetchRule.setKey(appId, pagePath, key)
                                    prefetchRule.replaceVariable(variableMap, fuzzyMatchingVariableKeys, isInnerApp, loginCookie)
                                    if (null != config) {
                                        prefetchRule.errorRange = config.errorRange
                                    }
                                    list.add(prefetchRule)
                                }
                            }
                            // The list is tagged with the outer startPage while pagePath is the
                            // parse argument; the two come from the same schema values.
                            val prefetchRuleList1 = PrefetchRuleList(appId, startPage, pagePath, useSessionCookie)
                            prefetchRuleList1.prefetchRules.addAll(list)
                            return prefetchRuleList1
                        }
                    })
                }
            } else if (!PreTTRequestManager.isNullOrEmpty(prefetches)) {
                val prefetchList = prefetches?.optJSONArray(pagePath)
                if (prefetchList == null) {
                    callback.onReceiveValue(null)
                } else {
                    create(context, schemaInfo, pagePath, useSessionCookie, isInnerApp, callback, object : Parser {
                        override fun parse(pagePath: String, variableMap: Map<String, String>, fuzzyMatchingVariableKeys: Set<String>, isInnerApp: Boolean, loginCookie: String, config: PreLocationConfig?): PrefetchRuleList {
                            val list = ArrayList<PrefetchRule>()
                            // Each array entry is taken as a plain string and becomes a GET rule
                            // named by that string. Empty entries are skipped.
                            for (i in 0 until prefetchList.length()) {
                                val ruleName = prefetchList.optString(i)
                                if (TextUtils.isEmpty(ruleName)) {
                                    continue
                                }
                                val rule = PrefetchRule(ruleName, "GET")
                                rule.setKey(appId, pagePath, ruleName)
                                rule.replaceVariable(variableMap, fuzzyMatchingVariableKeys, isInnerApp, loginCookie)
                                list.add(rule)
                            }
                            val prefetchRuleList1 = PrefetchRuleList(appId, startPage, pagePath, useSessionCookie)
                            prefetchRuleList1.prefetchRules.addAll(list)
                            return prefetchRuleList1
                        }
                    })
                }
            } else {
                callback.onReceiveValue(null)
            }
        }
    }

    /**
     * Milliseconds set by beginRequest and persisted. It stays 0 on a new list, so isExpired
     * treats a never-started list as expired for any ordinary expiredTime.
     */
    var requestTime: Long = 0
    /**
     * Single calls are synchronized, but iteration is not. Every loop below therefore locks on
     * this list itself.
     */
    val prefetchRules: MutableList<PrefetchRule> = Collections.synchronizedList(ArrayList<PrefetchRule>())

    val tempFile: File
        get() = tempFileDelegate

    val md5: String
        get() = md5Delegate

    val file: File
        get() = fileDelegate

    var isPrefetching: Boolean = false
        private set

    /**
     * The MD5 of startPage names both cache files, so lists with the same appId and startPage
     * share one path; it is computed once.
     */
    private val md5Delegate: String by lazy { CharacterUtils.md5Hex(startPage) }

    private val tempFileDelegate: File by lazy {
        val folder = PrefetchFileUtil.getPrefetchFolderByAppId(appId)
        File(folder, "$md5.prefetch.tmp")
    }

    private val fileDelegate: File by lazy {
        val folder = PrefetchFileUtil.getPrefetchFolderByAppId(appId)
        File(folder, "$md5.prefetch")
    }

    /**
     * Wraps the File so the same serializer is used as for PrefetchFile callers.
     */
    fun writeToFile(file: File) {
        writeToFile(PrefetchFile(file))
    }

    /**
     * 将 prefetch 任务信息写入磁盘缓存。
     */
    fun writeToFile(file: PrefetchFile) {
        // An empty list writes nothing, so readers see either an older file or none.
        if (prefetchRules.isEmpty()) {
            return
        }
        if (file.exists()) {
            file.createNewFile()
        }
        file.writeStringOnly("TMAP")
        file.writeString(appId)
        file.writeString(startPage)
        file.writeString(pagePath)
        file.writeInt(if (appendDomainCookie) 1 else 0)
        // The count and the rules are written under one lock, so the count always matches the
        // entries that follow.
        synchronized(prefetchRules) {
            file.writeInt(prefetchRules.size)
            for (rule in prefetchRules) {
                file.writeJSONObject(rule.toJson())
                val response = rule.response
                if (response != null && response.canWrite()) {
                    file.writeInt(1)
                    response.writeToFile(file)
                } else {
                    file.writeInt(0)
                }
            }
        }
        // Written last so readFromFile, which reads it last, stays aligned.
        file.writeLong(requestTime)
        file.flush()
        file.closeOutputStream()
    }

    /**
     * Only clears the flag; requestTime keeps the start time, so expiry still counts from
     * beginRequest.
     */
    fun endRequest() {
        isPrefetching = false
    }

    fun beginRequest() {
        requestTime = System.currentTimeMillis()
        isPrefetching = true
    }

    /**
     * The check is inclusive. With an expiredTime of 30000, a request begun at 1000 is expired
     * from 31000 onward.
     */
    fun isExpired(): Boolean {
        val currentTime = System.currentTimeMillis()
        val duration = currentTime - requestTime;
        return duration >= PrefetchSettings.expiredTime
    }

    /**
     * 去除过期的和不存在的
     *
     * @return 缓存不存在且不是正在预请求，且应该被清理了
     */
    fun clearIfExpiredOrFileNotExists(): Boolean {
        // When expired, the cache file is deleted and the result is true once it is gone. When
        // fresh but still prefetching, the result is false. Otherwise the result is true only when
        // no cache file exists.
        if (isExpired()) {
            file.delete()
        } else if (isPrefetching) {
            // 上次的预加载还在执行中，且还没到超时时间，避免重复预加载
            return false
        }
        // 本地存在本地数据，那么缓存存在
        return !file.exists()
    }

    /**
     * 去除未消费的
     *
     * @return 缓存不存在且不是正在预请求，且应该被清理了
     */
    fun clearIfExpiredOrNotConsumed(): Boolean {
        // When expired, rules with no response or an unconsumed response are dropped, while
        // consumed ones stay. A fresh list that is still prefetching returns false. Any other case
        // returns true only when no rules remain.
        if (isExpired()) {
            synchronized(prefetchRules) {
                val iterator = prefetchRules.iterator()
                while (iterator.hasNext()) {
                    val request = iterator.next()
                    if (request.response == null) {
                        iterator.remove()
                    } else if (request.response?.isConsumed == false) {
                        iterator.remove()
                    }
                }
            }
        } else if (isPrefetching) {
            // 上次的预加载还在执行中，且还没到超时时间，避免重复预加载
            return false
        }
        // 无可用的预请求结果，则返回 true
        return prefetchRules.isEmpty()
    }

    /**
     * 去除响应为 null 的
     */
    fun clearNullResponse() {
        // Keeps only the rules that have a response; the order of the remaining rules is
        // unchanged.
        synchronized(prefetchRules) {
            val iterator = prefetchRules.iterator()
            while (iterator.hasNext()) {
                val request = iterator.next()
                if (request.response == null) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Keeps the rules but drops their results, so a later writeToFile stores flag 0 for every
     * rule.
     */
    fun setAllResponseNull() {
        synchronized(prefetchRules) {
            for (rule in prefetchRules) {
                rule.response = null
            }
        }
    }

    /**
     * Counts, under the list lock, the rules whose usable() returns true.
     */
    fun getUsableCount(): Int {
        var successCount = 0
        synchronized(prefetchRules) {
            for (rule in prefetchRules) {
                if (rule.usable()) {
                    successCount++
                }
            }
        }
        return successCount
    }

    /**
     * Counts, under the list lock, the rules whose hasHit() returns true.
     */
    fun getHitCount(): Int {
        var hitCount = 0
        synchronized(prefetchRules) {
            for (rule in prefetchRules) {
                if (rule.hasHit()) {
                    hitCount++
                }
            }
        }
        return hitCount
    }
}
