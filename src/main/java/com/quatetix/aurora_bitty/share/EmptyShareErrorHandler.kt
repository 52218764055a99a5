/*
 * Implements j_2 with fixed results: a(Throwable) returns 0 and each String overload returns an
 * empty string, whatever its arguments.
 */
package com.quatetix.aurora_bitty.share

import com.bytedance.ug.sdk.share.api.b.j_2
import org.json.JSONObject

class EmptyShareErrorHandler : j_2 {
    override fun a(error: Throwable?): Int {
        return 0
    }

    override fun a(code: Int, msg: String?): String {
        return ""
    }

    override fun a(code: Int, msg: String?, data: JSONObject?): String {
        return ""
    }

    override fun a(): String {
        return ""
    }
}
