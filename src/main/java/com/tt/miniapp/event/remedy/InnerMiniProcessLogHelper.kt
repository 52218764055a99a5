package com.tt.miniapp.event.remedy

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.event.BdpEventService
import org.json.JSONObject

/**
 * Events the mini-program process sends to the host's log: while the host's event service is not there yet,
 * they are kept (InnerEventHandler) instead of lost, and the caller is told they were handled.
 */
object InnerMiniProcessLogHelper {
    @JvmStatic
    fun innerHandleEventLog(eventName: String?, params: JSONObject?): Boolean {
        if (eventName.isNullOrEmpty()) return true
        if (BdpManager.getInst().getService(BdpEventService::class.java) != null) return false
        InnerEventHandler.saveEvent(eventName, params)
        return true
    }
}
