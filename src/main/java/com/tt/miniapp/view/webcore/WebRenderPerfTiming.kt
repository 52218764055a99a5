/*
 * Collects wall-clock millisecond timestamps for render milestones and serializes them as a JSON
 * string; stages not yet recorded stay 0.
 */
package com.tt.miniapp.view.webcore

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class WebRenderPerfTiming {
  /**
   * Set once, when the object is built.
   */
  val tsCreateRender: Long = System.currentTimeMillis()

  var tsUpdateRouteParam: Long = 0

  var tsFirstPaint: Long = 0

  var tsLcp: Long = 0

  fun toJSONStr(): String {
    val patchRes: PatchProxyResult =
        PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
        false,
        78630
    )
    if (patchRes.isSupported) {
      return patchRes.result as String
    }
    val json: JSONObject = JSONObject()
    json.put("create_render", tsCreateRender)
    json.put("update_route_param", tsUpdateRouteParam)
    json.put("fp", tsFirstPaint)
    json.put("lcp", tsLcp)
    return json.toString()
  }

  /**
   * Route params and first paint are stamped with the current time, and arg is ignored for them.
   * LCP instead stores the caller-supplied arg. Other types are ignored, and repeat calls
   * overwrite the earlier value.
   */
  fun onPerformanceTiming(type: Int, arg: Long = 0L) {
    val patchRes: PatchProxyResult =
        PatchProxy.proxy(
            arrayOf<Any>(
                type,
                arg
            ),
            this,
            changeQuickRedirect,
        false,
        78631
    )
    if (!patchRes.isSupported) {
      val time: Long = System.currentTimeMillis()

      when (type) {
        UPDATE_ROUTE_PARAMS -> tsUpdateRouteParam = time
        FP -> {
          tsFirstPaint = time
        }
        LCP -> {
          tsLcp = arg
        }
      }
    }
  }

  companion object {
    const val UPDATE_ROUTE_PARAMS = 1

    const val FP = 2

    const val LCP = 3

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? =
        null
  }
}
