/*
 * Keeps content policies per spu id in a memory map mirrored by a process-safe SharedPreferences
 * store, and fetches them from the network when needed. The init block loads stored policies and
 * drops expired ones. getPolicy reads memory first, then the store, and purges whatever has
 * outlived maxCacheDuration. checkAndRequestPolicyIfNeed only acts for the spu id saved by
 * addSpuIdRecord, and asks the network only when getPolicy finds nothing. The request callback
 * hands the returned JSON to updatePolicy, which evicts the oldest entry once the store holds
 * maxCacheSize policies. The enabled scenes and both cache limits are read from the same strategy,
 * once each, on first use.
 */
package com.bytedance.bdp.appbase.strategy

import android.app.Application
import android.content.SharedPreferences

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.utils.BdpAppKVService
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.RequestCallback
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.consistency.request.ConsistencyCheckParams
import com.bytedance.bdp.consistency.request.ConsistencyCheckPostData
import com.bytedance.bdp.consistency.request.ConsistencyCheckRequester
import com.bytedance.bdp.consistency.request.ConsistencyCheckResponse
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpHostInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap

object PageConsistencyCheckManager {
    private const val POLICY_SP_NAME = "policy_manager"
    private const val SPU_ID_RECORD_SP_NAME = "spu_id_record_manager"
    /**
     * Keys are spu ids, the same keys used in the policy SharedPreferences, so removals must be
     * applied to both.
     */
    private val policyCacheMap = ConcurrentHashMap<String, Policy>()
    private val application: Application by lazy {
        BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
    }
    private val TAG = "PageConsistencyCheckManager"
    /**
     * Assigned in the init block before any policy is loaded, because deviceInfo and requests read
     * it.
     */
    private val hostInfo: BdpHostInfo

    fun cleanSpuIdRecord() {
        getSpuIdRecordSp().edit().clear().apply()
    }

    private fun getPolicySp(): SharedPreferences {
        return BdpManager.getInst().getService(BdpAppKVService::class.java)
            .getProcessSafeSp(application, POLICY_SP_NAME)
    }

    private fun getSpuIdRecordSp(): SharedPreferences {
        return BdpManager.getInst().getService(BdpAppKVService::class.java)
            .getProcessSafeSp(application, SPU_ID_RECORD_SP_NAME)
    }

    fun getSpuIdRecord(): String? {
        val spuIdRecord = getSpuIdRecordSp().getString(
            "spu_id",
            null
        )
        BdpLogger.i(TAG, "getSpuIdRecord: $spuIdRecord")
        return spuIdRecord
    }

    /**
     * Null or empty ids are ignored, so an earlier record stays in place.
     */
    fun addSpuIdRecord(spuId: String?) {
        if (!spuId.isNullOrEmpty()) {
            getSpuIdRecordSp().edit().putString("spu_id", spuId).apply()
        }
    }

    // 限制一下有请求的 scene
    private val enableSceneSet: HashSet<String> by lazy {
        // Being lazy, the scene list is fixed after the first isEnableScene call; later strategy
        // changes are not seen by this object.
        val strategy = StrategyManager.getStrategy("poi_page_consistency_text")
        BdpLogger.i(TAG, "get strategy: $strategy")
        val array = strategy?.extra?.optJSONArray("enable_scene_list")
        (array ?: JSONArray().put("023005")).let {
            HashSet<String>().also { set ->
                for (i in 0 until it.length()) {
                    set.add(it.optString(i))
                }
            }
        }
    }

    fun isEnableScene(scene: String?): Boolean {
        BdpLogger.d(TAG, "scene: $scene, enableSceneSet: $enableSceneSet")
        // A null or blank scene is never enabled, whatever the set holds.
        return !scene.isNullOrBlank()
                && enableSceneSet.contains(scene)
    }

    /**
     * Serialized once and sent as the deviceinfo field of every request.
     */
    private val deviceInfo: String by lazy {
        JSONObject().put("device_type", hostInfo.devicePlatform)
            .put("device_id", hostInfo.deviceId).toString()
    }

