/*
 * Measures how long a route takes. recordRouteId stores the elapsed-realtime start under the route
 * id, and getRouteDuration later removes that entry and returns the time passed since then. Both
 * methods lock the shared map, so they may be called from different threads.
 */
package com.tt.miniapp.event

import android.os.SystemClock
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.HashMap

object PluginRouteRecorder {
    private val routeIds: HashMap<String, Long> = HashMap()

    fun recordRouteId(routeId: String) {
        if (PatchProxy.proxy(
                arrayOf(routeId),
                this,
                changeQuickRedirect,
                false,
                72815
            ).isSupported
        ) {
            return
        }
        synchronized(this.routeIds) {
            // Recording the same id again overwrites the earlier start time.
            this.routeIds[routeId] = SystemClock.elapsedRealtime()
            Unit
        }
    }

    // Returns -1 when the route was never recorded; the entry is consumed
    fun getRouteDuration(routeId: String?): Long {
        val result = PatchProxy.proxy(
            arrayOf(routeId),
            this,
            changeQuickRedirect,
            false,
            72816
        )
        if (result.isSupported) {
            return result.result as Long
        }
        if (routeId == null) {
            return -1
        }
        // Removing the entry under the lock means each recording yields a duration at most once; a
        // second call returns -1.
        val startTime: Long =
            synchronized(this.routeIds) { this.routeIds.remove(routeId) } ?: return -1
        // For example, a start of 5000 and a current time of 5300 give 300 ms.
        return SystemClock.elapsedRealtime() - startTime
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
