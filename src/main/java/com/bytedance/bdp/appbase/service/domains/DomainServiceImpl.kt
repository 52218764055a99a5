/*
 * Turns the domains string from the app's meta info into a map from category to domain list. It
 * parses only when that string differs from the last one seen and otherwise returns the cached
 * map.
 */
package com.bytedance.bdp.appbase.service.domains

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.domains.DomainService

import org.json.JSONException
import org.json.JSONObject

class DomainServiceImpl(appContext: BdpAppContext) : DomainService(appContext) {
    /**
     * Volatile, so a map published by one thread is seen by readers on other threads.
     */
    @Volatile
    private var cachedDomainMap: Map<String, List<String>>? = null
    private var cacheDomains: String? = null

    override fun getDomainMap(): Map<String, List<String>>?{
        val metaInfo = appContext.appInfo.metaInfo
        metaInfo?.let {
            // Missing meta info or domains leave the cache untouched, so the last parsed map, or
            // null if there is none, is returned.
            val metaDomains = it.domains() ?: return cachedDomainMap
            if (metaDomains != cacheDomains){
                cachedDomainMap = parseDomainMap(metaDomains)
                cacheDomains = metaDomains
            }
        }
        return cachedDomainMap
    }

    private fun parseDomainMap(rawDomains: String): Map<String, List<String>> {
        // An empty string maps to an empty map, which is then cached like any other result.
        if (rawDomains.isEmpty()) return mapOf()
        // categoryName to urls
        val domainsGroupedByCategory = mutableMapOf<String, MutableList<String>>()
        try {
            // Malformed JSON throws here before any entry is added, so the catch leaves an empty
            // map.
            val categories = JSONObject(rawDomains)
            val categoriesIterator = categories.keys()
            while (categoriesIterator.hasNext()){
                val curCategory = categoriesIterator.next()
                // Values that are not arrays are skipped: {"api":["a.com","b.com"],"x":1} yields
                // {api=[a.com, b.com]}.
                val curCategoryDomains = categories.optJSONArray(curCategory) ?: continue
                val curCategoryUrls = mutableListOf<String>()
                for (i in 0 until curCategoryDomains.length()) {
                    curCategoryUrls.add(curCategoryDomains.optString(i))
                }
                domainsGroupedByCategory[curCategory] = curCategoryUrls
            }
        }  catch (e: JSONException) {
            // ignore
        }
        return domainsGroupedByCategory
    }

    override fun onDestroy() {
    }
}
