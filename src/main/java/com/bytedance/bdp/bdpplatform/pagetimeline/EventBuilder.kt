package com.bytedance.bdp.bdpplatform.pagetimeline

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.event.BdpEventService
import org.json.JSONObject

/**
 * A platform event built up parameter by parameter and sent through the host's event service.
 */
class EventBuilder private constructor(private val eventName: String, params: JSONObject?) {
    private val params: JSONObject = params ?: JSONObject()

    fun addParam(key: String, value: Any?): EventBuilder = apply { params.put(key, value) }

    fun flush() {
        BdpManager.getInst().getService(BdpEventService::class.java)?.sendEventV3(eventName, params)
    }

    companion object {
        @JvmStatic
        fun create(eventName: String, params: JSONObject?): EventBuilder = EventBuilder(eventName, params)
    }
}
