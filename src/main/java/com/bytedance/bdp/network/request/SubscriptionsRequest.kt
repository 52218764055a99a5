/*
 * Builds the JSON body of a subscriptions request, with each Subscription serialised by its own
 * toJson into the "subscriptions" array, and checks that extra is non-empty.
 */
package com.bytedance.bdp.network.request

import org.json.JSONArray
import org.json.JSONObject

class SubscriptionsRequest(
    val subscriptions: List<Subscription>,
    val extra: String
) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        val array = JSONArray()
        for (subscription in subscriptions) {
            array.put(subscription.toJson())
        }
        json.put("subscriptions", array)
        json.put("extra", extra)
        return json
    }

    fun checkExtra(): String? {
        if (extra.isEmpty()) {
            return "extra is empty!"
        }

        return null
    }

    /**
     * One entry of the array; tplId and action are optional, so an entry with neither set
     * serialises as {}.
     */
    class Subscription {

        var tplId: String? = null

        var action: Long? = null

        fun toJson(): JSONObject {
            val json = JSONObject()
            tplId?.let { json.put("tpl_id", it) }
            action?.let { json.put("action", it) }
            return json
        }
    }
}
