/*
 * Parses a response body into a required err_no, an optional err_tips and an optional data object
 * whose results member is kept as raw JSON; the whole source object is kept in rawJson.
 */
package com.bytedance.bdp.network.request

import org.json.JSONObject

class ErrnoResponse(
        val errNo: Long,
        val rawJson: JSONObject
    ) {

        var errTips: String? = null

        var data: ResultsData? = null

        class ResultsData(val results: JSONObject, val rawJson: JSONObject) {
            companion object {
                @Throws(Exception::class)
                fun fromJson(json: JSONObject): ResultsData {
                    // getJSONObject throws when results is missing or is not an object, so a data
                    // object without results fails the whole parse.
                    val resultsPm = json.getJSONObject("results")
                    return ResultsData(resultsPm, json)
                }
            }
        }

        companion object {
            @Throws(Exception::class)
            fun fromJson(json: JSONObject): ErrnoResponse {
                val errNo  = json.getLong("err_no")
                return ErrnoResponse(
                    errNo,
                    json
                ).apply {
                    errTips = json.optString("err_tips", null)
                    data = if (json.has("data")) {
                        ResultsData.fromJson(json.getJSONObject("data"))
                    } else {
                        null
                    }
                }
            }
        }

    }
