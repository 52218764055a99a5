/*
 * Invoking appends a na_meta_load_end point built from the meta info. It records where the meta
 * came from, the mini app's name and version, and, for network loads, how long the request took.
 */
package com.tt.miniapp.report.pagetimeline

import com.bytedance.bdp.app.miniapp.pkg.app.MetaSource
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import org.json.JSONArray
import org.json.JSONObject

internal class PageTimelineMetaLoadEnd(
    private val curTime: Long,
    private val metaInfo: MiniAppMetaInfo,
    private val pointArr: JSONArray
): () -> Unit {

    override fun invoke() = appendPoint()

    private fun appendPoint() {
        val json = JSONObject()
        json.put("name", "na_meta_load_end")
        json.put("timestamp", curTime)
        // request_duration is added only for a normal request served from the network. For
        // example, start 1000 and stop 1250 give 250.
        if (metaInfo.reqType == RequestType.normal && metaInfo.source == MetaSource.Net) {
            json.put("params", JSONObject().apply {
                put("request_duration", metaInfo.stopTimeStamp - metaInfo.startTimeStamp)
            })
        }
        json.put("common", JSONObject().apply {
            // Any non-normal request type reports memory. A normal request reports normal when it
            // came from the network and local for any other source.
            if (metaInfo.reqType == RequestType.normal) {
                if (metaInfo.source == MetaSource.Net) {
                    put("na_meta_source", "normal")
                } else {
                    put("na_meta_source", "local")
                }
            } else {
                put("na_meta_source", "memory")
            }
            put("na_mp_name", metaInfo.appName)
            put("na_mp_version", metaInfo.version)
        })
        pointArr.put(json)
    }

}
