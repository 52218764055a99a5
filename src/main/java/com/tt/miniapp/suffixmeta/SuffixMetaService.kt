/*
 * Holds a mini app's suffix meta and looks in three places, in the order getOrNull checks them.
 * The first is a mock set through mockSuffixMeta. The second is the entity fetched during this
 * launch. The third, when the caller asks for it, is the JSON cached by app id in the
 * "tma_suffix_meta" preferences. getRemoteImmediately fetches through SuffixMetaRequester, keeps
 * the result in memory and in the cache, and reports to a listener. requestSuffixMeta runs the
 * same fetch with a listener that only logs failures.
 */
package com.tt.miniapp.suffixmeta

import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.network.request.TextPayload
import com.tt.miniapp.mmkv.KVUtil
import com.tt.miniapp.service.suffixmeta.SuffixMetaEntity
import com.tt.miniapp.service.suffixmeta.SuffixMetaServiceInterface
import org.json.JSONObject

/**
 * Fetches the app's suffix meta (SuffixMetaRequester) and keeps it: for this launch in memory, for
 * later launches in a cache keyed by app id.
 */
class SuffixMetaService(appContext: BdpAppContext) : SuffixMetaServiceInterface(appContext) {
    @Volatile
    private var remote: SuffixMetaEntity? = null

    @Volatile
    private var mock: SuffixMetaEntity? = null

    /**
     * Never null: falls back to an empty entity when no source has a meta.
     */
    override fun get(useLocalCache: Boolean): SuffixMetaEntity {
        return getOrNull(useLocalCache) ?: SuffixMetaEntity()
    }

    override fun getOrNull(useLocalCache: Boolean): SuffixMetaEntity? {
        mock?.let { return it }
        remote?.let { return it }
        // The cache is read only on request; readCache gives null for an empty app id or for text
        // that does not parse.
        return if (useLocalCache) readCache(appContext.appInfo.appId) else null
    }

    override fun getRemoteImmediately(listener: SuffixMetaListener?) {
        SuffixMetaRequester(appContext).requestSuffixMeta(TextPayload()).map { result ->
            val data = result.data?.data
            // With no data, the in-memory entity and the cache are left as they were and only the
            // error message is passed on.
            if (data == null) {
                listener?.onError(result.errInfo.msg)
            } else {
                val entity = SuffixMetaEntity(data)
                remote = entity
                writeCache(appContext.appInfo.appId, data)
                // A mock set earlier wins over the fresh result in the callback, although the
                // fetched entity is still kept in memory and in the cache.
                listener?.onSuccess(mock ?: entity)
            }
        }.start()
    }

    override fun requestSuffixMeta() {
        getRemoteImmediately(object : SuffixMetaListener {
            override fun onSuccess(entity: SuffixMetaEntity?) {}

            override fun onError(msg: String?) {
                BdpLogger.w(TAG, "request suffix meta fail", msg)
            }
        })
    }

    override fun mockSuffixMeta(mockParam: JSONObject?): JSONObject? {
        // A null mockParam clears the mock. The return value is what get(true) now resolves: the
        // mock, else the fetched entity, else the cache, else an empty meta.
        mock = mockParam?.let { SuffixMetaEntity(it) }
        return get(true).json
    }

    override fun onDestroy() {}

    companion object {
        private const val TAG = "SuffixMetaService"
        private const val SP_NAME = "tma_suffix_meta"

        /** The meta an earlier launch of the app cached, or an empty meta. */
        @JvmStatic
        fun getLocalCacheMetaEntity(appId: String?): SuffixMetaEntity {
            return readCache(appId) ?: SuffixMetaEntity()
        }

        private fun readCache(appId: String?): SuffixMetaEntity? {
            if (appId.isNullOrEmpty()) return null
            val text = KVUtil.getSharedPreferences(BdpBaseApp.getApplication(), SP_NAME).getString(appId, null)
                ?: return null
            // Cached text that is not valid JSON is treated as no cache.
            return try {
                SuffixMetaEntity(JSONObject(text))
            } catch (e: Exception) {
                null
            }
        }

        private fun writeCache(appId: String?, data: JSONObject) {
            // Without an app id there is no key to store under, so nothing is written.
            if (appId.isNullOrEmpty()) return
            KVUtil.getSharedPreferences(BdpBaseApp.getApplication(), SP_NAME).edit()
                .putString(appId, data.toString()).apply()
        }
    }
}
