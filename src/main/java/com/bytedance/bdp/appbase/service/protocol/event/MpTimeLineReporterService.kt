package com.bytedance.bdp.appbase.service.protocol.event

import android.os.SystemClock
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

/**
 * The mini app's launch timeline: named points with wall time, boot-elapsed time and extra data,
 * gathered from the native side and the JS side and sent as one timeline.
 */
abstract class MpTimeLineReporterService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    companion object {
        /** The timeline type of a point added without one: every timeline. */
        const val TYPE_ALL = 16777215
    }

    /** Whether the JS side should trace its own points (sent to JS as its "trace" flag). */
    abstract val isJsEnableTrace: Boolean

    /** Adds a point of the given timeline type; [notClear] keeps it when the gathered points are cleared. */
    abstract fun addPoint(name: String, tlType: Int, timestamp: Long, cpuTime: Long, extra: JSONObject?, notClear: Boolean)

    open fun addPoint(name: String, timestamp: Long, cpuTime: Long, extra: JSONObject?) {
        addPoint(name, TYPE_ALL, timestamp, cpuTime, extra, false)
    }

    open fun addPoint(name: String, extra: JSONObject?) {
        addPoint(name, System.currentTimeMillis(), SystemClock.elapsedRealtime(), extra)
    }

    open fun addPoint(name: String) {
        addPoint(name, null)
    }

    /** Sends points the JS side collected (a JSON array string) as they are. */
    abstract fun sendPointsDirectly(points: String)

    /** The JS side has finished collecting: sends what was gathered. */
    abstract fun sendJsEndCollectPoints()

    abstract fun onAppCreate()

    abstract fun onAppInfoInited()

    abstract fun onActivityCreated()

    abstract fun onDomReady()

    /** The page had its first meaningful paint. */
    abstract fun onFMP()

    /** Builds the extra data of a point. */
    class ExtraBuilder {
        private val json = JSONObject()

        fun kv(key: String, value: Any?): ExtraBuilder {
            json.put(key, value)
            return this
        }

        fun build(): JSONObject = json
    }
}
