package com.tt.miniapp.event.remedy

import android.content.Context
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.event.Event
import com.tt.miniapp.mmkv.KVUtil
import org.json.JSONObject

/**
 * Events that could not be sent when they happened (the process was going away) are saved and
 * sent at the next start.
 */
object InnerEventHandler {
    private const val STORE = "inner_event_remedy"

    private fun store(context: Context) = KVUtil.getSharedPreferences(context, STORE)

    private fun context(): Context? =
        BdpManager.getInst().getService(BdpContextService::class.java)?.hostApplication

    /** Keeps the event to send at the next start. */
    @JvmStatic
    fun saveEvent(eventName: String, params: JSONObject?) {
        val context = context() ?: return
        val saved = JSONObject().put("name", eventName).put("params", params ?: JSONObject())
        store(context).edit().putString(System.nanoTime().toString(), saved.toString()).apply()
    }

    /** Sends the saved events and forgets them. */
    @JvmStatic
    fun checkAndReportSavedEvents() {
        val context = context() ?: return
        val prefs = store(context)
        val saved = prefs.all
        if (saved.isEmpty()) return
        prefs.edit().clear().apply()
        for (value in saved.values) {
            val event = try {
                JSONObject(value as String)
            } catch (e: Exception) {
                continue
            }
            Event.builder(event.optString("name")).addKVJsonObject(event.optJSONObject("params")).flush()
        }
    }
}
