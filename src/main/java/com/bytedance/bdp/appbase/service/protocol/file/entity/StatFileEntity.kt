/*
 * Holds the input and output of a stat call: the request names one path, and the result pairs a
 * ResultType with an optional JSON stat object.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import org.json.JSONObject

class StatFileEntity {
    data class Request(
        val path: String
    ) {
        override fun toString(): String {
            return "StatFileEntity.Request(path='$path')"
        }
    }

    class Result: BaseResult {
        var stat: JSONObject? = null

        /**
         * Leaves stat null; only the two-argument constructor fills it.
         */
        constructor(type: ResultType) : super(type)
        constructor(type: ResultType, stat: JSONObject) : this(type) {
            this.stat = stat
        }

        override fun toString(): String {
            return "StatFileEntity.Result(type=$type, stat=$stat)"
        }
    }
}
