/*
 * Keeps prefetched rule lists grouped by app id, in two shared instances: one kept only in memory
 * and one that also writes each list to a prefetch file. addPrefetchRuleList accepts a list only
 * while it is still within PrefetchSettings.expiredTime, stores it under its app id, and schedules
 * a BdpPool task for the remaining time that removes it once its clear check passes. clearIfNeed
 * runs the same check over every list on demand, and removePrefetchResponse drops a whole app id,
 * unlocking its responses and deleting its files. Each per-app list is guarded by synchronizing on
 * the list object itself. Every method first calls PatchProxy.proxy and returns early with that
 * result when isSupported is true.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.concurrent.ConcurrentHashMap

class PrefetchCache private constructor(val diskCache: Boolean) {
    /**
     * Maps app id to its rule lists. ConcurrentHashMap lets the map be read and iterated without a
     * lock, but each value is a plain ArrayList, so every add, remove or iteration on it holds
     * that list's monitor.
     */
    private val prefetchRuleListsMap = ConcurrentHashMap<String, MutableList<PrefetchRuleList>>()

    /***
     * @Description 如果需要则清除过期的预请求列表
     *
     **/
    fun clearIfNeed() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this,
                        changeQuickRedirect, false, 74147).isSupported) {
            return
        }
        val itr = prefetchRuleListsMap.entries.iterator()
        while (itr.hasNext()) {
            val preRequestMapEntry = itr.next()
            val appID = preRequestMapEntry.key
            val prefetchRuleListsForAppID = preRequestMapEntry.value
            // Holds the same lock that addPrefetchRuleList and the expiry task use, so removing
            // through the iterator cannot run while another thread adds to or removes from this
            // list.
            synchronized(prefetchRuleListsForAppID) {
                val itr = prefetchRuleListsForAppID.iterator()
                while (itr.hasNext()) {
                    val prefetchRuleList = itr.next()
                    // Lists for which the clear method returns true are removed. The disk instance
                    // uses the file-based check and the runtime instance uses the
                    // consumption-based check.
                    if (diskCache) {
                        //diskCache的需要判断文件是否已存在
                        if (prefetchRuleList.clearIfExpiredOrFileNotExists()) {
                            itr.remove()
                        }
                    } else {
                        if (prefetchRuleList.clearIfExpiredOrNotConsumed()) {
                            itr.remove()
                        }
                    }

                }
            }
        }
    }

    /**
     * 获取appID 对就的所有预请求列表
     */
    fun getPrefetchRuleLists(appId: String): List<PrefetchRuleList>? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(appId), this, changeQuickRedirect, false, 74145)
        // Returns the map's own mutable list, not a copy, so iterating it while lists are added or
        // expire needs a synchronized block on that list.
        return if (proxy.isSupported) proxy.result as List<PrefetchRuleList>? else prefetchRuleListsMap[appId]
    }

    /**
     * 是否有appID 预请求response
     */
    fun hasPrefetchResponse(appID: String?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(appID), this, changeQuickRedirect, false, 74148)
        return if (proxy.isSupported) proxy.result as Boolean else if (appID != null) {
            // Returns true as soon as an entry exists for the id, whatever its list holds. A null
            // id gives false.
            if (prefetchRuleListsMap.containsKey(appID)) true else false
        } else false
    }

    /**
     * 删除appID 对应的所有预请求列表以及文件
     */
    fun removePrefetchResponse(appID: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(appID), this, changeQuickRedirect, false, 74150).isSupported) {
            return
        }
        if (appID != null) {
            // The entry is taken out of the map before its rules are walked, so later lookups no
            // longer see it while its responses are being unlocked.
            val prefetchRuleLists = prefetchRuleListsMap.remove(appID)
            if (prefetchRuleLists != null) {
                synchronized(prefetchRuleLists) {
                    for (prefetchRuleList in prefetchRuleLists) {
                        // Each rule list is also locked on its prefetchRules collection while its
                        // responses are unlocked.
                        synchronized(prefetchRuleList.prefetchRules) {
                            for (rule in prefetchRuleList.prefetchRules) {
                                rule.response?.unlock()
                            }
                        }
                    }
                }
            }

            // Runs for every non-null id, even when nothing was cached in memory for it.
            PrefetchFileUtil.deleteAllPrefetchFilesByAppId(appID)
        }
    }

    /**
     * add requests
     *
     * 1. 先去掉没有预请求实体以及已经过期的ruleList
     * 2. 放入map中，并设置过期时间，触发过期删除
     *
     * @param isWillWriteToDisk 是否要写入到磁盘
     */
    fun addPrefetchRuleList(prefetchRuleList: PrefetchRuleList, isWillWriteToDisk: Boolean = true) {
        if (PatchProxy.proxy(arrayOf<Any?>(prefetchRuleList, (if (isWillWriteToDisk) 1 else 0).toByte()), this,
                        changeQuickRedirect, false, 74149).isSupported) {
            return
        }
        // A list that is not prefetching and has no rules is ignored.
        if (!prefetchRuleList.isPrefetching && prefetchRuleList.prefetchRules.isEmpty()) {
            return
        }

        // Remaining lifetime, with times in milliseconds. For example, if expiredTime is 60000 and
        // requestTime was 45000 ms ago, timeToLive is 15000 and cleanup runs in 15 s. At 70000 ms
        // ago it is -10000 and the list is not stored.
        val timeToLive =
            PrefetchSettings.expiredTime - (System.currentTimeMillis() - prefetchRuleList.requestTime)
        if (timeToLive <= 0) {
            return
        }
        // For the disk instance, the list is first written to its file, then its in-memory
        // responses are set to null. Passing isWillWriteToDisk = false skips both steps.
        if (diskCache && isWillWriteToDisk) {
            PrefetchFileUtil.writePrefetchFile(prefetchRuleList, true)
            prefetchRuleList.setAllResponseNull()
        }

        val appId = prefetchRuleList.appId

        // Locks the map so that two threads adding the first list for the same app id cannot each
        // create a list and lose one of them.
        synchronized(prefetchRuleListsMap) {
            var prefetchRequestList = prefetchRuleListsMap[appId]
            if (prefetchRequestList == null) {
                prefetchRequestList = ArrayList()
                prefetchRuleListsMap[appId] = prefetchRequestList
            }
            synchronized(prefetchRequestList) { prefetchRequestList.add(prefetchRuleList) }
        }

        //利用BdpPool的任务调度，到点执行自动过期的清理逻辑
        BdpPool.postLogic(timeToLive, (object : Runnable {
            override fun run() {
                if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 74144).isSupported) {
                    return
                }
                if (diskCache) {
                    //diskCache的需要判断文件是否已存在
                    if (prefetchRuleList.clearIfExpiredOrFileNotExists()) {
                        // Looks the app's list up again when the task runs, so nothing is done if
                        // removePrefetchResponse has already dropped the app id.
                        prefetchRuleListsMap[appId]?.let { synchronized(it) { it.remove(prefetchRuleList) } }
                    }
                } else {
                    if (prefetchRuleList.clearIfExpiredOrNotConsumed()) {
                        prefetchRuleListsMap[appId]?.let { synchronized(it) { it.remove(prefetchRuleList) } }
                    }
                }
            }
        }))
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The constructor is private, so these two instances are the only ones the class creates:
         * runtime keeps lists in memory, and disk also uses files.
         */
        @JvmField
        val runtime = PrefetchCache(false)

        @JvmField
        val disk = PrefetchCache(true)
    }

}
