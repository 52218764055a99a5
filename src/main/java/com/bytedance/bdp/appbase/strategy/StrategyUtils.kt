/*
 * Turns a JSONArray into a string list, returning an empty list for a null array.
 */
package com.bytedance.bdp.appbase.strategy

import com.bytedance.bdp.appbase.base.log.BdpLogger
import org.json.JSONArray

object StrategyUtils {
  private const val TAG = "StrategyUtils"

  @JvmStatic
  fun jsonArray2StringList(jsonArray: JSONArray?): List<String> {
    val list = mutableListOf<String>()
    if (jsonArray == null) {
      return list
    }
    try {
      for (i in 0 until jsonArray.length()) {
        // Entries for which optString yields null are skipped; if reading throws, the error is
        // logged and the entries read so far are returned.
        jsonArray.optString(i, null)?.let { list.add(it) }
      }
    } catch (e: Exception) {
      BdpLogger.e(TAG, e)
    }
    return list
  }
}
