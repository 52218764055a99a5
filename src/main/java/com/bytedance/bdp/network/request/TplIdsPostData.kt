/*
 * Holds a list of template ids and serializes it as a JSON object with a single "tpl_ids" array.
 */
package com.bytedance.bdp.network.request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TplIdsPostData {
    @JvmField
    val tplids: List<String>;

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val data = JSONObject()
        val array = JSONArray()
        for (tplId in this.tplids) {
            array.put(tplId)
        }
        data.put("tpl_ids", array);
        return data
    }

    constructor (
        tplids: List<String>
    ) {
        this.tplids = tplids;
    }

    fun describe(): String? {
        return null;
    }
}
