package com.quatetix.business_base.webview

import com.ss.android.common.b.a_2
import org.json.JSONObject

/**
 * Passes each statistic event to a_2.a with its service name and JSON unchanged, nulls included.
 */
internal class GeckoStatisticsReporter : com.bytedance.geckox.statistic.a_2 {
    override fun a(serviceName: String?, json: JSONObject?) {
        a_2.a(serviceName, json)
    }
}
