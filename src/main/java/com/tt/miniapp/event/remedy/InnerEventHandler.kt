package com.tt.miniapp.event.remedy

import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.event.BdpEventService
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the events that arrive before the host's event service is there, and sends them once it is
 * (checkAndReportSavedEvents, at start-up).
 */
object InnerEventHandler {
    private const val SP_NAME = "tma_saved_inner_events"
    private const val KEY = "events"
    private const val MAX_SAVED = 100

    private fun sp() = BdpBaseApp.getApplication().getSharedPreferences(SP_NAME, 0)

    @JvmStatic
    @Synchronized
    fun saveEvent(eventName: String, params: JSONObject?) {
        val events = runCatching { JSONArray(sp().getString(KEY, "[]")) }.getOrDefault(JSONArray())
        if (events.length() >= MAX_SAVED) return
        events.put(JSONObject().put("name", eventName).put("params", params ?: JSONObject()))
        sp().edit().putString(KEY, events.toString()).apply()
    }

    @JvmStatic
    @Synchronized
    fun checkAndReportSavedEvents() {
        val service = BdpManager.getInst().getService(BdpEventService::class.java) ?: return
        val events = runCatching { JSONArray(sp().getString(KEY, "[]")) }.getOrDefault(JSONArray())
        if (events.length() == 0) return
        sp().edit().remove(KEY).apply()
        for (i in 0 until events.length()) {
            val event = events.optJSONObject(i) ?: continue
            service.sendEventV3(event.optString("name"), event.optJSONObject("params"))
        }
    }
}
