/*
 * Supplies the mini app's allowed domains for each request type, combining the domains string from
 * the app meta info with the white domains from the app config. The string is parsed into a map
 * only when it differs from the last parsed value. The parsed map is kept in domainMap across
 * calls. getDomainMap then merges the white domains into it, appending the lists for each type.
 */
package com.tt.miniapp.domain

import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.domains.DomainService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONException
import org.json.JSONObject

class MiniAppDomainServiceImpl(appContext: BdpAppContext) : DomainService(appContext) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Stays null until meta info first supplies a domains string; mCacheDomains holds that string
     * so an unchanged value is not parsed again.
     */
    @Volatile
    private var domainMap: Map<String, List<String>>? = null

    private var mCacheDomains: String? = null

    override fun onDestroy() {
    }

    override fun getDomainMap(): Map<String, List<String>>? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 72616)
        if (result.isSupported) {
            return result.result as Map<String, List<String>>?
        }

        val metaInfo = appContext.appInfo.metaInfo
        if (metaInfo != null) {
            // 取出metaInfo中的domains，变化时更新domainMap
            val domains = metaInfo.domains()
            // A null domains string keeps the previously parsed map.
            if (domains != null && mCacheDomains != domains) {
                domainMap = parseDomainMap(domains)
                mCacheDomains = domains
            }
        }
        val appConfig = appContext.getService(AppConfigManager::class.java).appConfig
        val whiteDomainMap = appConfig?.whiteDomains
        return if (whiteDomainMap != null) {
            mergeDomains(domainMap, whiteDomainMap)
        } else {
            domainMap
        }
    }

    /**
     * 解析domains字段
     * example："{\"request\":[\"https://www.a.example\", \"https://www.b.example\"], \"download\":[\"https://www.c.example\"]}"
     */
    private fun parseDomainMap(domains: String): Map<String, List<String>>? {
        val result = PatchProxy.proxy(arrayOf(domains), this, changeQuickRedirect, false, 72617)
        if (result.isSupported) {
            return result.result as Map<String, List<String>>
        }

        // An empty string yields an empty map without any JSON parsing.
        if (domains.isEmpty()) {
            return mapOf()
        }
        val parsed = LinkedHashMap<String, List<String>>()
        try {
            // If the string is not a JSON object, the constructor throws and an empty map is
            // returned; keys whose value is not an array are skipped.
            val domainJson = JSONObject(domains)
            domainJson.keys().forEach { type ->
                domainJson.optJSONArray(type)?.run {
                    val list = ArrayList<String>()
                    for (i in 0 until length()) {
                        val domain = optString(i)
                        list.add(domain)
                    }
                    parsed[type] = list
                }
            }
        } catch (e: JSONException) {
        }
        return parsed
    }

    /**
     * merge两个domain map
     */
    private fun mergeDomains(map1: Map<String, List<String>>?, map2: Map<String, List<String>>?): Map<String, List<String>>? {
        val result = PatchProxy.proxy(arrayOf(map1, map2), this, changeQuickRedirect, false, 72618)
        if (result.isSupported) {
            return result.result as Map<String, List<String>>
        }

        // With no parsed map, the second map is returned as is.
        if (map1 == null) return map2
        val newMap = hashMapOf<String, List<String>>()
        newMap.putAll(map1)
        // Lists for shared keys are concatenated without removing duplicates, so {request:[a]}
        // merged with {request:[b], download:[c]} gives {request:[a,b], download:[c]}; the result
        // is a HashMap, so key order is not kept.
        map2?.entries?.forEach { entry ->
            newMap[entry.key]?.let {
                newMap[entry.key] = it + entry.value
            } ?: run {
                newMap[entry.key] = entry.value
            }
        }
        return newMap
    }
}
