/*
 * Parses a switch-configuration response: parse hands the data object to SwitchConfig.parse, which
 * reads the required main_switch flag and builds one SwitchItem per element of the switches array.
 * Every level keeps its own raw JSON. SwitchItem fields are all optional and are filled after
 * construction, and @JvmField exposes the parsed fields to Java as plain fields.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

/**
 * 开关配置接口响应
 * @property _rawJson_ 原始的JSON数据。
 * @property data 解析后的业务数据。
 */
class SwitchConfigResponse2(
    @JvmField val data: SwitchConfig,
    /*原始 JSON*/
    val _rawJson_: JSONObject
) {

    companion object {
        fun parse(json: JSONObject): SwitchConfigResponse2 {
            val data = SwitchConfig.parse(json.getJSONObject("data"))
            return SwitchConfigResponse2(data, json)
        }
    }
    
    /**
     * 解析后的 Response 里的 data 字段
     */
    class SwitchConfig(
        @JvmField val mainSwitch: Boolean,
        @JvmField val switches: List<SwitchItem>,
        val _rawJson_: JSONObject,
    ) {
        companion object {
            fun parse(json: JSONObject): SwitchConfig {
                val mainSwitch = json.getBoolean("main_switch")
                val switchesJson = json.getJSONArray("switches")
                val switches = mutableListOf<SwitchItem>()
                // The index loop keeps array order, and an empty array gives an empty list. Any
                // element that is not an object makes getJSONObject throw, which aborts the whole
                // parse.
                for (index in 0 until switchesJson.length()) {
                    val switchJson = switchesJson.getJSONObject(index)
                    switches.add(SwitchItem.parse(switchJson))
                }
                return SwitchConfig(
                    mainSwitch,
                    switches,
                    json
                )
            }
        }

        class SwitchItem(
            val _rawJson_: JSONObject,
        ) {
            companion object {
                fun parse(json: JSONObject): SwitchItem {
                    return SwitchItem(json).also {
                        // The has() check keeps accept null when the key is absent instead of
                        // defaulting to false; a present value that is not boolean-like still
                        // throws.
                        it.accept = if (json.has("accept")) json.getBoolean("accept") else null
                        it.title = json.optString("title", null)
                        it.tplId = json.optString("tpl_id", null)
                    }
                }
            }

            @JvmField var accept: Boolean? = null
            @JvmField var title: String? = null
            @JvmField var tplId: String? = null
        }
    }

}
