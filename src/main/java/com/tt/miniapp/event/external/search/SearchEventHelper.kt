package com.tt.miniapp.event.external.search

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.event.Event
import com.tt.miniapp.event.InnerEventNameConst
import com.tt.miniapp.event.InnerEventParamKeyConst
import com.tt.miniapphost.util.ElapsedTimer

/**
 * The search page's events for a mini program opened from search results ("load_detail"): sent only when the
 * launch came from search, with the search params the schema's bdp_log carries.
 */
object SearchEventHelper {
    private var fromSearch = false
    private var searchParams: Any? = null
    private var loadStart: ElapsedTimer? = null

    @JvmStatic
    fun init(launchFrom: String?, schemaInfo: SchemaInfo?) {
        fromSearch = launchFrom?.contains("search") == true
        searchParams = schemaInfo?.bdpLog?.opt(InnerEventParamKeyConst.PARAMS_SEARCH_PARAMS)
    }

    @JvmStatic
    fun onLoadStart(appContext: BdpAppContext?) {
        loadStart = ElapsedTimer.start()
    }

    @JvmStatic
    fun onRelaunched(appContext: BdpAppContext?) = onLoadStart(appContext)

    /** The reason of a failure on the client side, as the search page tells them from server ones. */
    @JvmStatic
    fun failReasonClient(reason: String): String = "client_$reason"

    @JvmStatic
    fun loadDetailEvent(appContext: BdpAppContext?, isDomReady: Boolean, isBlank: Boolean, duration: Long, loadSuccess: Int, failReason: String?) {
        if (!fromSearch) return
        Event.builder(InnerEventNameConst.EVENT_EXTERNAL_SEARCH_LOAD_DETAIL, appContext, null, null)
            .kv(InnerEventParamKeyConst.PARAMS_IS_DOMREADY, isDomReady)
            .kv(InnerEventParamKeyConst.PARAMS_IS_BLANK, isBlank)
            .kv(InnerEventParamKeyConst.PARAMS_LOAD_TIME, duration)
            .kv(InnerEventParamKeyConst.PARAMS_LOAD_SUCCESS, loadSuccess)
            .kv("fail_reason", failReason)
            .kv("since_load_start", loadStart?.sinceStart ?: duration)
            .kv(InnerEventParamKeyConst.PARAMS_SEARCH_PARAMS, searchParams)
            .flush()
    }
}
