/*
 * Serializes a switch update: toJson writes main_switch and a switches array holding each
 * SwitchPostItem's tpl_id/accept object in list order. validate always returns null.
 */
package com.bytedance.bdp.network.request

import org.json.JSONArray
import org.json.JSONObject

/**
 * SwitchPostBody 是一个用于序列化数据的结构体。
 */

class SwitchPostBody(
    val mainSwitch: Boolean,
    val switches: List<SwitchPostItem>,
) {

    class SwitchPostItem(
        val tplid: String,
        val accept: Boolean,
    ) {
        fun toJson(): JSONObject {
            return JSONObject().apply {
                put("tpl_id", tplid)
                put("accept", accept)
            }
        }
    }

    fun validate(): String? {
        return null
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("main_switch", mainSwitch)
            // An empty switches list still yields an empty array, so the switches key is always
            // written.
            val switchList = JSONArray()
            switches.forEach { switchItem ->
                switchList.put(switchItem.toJson())
            }
            put("switches", switchList)
        }
    }

}