    class Policy(
        val spuId: String,
        var content: JSONObject? = null,
        createTimeMs: Long = System.currentTimeMillis()
    ) {
        /**
         * Set only at construction, so replacing content later does not extend the policy's
         * lifetime.
         */
        var createTimeMs: Long = createTimeMs
            private set

        fun isExpired(maxCacheDuration: Long): Boolean {
            // Expiry is strict: with createTimeMs 0 and the default duration 600000, the policy is
            // still valid at 600000 and expired at 600001.
            return System.currentTimeMillis() - createTimeMs > maxCacheDuration
        }

        /**
         * 获取策略中的 disable 值，缺省为 true。
         *   若 content 为空，返回 null.
         */
        val isDisabled: Boolean?
            get() = content?.optBoolean("disable", true)

        override fun toString(): String {
            return toJSONObject().toString()
        }

        fun toJSONObject(): JSONObject {
            return JSONObject().put("spu_id", spuId)
                .put("content", content)
                .put("start_time", createTimeMs)
        }

        companion object {
            /**
             * Missing spu_id or start_time, or text that is not JSON, yields null; a missing
             * content object is allowed and stays null.
             */
            fun readPolicyFromJSONString(jsonStr: String): Policy? {
                return try {
                    JSONObject(jsonStr).let {
                        Policy(
                            it.getString("spu_id"),
                            it.optJSONObject("content"),
                            it.getLong("start_time")
                        )
                    }
                } catch (ignore: JSONException) {
                    null
                }
            }
        }
    }

    /**
     * Milliseconds, read once from the strategy and shared by loading, lookup and request
     * handling.
     */
    private val maxCacheDuration: Long by lazy {
        val strategy = StrategyManager.getStrategy("poi_page_consistency_text")
        strategy?.extra?.optLong("max_cache_duration", DEFAULT_MAX_CACHE_DURATION)
            ?: DEFAULT_MAX_CACHE_DURATION
    }

    /**
     * Upper bound on stored entries that updatePolicy enforces before each write.
     */
    private val maxCacheSize: Int by lazy {
        val strategy = StrategyManager.getStrategy("poi_page_consistency_text")
        strategy?.extra?.optInt("max_cache_size", DEFAULT_MAX_CACHE_SIZE)
            ?: DEFAULT_MAX_CACHE_SIZE
    }

    init {
        hostInfo = BdpManager.getInst().getService(BdpInfoService::class.java).hostInfo

        // 初始化时，读取 SP 中的所有策略，并把结果缓存到 policyCacheMap，若过期则删除
        try {
            val sp = getPolicySp()
            val editor = sp.edit()
            // Values are assumed to be strings. Any exception ends the scan, keeps what was cached
            // so far and skips applying the queued removals.
            sp.all.forEach { entry ->
                Policy.readPolicyFromJSONString(entry.value as String)?.let {
                    if (it.isExpired(maxCacheDuration)) {
                        editor.remove(entry.key)
                    } else {
                        policyCacheMap.put(entry.key, it)
                    }
                }
            }
            // Removals of expired entries are committed together after the scan.
            editor.apply()
        } catch (e: Exception) {
            BdpLogger.e(TAG, "Failed to read policies from SP to cache!", e.message)
        }
    }

    fun getPolicy(spuId: String?): Policy? {
        // Null or empty ids short-circuit without touching either store.
        if (spuId.isNullOrEmpty()) {
            return null
        }
        // 针对某一个 spuId，首先从内存cache读取策略。若不存在，再从 sp 读取策略
        var policy = policyCacheMap.get(spuId)
        if (policy == null) {
            // A key absent from the store gives unparsable text and so no policy.
            policy = Policy.readPolicyFromJSONString(getPolicySp().getString(spuId, "") ?: "")
            if (policy != null) {
                // An expired stored policy is deleted and not cached, so the caller sees null and
                // may request again.
                if (policy.isExpired(maxCacheDuration)) {
                    removeExpiredSp(spuId, getPolicySp())
                    policy = null
                } else {
                    policyCacheMap[spuId] = policy
                }
            }
        } else if (policy.isExpired(maxCacheDuration)) {
            // A cached policy that has expired is cleared from both the store and the map.
            removeExpiredSp(spuId, getPolicySp())
            policyCacheMap.remove(spuId)
            policy = null
        }
        BdpLogger.i(TAG, "getPolicy: $policy")
        return policy
    }

    private fun removeExpiredSp(
        spuId: String,
        policySp: SharedPreferences
    ) {
        policySp.edit().remove(spuId).apply()
    }

