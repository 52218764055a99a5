/*
 * Reports one route's buffered points as an mp_page_timeline event. The event carries the route_id
 * and the points serialized to a JSON string.
 */
package com.tt.miniapp.report.pagetimeline

import com.tt.miniapp.event.Event
import org.json.JSONArray

internal class PageTimelineFlushEvent(
    private val routeId: String
): () -> Unit {

    override fun invoke() = flushEvent()

    private fun flushEvent() {
        val routeData: JSONArray? = synchronized(PageTimeline.mPointsMap) {
            PageTimeline.mPointsMap[routeId]?.run {
                // Hands back the old array and installs an empty one while holding the lock, so a
                // later flush does not send the same points again.
                data.also {
                    data = JSONArray()
                }
            }
        }
        if (routeData == null || routeData.length() == 0) {
            return
        }
        Event.builder(
            "mp_page_timeline",
            null, null, null).kv(
            "route_id", routeId
        ).kv(
            "points", routeData.toString()
        ).flush()
    }
}
