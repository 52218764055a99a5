/*
 * Parses an order reply where both "data" and its "order_number" are optional, so
 * OrderResponse.data and orderNumber may each be null.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class OrderResponse(
    val _rawJson_: JSONObject
) {
    var data: OrderData? = null

    companion object Parser {
        fun parse(json: JSONObject): OrderResponse {
            val resp = OrderResponse(json)

            // has checks presence only, so a "data" key holding a non-object still makes
            // getJSONObject throw.
            resp.data = when {
                json.has("data") -> OrderData.parse(json.getJSONObject("data"))
                else -> null
            }
            return resp
        }
    }

    class OrderData(
        val _rawJson_: JSONObject
    ) {
        var orderNumber: String? = null

        companion object Parser {
            fun parse(json: JSONObject): OrderData {
                val data = OrderData(json)

                with(json) {
                    data.orderNumber = optString("order_number", null)
                }
                return data
            }
        }
    }
}
