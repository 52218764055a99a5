package com.bytedance.bdp.appbase.launchoption.contextservice.entity

import org.json.JSONObject

/**
 * 本数据是小程序的冷启动参数
 */
data class ColdLaunchOptionEntity(
    var path: String? = null,
    var query: String? = null,
    var scene: String? = null,
    var subScene: String? = null,
    var shareTicket: String? = null,
    var groupId: String? = null,
    var refererInfo: JSONObject? = null
)
