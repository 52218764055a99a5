/*
 * Both lists are guarded by the lock on points: points empties on each send, while keptPoints
 * never does. Lifecycle hooks and JS both add points, and onDomReady and sendJsEndCollectPoints
 * both flush, so whichever flushes second sends only what came in between.
 */
package com.tt.miniapp.report.timeline

import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import org.json.JSONArray
import org.json.JSONObject

/**
 * Gathers the launch timeline's points and, once the first page is ready or the JS side ends its
 * collection, sends them with the points JS collected as one "mp_timeline" app event. Points
 * added as not-clear stay for the next send too.
 */
class MpTimeLineReporterImpl(context: BdpAppContext) : MpTimeLineReporterService(context) {
    private val points = ArrayList<JSONObject>()
    /**
     * Never cleared, so each kept point heads every later send.
     */
    private val keptPoints = ArrayList<JSONObject>()

    override val isJsEnableTrace: Boolean
        get() = SettingsDAO.getBoolean(appContext.applicationContext, false, Settings.TT_TIMELINE_SWITCH, Settings.TimeLineSwitch.SWITCH)

    override fun addPoint(name: String, tlType: Int, timestamp: Long, cpuTime: Long, extra: JSONObject?, notClear: Boolean) {
        val point = JSONObject().put("name", name).put("type", tlType).put("timestamp", timestamp)
            .put("cpu_time", cpuTime).put("extra", extra)
        synchronized(points) { (if (notClear) keptPoints else points).add(point) }
    }

    override fun sendPointsDirectly(points: String) {
        try {
            // A malformed string throws here, before any add; an element that is not an object
            // throws mid-loop, leaving the elements before it in points.
            val array = JSONArray(points)
            synchronized(this.points) {
                for (i in 0 until array.length()) this.points.add(array.getJSONObject(i))
            }
        } catch (e: Exception) {
            BdpLogger.e(TAG, "bad js points", e)
        }
    }

    override fun sendJsEndCollectPoints() {
        flush()
    }

    override fun onAppCreate() {
        addPoint("app_create")
    }

    override fun onAppInfoInited() {
        addPoint("app_info_inited")
    }

    override fun onActivityCreated() {
        addPoint("activity_created")
    }

    override fun onFMP() {
        addPoint("fmp")
    }

    override fun onDomReady() {
        flush()
    }

    private fun flush() {
        val all = JSONArray()
        synchronized(points) {
            // With no new points there is no event, even if keptPoints has some. Example: kept [a]
            // and points [b, c] send [a, b, c]; a later flush of [d] sends [a, d].
            if (points.isEmpty()) return
            keptPoints.forEach { all.put(it) }
            points.forEach { all.put(it) }
            points.clear()
        }
        // Sent outside the lock, so points added meanwhile go into the next batch.
        BdpAppEvent.Builder("mp_timeline", appContext.appInfo).kv("points", all.toString()).flush()
    }

    companion object {
        private const val TAG = "MpTimeLineReporterImpl"
    }
}
