/*
 * Parses a switch configuration response. SwitchConfigParser.parse reads the required "data"
 * object into MainSwitchConfig, whose parser reads "main_switch" and turns each element of the
 * optional "switches" array into a SwitchItem. Every parsed object keeps its source JSON in
 * _rawJson_, and absent optional keys stay null.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class SwitchConfigResponse(@JvmField val data: MainSwitchConfig, @JvmField val _rawJson_: JSONObject) {
    class MainSwitchConfig(@JvmField val _rawJson_: JSONObject) {
        @JvmField var mainSwitch: Long?  = null;
        @JvmField var switches: List<SwitchItem>?  = null;
        class SwitchItem(@JvmField val _rawJson_: JSONObject) {
            @JvmField var tplId: String?  = null;
            @JvmField var title: String?  = null;
            @JvmField var accept: Boolean?  = null;
            companion object SwitchItemParser {
                @Throws(Exception::class)
                fun parse(json: JSONObject): SwitchItem {
                    val r = SwitchItem(json)
                    r.accept = if (json.has("accept")) json.getBoolean("accept") else null // default null
                    r.title = json.optString("title", null) // default null
                    r.tplId = json.optString("tpl_id", null) // default null
                    return r
                }
            }
        }
        companion object MainSwitchConfigParser {
            @Throws(Exception::class)
            fun parse(json: JSONObject): MainSwitchConfig {
                val r = MainSwitchConfig(json)
                r.mainSwitch = if (json.has("main_switch")) json.getLong("main_switch") else null // default null
                // A missing array leaves switches null, while an empty array yields an empty list;
                // a single non-object element makes getJSONObject throw and aborts the whole
                // parse.
                val arr = json.optJSONArray("switches")
                if (arr != null) {
                    val items: MutableList<SwitchItem> = mutableListOf()
                    for (i in 0 until arr.length()) {
                        items.add(SwitchItem.parse(arr.getJSONObject(i)))
                    }
                    r.switches = items
                }
                return r
            }
        }
    }
    
    companion object SwitchConfigParser {
        @Throws(Exception::class)
        fun parse(json: JSONObject): SwitchConfigResponse {
            return SwitchConfigResponse(MainSwitchConfig.parse(json.getJSONObject("data")), json)
        }
    }
    
}
