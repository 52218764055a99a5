/*
 * Parses a reply whose "data" object may carry a "list" array of strings. ListResponse.parse
 * requires the "data" object and passes it to ListData.parse, which fills list after construction.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class ListResponse(
    val data: ListData,
    val _rawJson_: JSONObject
) {
    companion object Parser {
        fun parse(json: JSONObject): ListResponse {
            val data = ListData.parse(json.getJSONObject("data"))

            return ListResponse(
                data = data,
                _rawJson_ = json
            )
        }
    }

    class ListData(
        val _rawJson_: JSONObject
    ) {
        var list: List<String>? = null

        companion object Parser {
            fun parse(json: JSONObject): ListData {
                val data = ListData(json)

                with(json) {
                    // A missing or non-array "list" leaves list null, while an empty array gives
                    // an empty list; for ["a","b"] the loop yields [a, b].
                    data.list = optJSONArray("list")?.run {
                        val list = arrayListOf<String>()

                        for (i in 0 until length()) {
                            list.add(getString(i))
                        }

                        list
                    }
                }

                return data
            }
        }
    }
}
