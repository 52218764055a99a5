package com.tt.miniapp.favorite

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.event.Event

/**
 * The result of adding the mini program to the user's favorites, as an event.
 */
object FavoriteEvent {
    @JvmStatic
    fun onCollectResult(appContext: BdpAppContext?, succeed: Boolean) {
        Event.builder("mp_collect_result", appContext, null, null).kv("result_type", if (succeed) "success" else "fail").flush()
    }
}
