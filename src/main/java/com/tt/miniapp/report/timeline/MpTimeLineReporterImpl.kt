package com.tt.miniapp.report.timeline

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.tt.miniapp.event.Event
import org.json.JSONArray
import org.json.JSONObject

/**
 * The launch timeline of a mini program: points (name, type, time, cpu time, extra) are kept until the JS side
 * ends its collection, then sent as one mp_timeline event; points the JS side collected itself go out directly.
 * The JS side traces only in debug builds.
 */
class MpTimeLineReporterImpl(context: BdpAppContext) : MpTimeLineReporterService(context) {
    private val cache = TLPointCache()

    override val isJsEnableTrace: Boolean
        get() = DebugUtil.debug()

    override fun addPoint(name: String, tlType: Int, timestamp: Long, cpuTime: Long, extra: JSONObject?, notClear: Boolean) {
        val point = TLPoint(name).apply {
            this.tlType = tlType
            this.extra = (extra ?: JSONObject()).put("timestamp", timestamp).put("cpu_time", cpuTime)
        }
        if (notClear) cache.addNoClearPoint(point) else cache.addPoint(point)
    }

    override fun sendPointsDirectly(points: String) {
        Event.builder("mp_timeline", appContext, null, null).kv("points", points).flush()
    }

    override fun sendJsEndCollectPoints() {
        val points = JSONArray()
        for (p in cache.getPoints()) {
            points.put(JSONObject().put("name", p.name).put("type", p.tlType).put("extra", p.extra))
        }
        cache.clear()
        sendPointsDirectly(points.toString())
    }

    override fun onAppCreate() = addPoint("app_create")

    override fun onAppInfoInited() = addPoint("app_info_inited")

    override fun onActivityCreated() = addPoint("activity_created")

    override fun onDomReady() = addPoint("dom_ready")
}
