/*
 * Reports bridge call outcomes to the APM agent as monitor events. The two methods differ only in
 * event name; each first lets an installed patch take over the call.
 */
package com.bytedance.sdk.bridge.monitor

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.news.common.service.manager.EngineInstance
import com.bytedance.services.apm.api.IApmAgent
import org.json.JSONException
import org.json.JSONObject

object BridgeMonitor {

  // Hotfix hook: when a patch supports a method, the patched code runs instead of the body below.
  @JvmField
  var patchRedirect: ChangeQuickRedirect? = null

  @Throws(JSONException::class)
  fun reportSuccess(bridgeType: Int, statusMsg: String, category: JSONObject?, extraLog: JSONObject) {
    // A supported result means the patch has already run in place of this method, so the body is
    // skipped.
    if (PatchProxy.proxy(arrayOf(bridgeType, statusMsg, category, extraLog), this, patchRedirect, false, 38330).isSupported) {
      return
    }
    val name = JSONObject()
    // statusMsg becomes the key and bridgeType the value, so statusMsg "ok" with type 1 sends
    // {"ok":1}.
    name.put(statusMsg, bridgeType)
    val iApmAgent = EngineInstance.getService(IApmAgent::class.java)
    // With no APM service registered the report is dropped without error.
    if (iApmAgent != null) {
      iApmAgent.monitorEvent("component_bridge_sdk_monitor_success", name, category, extraLog)
    }
  }

  fun reportFailure(bridgeType: Int, statusMsg: String, category: JSONObject?, extraLog: JSONObject) {
    if (PatchProxy.proxy(arrayOf(bridgeType, statusMsg, category, extraLog), this, patchRedirect, false, 38331).isSupported) {
      return
    }
    val name = JSONObject()
    name.put(statusMsg, bridgeType)
    val iApmAgent = EngineInstance.getService(IApmAgent::class.java)
    if (iApmAgent != null) {
      // Same payload as reportSuccess under a different event name, so failures are recorded apart
      // from successes.
      iApmAgent.monitorEvent("component_bridge_sdk_monitor", name, category, extraLog)
    }
  }

}
