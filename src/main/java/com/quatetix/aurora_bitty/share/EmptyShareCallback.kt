/*
 * Implements d_2 with four overloads of a that each ignore their arguments and return at once, so
 * any event passed here is discarded with no side effects.
 */
package com.quatetix.aurora_bitty.share

import android.content.Context
import com.bytedance.ug.sdk.share.api.b.d_2
import com.bytedance.ug.sdk.share.api.entity.i_2
import org.json.JSONObject

class EmptyShareCallback : d_2 {
    override fun a(code: Int, event: String?, message: String?) {
        return
    }

    override fun a(context: Context?, name: String?, params: JSONObject?, values: MutableList<String>?, otherValues: MutableList<String>?) {
        // Do nothing
    }

    override fun a(name: String?, info: i_2?) {
        // Do nothing
    }

    override fun a(name: String?, params: JSONObject?) {
        // Do nothing
    }
}
