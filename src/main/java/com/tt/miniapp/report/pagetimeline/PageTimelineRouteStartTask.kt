/*
 * Records the route-start point that opens a page timeline. It is stamped with bdpOpenTime instead
 * of the current time, and its common section copies launch details from schemaInfo along with the
 * route type label.
 */
package com.tt.miniapp.report.pagetimeline

import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import org.json.JSONArray
import org.json.JSONObject

class PageTimelineRouteStartTask(private val bdpOpenTime: Long,
                                 private val schemaInfo: SchemaInfo,
                                 private val routeType: RouteType,
                                 private val pointArr: JSONArray
) : () -> Unit {
    override fun invoke() {
        val point = JSONObject()
        point.put("name", "na_route_start")
        point.put("timestamp", bdpOpenTime)

        val commonObj = JSONObject()
        point.put("common", commonObj)

        commonObj.put("na_mp_id", schemaInfo.appId)
        // This is the label such as "coldBoot", not the Kotlin object name.
        commonObj.put("na_route_type", routeType.name)
        // A missing start page is written as an empty string, so this key is always present.
        commonObj.put("na_schema_start_page", schemaInfo.startPage ?: "")
        commonObj.put("na_scene", schemaInfo.scene)
        commonObj.put("na_launch_from", schemaInfo.launchFrom)
        commonObj.put("na_location", schemaInfo.location)
        // These three values come from opt, so a missing bdpLog or key gives null, and org.json's
        // put then removes the key instead of storing it.
        commonObj.put("na_entrance_from", schemaInfo.bdpLog?.opt("entrance_form"))
        commonObj.put("na_enter_from_merge", schemaInfo.bdpLog?.opt("enter_from_merge"))
        commonObj.put("na_enter_position", schemaInfo.bdpLog?.opt("enter_position"))
        commonObj.put("na_mp_type", schemaInfo.mpType)

        pointArr.put(point)
    }
}