    private fun requestConsistencyPolicy(schemaInfo: SchemaInfo, spuId: String) {
        BdpLogger.i(TAG, "requestConsistencyPolicy for $spuId")
        // Post data combines the schema, the app id from the schema, the lazily built device info
        // and the host version name.
        ConsistencyCheckRequester().request2(
            ConsistencyCheckParams(
                postData = ConsistencyCheckPostData(
                    schema = schemaInfo.toSchema(),
                    deviceinfo = deviceInfo,
                    appid = schemaInfo.appId,
                    appversion = hostInfo.versionName,
                )
            ), object : RequestCallback<ConsistencyCheckResponse> {
                override fun onResult(result: NetResult<ConsistencyCheckResponse>) {
                    // Only a non-null inner data object becomes policy content; otherwise the raw
                    // response is logged as an error.
                    result.data?.data?.let {
                        val data = it._rawJson_
                        (getPolicy(spuId) ?: Policy(spuId, data)).apply {
                            content = data
                        }.also {
                            updatePolicy(spuId = spuId, policy = it)
                            BdpLogger.i(TAG, "【页面一致性检测】网络请求获取策略成功。\ndata = ${it.content.toString()}")
                        }
                    } ?: BdpLogger.e(
                        TAG,
                        "ERROR: 【页面一致性检测】网络请求获取策略错误，data 为空。\ndata = ${result.data?._rawJson_}"
                    )
                }
            }
        )
    }

    fun checkAndRequestPolicyIfNeed(spuId: String, schemaInfo: SchemaInfo) {
        // already have record but not match with this spuId -> don't do anything
        val spuIdRecord = getSpuIdRecord()
        // Proceeds only when a record exists and equals spuId; no record or a different one just
        // logs and returns.
        spuIdRecord?.takeIf { !it.isNullOrEmpty() && spuId == it }
            ?.also {
                // 若还没有可用的策略，则发起请求
                getPolicy(it) ?: requestConsistencyPolicy(
                    schemaInfo = schemaInfo,
                    spuId = it
                )
            }
            ?: BdpLogger.e(
                TAG,
                "requestConsistencyPolicy: $spuId or $spuIdRecord is not valid! Cancel!"
            )
    }


    /**
     * 更新 spuId 的策略，并写到 SP 中。同时维持最多 [maxCacheSize] 条策略，淘汰最老的。
     */
    private fun updatePolicy(spuId: String, policy: Policy) {
        getPolicySp().let {
            // Snapshot of the store taken before eviction, so the count ignores the entry about to
            // be written.
            val all = it.all
            // 维持最多 [maxCacheSize] 条缓存
            if (all.size >= maxCacheSize) {
                // The first entry seeds the search; if it cannot be parsed, the seed is null and
                // nothing is evicted.
                var oldestEntry = Policy.readPolicyFromJSONString(
                    (all.entries.firstOrNull()?.value as? String).orEmpty()
                )
                // Unparsable entries count as Long.MAX_VALUE and are never chosen. With times 5, 3
                // and 8 the entry created at 3 is removed.
                all.entries.forEach { entry ->
                    oldestEntry?.let { oldest ->
                        Policy.readPolicyFromJSONString(
                            (entry.value as? String).orEmpty()
                        ).takeIf { candidate ->
                            (candidate?.createTimeMs ?: Long.MAX_VALUE) < oldest.createTimeMs
                        }?.let { candidate ->
                            oldestEntry = candidate
                        }
                    }
                }
                // Eviction happens even when spuId already has an entry, so with max 10 and 10
                // stored, one is dropped and the count stays 10.
                oldestEntry?.let { delEntry ->
                    policyCacheMap.remove(delEntry.spuId)
                    removeExpiredSp(delEntry.spuId, getPolicySp())
                }
            }
        }

        // Memory is updated before the asynchronous store write is queued.
        policyCacheMap[spuId] = policy

        // 存储到 SP
        getPolicySp().edit().putString(spuId, policy.toJSONObject().toString())
            .apply()

    }

    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000.
     */
    private const val DEFAULT_MAX_CACHE_DURATION: Long = 1000*60*10   // 默认 10min
    private const val DEFAULT_MAX_CACHE_SIZE: Int = 10   // 默认最多缓存 10 条
}
