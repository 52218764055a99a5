package com.tt.miniapphost.event

import com.bytedance.bdp.appbase.base.log.BdpLogger
import org.json.JSONObject
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Sends the mini-program's events to the host's event log (V3, and V1 with category/tag/label).
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun logEvent(eventName: String, params: JSONObject?) {
        inner?.logEventV3(eventName, params?.toString())
    }

    @JvmStatic
    fun sendLogV1(category: String?, tag: String?, label: String?, type: Long, version: Long, params: JSONObject?) {
        // The host log takes V1 events as its V3 ones with the V1 fields in the params.
        val json = JSONObject(params?.toString() ?: "{}")
        json.put("category", category).put("tag", tag).put("label", label).put("value", type).put("ext_value", version)
        BdpLogger.d("AppLifecycleReporter", "sendLogV1", tag, label)
        inner?.logEventV3(tag ?: "", json.toString())
    }
}
