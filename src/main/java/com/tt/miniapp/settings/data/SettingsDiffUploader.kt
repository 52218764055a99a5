/*
 * Compares two settings snapshots and reports which top-level keys changed to monitoring.
 * mpUploadDiff hands the work to an IO pool task. In that task getDiffKeys builds the list of
 * changed keys, and uploadDiffKeys logs it and sends one event carrying the keys and their count.
 * The event goes to the host monitor service when one is registered and to BdpAppMonitor in every
 * case. An empty diff sends nothing.
 */
package com.tt.miniapp.settings.data

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.monitor.BdpHostMonitorService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject

object SettingsDiffUploader {

  private const val TAG = "SettingsDiffUploader"
  private const val SERVICE_DIFF_MONITOR = "settings_diff_monitor"
  private const val CALLER_NAME = "iron_man"

  /**
   * Returns at once; the comparison runs later on an IO thread and reads both objects then, not at
   * call time.
   */
  fun mpUploadDiff(oldSettings: JSONObject, newSettings: JSONObject) {
    BdpPool.execute(BdpTask.TaskType.IO) {
      uploadDiffKeys(getDiffKeys(newSettings, oldSettings), BdpAppInfoUtil.getInstance().getUpdateVersionCode())
    }
  }

  /**
   * Only keys of newData are visited, so a key present only in oldData is never reported. A key
   * missing from oldData reads as null, whose string "null" differs from most new values, so such
   * a key is reported.
   */
  private fun getDiffKeys(newData: JSONObject, oldData: JSONObject): List<String> {
    return mutableListOf<String>().apply {
      val keysIterator = newData.keys()
      keysIterator.forEach { key ->
        try {
          val value: Any? = newData.opt(key)
          val oldValue: Any? = oldData.opt(key)
          val valueStr = value.toString()
          val oldValueStr = oldValue.toString()
          var isJsonEqual = false
          // Nested objects are compared as Gson trees, whose member comparison ignores key order:
          // {"a":1,"b":2} and {"b":2,"a":1} differ as strings but count as equal. If parsing
          // throws, the string comparison below decides.
          if (value is JSONObject && oldValue is JSONObject) {
            try {
              isJsonEqual = JsonParser().parse(valueStr) as JsonObject == JsonParser().parse(oldValueStr) as JsonObject
            } catch (e: Exception) {
              // fall back to plain string comparison
            }
          }
          if (!isJsonEqual && !TextUtils.equals(valueStr, oldValueStr)) {
            add(key)
          }
        } catch (e: Exception) {
          // A failure on one key skips only that key; the loop goes on with the rest.
          BdpLogger.e(TAG, "settings diff fail: ", e)
        }
      }
    }
  }

  private fun uploadDiffKeys(diffKeys: List<String>?, curUpdateVersionCode: String) {
    // Null or empty input only logs; no monitor event is sent.
    if (diffKeys.isNullOrEmpty()) {
      BdpLogger.i(TAG, "no diff keys")
    } else {
      val diffKeysList = diffKeys.toList()
      // The update version code is part of the log tag, so each version logs under its own tag.
      BdpLogger.i("${CALLER_NAME}_settings_diff_key_$curUpdateVersionCode", diffKeysList.toString())
      val monitorObject = JSONObject()
      val metricObject = JSONObject()
      // If a put throws, the objects are still sent with whatever they already hold.
      try {
        monitorObject.put("${CALLER_NAME}_settings_diff_keys", diffKeysList)
        metricObject.put("${CALLER_NAME}_settings_diff_count", diffKeysList.size)
      } catch (e: JSONException) {
        BdpLogger.i(TAG, "json put error")
      }
      val service = BdpManager.getInst().getService(BdpHostMonitorService::class.java)
      BdpLogger.i(TAG, "monitorObject: $monitorObject")
      BdpLogger.i(TAG, "metricObject: $metricObject")
      if (service != null) {
        service.monitorEvent(SERVICE_DIFF_MONITOR, monitorObject, metricObject, JSONObject())
      } else {
        BdpLogger.i(TAG, "BdpHostMonitorService impl is null.")
      }
      // Sent whether or not the host service exists, so with a host service present the same event
      // is reported twice.
      BdpAppMonitor.event(null, SERVICE_DIFF_MONITOR, monitorObject, metricObject, JSONObject())
    }
  }
}
