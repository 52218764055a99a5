package com.tt.miniapp.service.suffixmeta

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

/** The app's suffix meta, fetched from the platform at launch and cached by app id. */
abstract class SuffixMetaServiceInterface(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

    interface SuffixMetaListener {
        fun onSuccess(entity: SuffixMetaEntity?)

        fun onError(msg: String?)
    }

    /** The meta of this launch, else the cached one, else an empty meta. */
    fun get(): SuffixMetaEntity = get(true)

    /** As get(); useLocalCache false skips the cache of an earlier launch. */
    abstract fun get(useLocalCache: Boolean): SuffixMetaEntity

    /** The meta of this launch (or, with useLocalCache, of an earlier one); null when none is known. */
    abstract fun getOrNull(useLocalCache: Boolean): SuffixMetaEntity?

    /** Fetches the meta now; the listener gets the fetched meta or the error. */
    abstract fun getRemoteImmediately(listener: SuffixMetaListener?)

    /** Starts the launch's fetch. */
    abstract fun requestSuffixMeta()

    /** A mock meta replaces the fetched one until null is passed; returns the meta now in force. */
    abstract fun mockSuffixMeta(mockParam: JSONObject?): JSONObject?
}
