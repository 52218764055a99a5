package com.android.ttcjpaysdk.integrated.counter.utils.report

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import org.json.JSONObject

/**
 * The counter's events, for the host's observer.
 */
object CJPayEventReporter {
    @JvmStatic
    fun report(event: String, params: JSONObject?) {
        CJPayCallBackCenter.getInstance().onEvent(event, params)
    }
}
