/*
 * Records launch milestones of a mini-app route as JSON points and reports them as an
 * "mp_page_timeline" event. Each routeId maps to a JSONArray that routeStart or schemaError
 * creates; the other callbacks append a point only while an entry exists and otherwise just log.
 * Appends happen in tasks posted through the thread service's runOnWorkerSingle, with the
 * timestamp taken on the calling thread first. flushPoints removes the array and reports it. With
 * success false a fresh empty array takes its place so later points are still collected; with
 * success true the routeId is gone and later callbacks are ignored.
 */
package com.bytedance.bdp.bdpplatform.pagetimeline

import android.util.Log
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.defaults.event.BdpLoadFailedType
import com.bytedance.bdp.serviceapi.defaults.event.BdpPageTimelineService
import com.bytedance.bdp.serviceapi.defaults.event.BdpRouteType
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class PageTimelineHost : BdpPageTimelineService {
    /**
     * Keyed by routeId. Access goes through synchronized(pointsMap), so the check-then-insert in
     * routeStart and the remove-then-reinsert in flushPoints each happen as one step.
     */
    private val pointsMap = ConcurrentHashMap<String /*routeId*/, JSONArray/*points*/>()
    /**
     * Ends collection for the route without adding a closing point: the array is removed and
     * reported, so later callbacks for this routeId only log.
     */
    override fun launchSuccess(routeId: String) {
        flushPoints(routeId, true)
    }

    override fun bdpPluginReady(routeId: String, duration: Long) {
        // The array is looked up on the caller's thread, so the point goes into whichever array is
        // mapped at call time, even if a flush swaps that array before the task runs.
        val points = synchronized(pointsMap) { pointsMap[routeId] }
        points?.run {
            // Time is read before posting, so the point records when the callback happened rather
            // than when the worker ran the task.
            val time = System.currentTimeMillis()
            BdpManager.getInst().getService(BdpThreadService::class.java).runOnWorkerSingle {
                put(JSONObject().apply {
                    put("name", "na_bdp_plugin_ready")
                    put("timestamp", time)
                    put("params", JSONObject().apply {
                        put("duration", duration)
                    })
                })
            }
        } ?: Log.i("PageTimeLineHost", "bdpPluginReady no routeId:$routeId exist")

    }

    override fun ttWebViewDownload(routeId: String, duration: Long) {
        val points = synchronized(pointsMap) { pointsMap[routeId] }
        points?.run {
            val time = System.currentTimeMillis()
            BdpManager.getInst().getService(BdpThreadService::class.java).runOnWorkerSingle {
                put(JSONObject().apply {
                    put("name", "na_bdp_download_ttwebview")
                    put("timestamp", time)
                    put("params", JSONObject().apply {
                        put("duration", duration)
                    })
                })
            }
        } ?: Log.i("PageTimeLineHost", "ttWebViewDownload no routeId:$routeId exist")
    }

    /**
     * Runs on the worker and reports only a non-empty array; a missing entry or an empty array
     * sends nothing. Example: an array holding one route-start point, flushed with success false,
     * yields an event with one point, and the routeId then maps to a new empty array.
     */
    private fun flushPoints(routeId: String, success: Boolean) {
        BdpManager.getInst().getService(BdpThreadService::class.java).runOnWorkerSingle {
            val points = synchronized(pointsMap) {
                // The reinsertion happens under the same lock as the removal, so no other caller
                // sees the routeId as absent in between.
                pointsMap.remove(routeId)?.apply {
                    if (!success) {
                        pointsMap[routeId] = JSONArray()//保留埋点，等待下次路由
                    }
                }
            }
            if (points != null && points.length() != 0) {
                EventBuilder.create("mp_page_timeline", null)
                    .addParam("route_id", routeId)
                    .addParam("points", points.toString())
                    .addParam("_param_for_special", "micro_app")
                    .flush()
            }
        }
    }

    /**
     * 采集完成并上报
     */
    private fun collectEnd(routeId: String, reason: String, subReason: String) {
        val points = synchronized(pointsMap) { pointsMap[routeId] }
        points?.run {
            val time = System.currentTimeMillis()
            BdpManager.getInst().getService(BdpThreadService::class.java).runOnWorkerSingle {
                put(JSONObject().apply {
                    put("name", "na_collect_end")
                    put("timestamp", time)
                    put("params", JSONObject().apply {
                        put("reason", reason)
                        put("sub_reason", subReason)
                    })
                })
                // This is called from inside the worker task, so the flush is posted only after
                // the collect-end point has been appended.
                flushPoints(routeId, true)
            }
        } ?: Log.i("PageTimeLineHost", "collectEnd no routeId:$routeId exist")
    }

    override fun loadFailed(routeId: String, type: BdpLoadFailedType, msg: String) {
        val points = synchronized(this.pointsMap) { this.pointsMap[routeId] }
        points?.run {
            val time = System.currentTimeMillis()
            BdpManager.getInst().getService(BdpThreadService::class.java).runOnWorkerSingle {
                put(JSONObject().apply {
                    put("name", "na_load_failed")
                    put("timestamp", time)
                    put("params", JSONObject().apply {
                        put("error_msg", msg)
                    })
                    put("common", JSONObject().apply {
                        put("na_failed_type", type.name)
                    })
                })
            }
            // The failure point's task is posted first. collectEnd then appends a closing point
            // with reason "error" and the failure type name as sub-reason, and finishes the route
            // with a success flush, removing the routeId.
            collectEnd(routeId, "error", type.name)
        } ?: Log.i("PageTimeLineHost", "loadFailed no routeId:$routeId exist")
    }

    /**
     * Route type and start mode go under "common", not "params", unlike the duration-style points.
     */
    override fun openActivity(routeId: String, startModel: String, routeType: BdpRouteType) {
        val points = synchronized(this.pointsMap) { this.pointsMap[routeId] }
        points?.run {
            val time = System.currentTimeMillis()
            BdpManager.getInst().getService(BdpThreadService::class.java).runOnWorkerSingle {
                put(JSONObject().apply {
                    put("name", "na_bdp_open_activity")
                    put("timestamp", time)
                    put("common", JSONObject().apply {
                        put("na_bdp_route_type", routeType.name)
                        put("na_start_mode", startModel)
                    })
                })
            }
        } ?: Log.i("PageTimeLineHost", "openActivity no routeId:$routeId exist")
    }

    override fun routeStart(routeId: String, schemaInfo: SchemaInfo, timestamp: Long) {
        val points = synchronized(this.pointsMap) {
            // A routeId that already has an entry is ignored, so a repeated start adds no point
            // and keeps the existing array.
            if (pointsMap.containsKey(routeId)) return
            JSONArray().also {//第一条路由采集
                pointsMap[routeId] = it
            }
        }
        BdpManager.getInst().getService(BdpThreadService::class.java)
            .runOnWorkerSingle {
                // The caller-supplied timestamp is used here instead of the current time. bdpLog
                // fields are read with opt, so a missing key or a null bdpLog stores null for that
                // entry.
                points.put(JSONObject().apply {
                    put("name", "na_route_start")
                    put("timestamp", timestamp)
                    put("common", JSONObject().apply {
                        put("na_mp_id", schemaInfo.appId)
                        put(
                            "na_schema_start_page",
                            schemaInfo.startPage ?: ""
                        )
                        put("na_scene", schemaInfo.scene)
                        put("na_launch_from", schemaInfo.launchFrom)
                        put("na_location", schemaInfo.location)
                        put(
                            "na_entrance_from",
                            schemaInfo.bdpLog?.opt("entrance_form")
                        )
                        put(
                            "na_enter_from_merge",
                            schemaInfo.bdpLog?.opt("enter_from_merge")
                        )
                        put(
                            "na_enter_position",
                            schemaInfo.bdpLog?.opt("enter_position")
                        )
                        put("na_mp_type", schemaInfo.mpType)
                    })
                })
                // Reports the route-start point right away and leaves an empty array under the
                // routeId for the points that follow.
                flushPoints(routeId, false)
            }
    }

    override fun schemaError(routeId: String, timestamp: Long, schema: String) {
        val points = synchronized(this.pointsMap) {
            // Same early return as routeStart: a schema error for a route that already has an
            // entry records nothing and does not call loadFailed.
            if (pointsMap.containsKey(routeId)) return
            JSONArray().also {
                pointsMap[routeId] = it
            }
        }
        BdpManager.getInst().getService(BdpThreadService::class.java)
            .runOnWorkerSingle {
                points.put(JSONObject().apply {
                    put("name", "na_route_start")
                    put("timestamp", timestamp)
                })
            }
        // No success-false flush happens here, so the route-start point stays in the array and is
        // reported with the failure and closing points when loadFailed reaches collectEnd.
        loadFailed(routeId, BdpLoadFailedType.SchemaError, "invalid schema\uff1a$schema")
    }

    override fun schemaReplace(
        routeId: String,
        success: Boolean,
        duration: Long,
        msg: String,
        schema: SchemaInfo
    ) {
        // Only a successful replace adds a "common" block. It holds the replaced start page, or an
        // empty string when startPage is null.
        val points = synchronized(pointsMap) { pointsMap[routeId] }
        points?.run {
            val time = System.currentTimeMillis()
            BdpManager.getInst().getService(BdpThreadService::class.java).runOnWorkerSingle {
                put(JSONObject().apply {
                    put("name", "na_bdp_schema_replace")
                    put("timestamp", time)
                    put("params", JSONObject().apply {
                        put("duration", duration)
                        put("success", success)
                        put("msg", msg)
                    })
                    if (success) {//schema replace success will reset common data.
                        put("common", JSONObject().apply {
                            put("na_schema_start_page", schema.startPage ?: "")
                        })
                    }
                })
            }
        } ?: Log.i("PageTimeLineHost", "schemaReplace no routeId:$routeId exist")
    }
}
