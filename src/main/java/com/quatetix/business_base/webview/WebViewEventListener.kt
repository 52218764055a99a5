package com.quatetix.business_base.webview

import com.bytedance.lynx.webview.internal.g_2
import java.util.EventListener
import org.json.JSONObject

/**
 * Reports each WebView SDK callback twice. First it reports a status under "ttwebview_sdk_detail",
 * then a monitor event: a goes to "websdk_exception" and b goes to "websdk_important". Both
 * reports share productJson. As a result, the monitor payload already holds the "status" key, the
 * version code and the extras keys that reportStatus merged into it.
 */
internal class WebViewEventListener : g_2, EventListener {
    override fun a(
        statusCode: Int,
        productJson: JSONObject,
        extrasJson: JSONObject
    ) {
        AppLogReporter.reportStatus(
            "ttwebview_sdk_detail",
            statusCode, productJson, extrasJson
        )
        AppLogReporter.reportMonitor(
            "websdk_exception",
            statusCode,
            productJson,
            extrasJson
        )
    }

    override fun b(statusCode: Int, productJson: JSONObject, extrasJson: JSONObject) {
        AppLogReporter.reportStatus(
            "ttwebview_sdk_detail",
            statusCode, productJson, extrasJson
        )
        AppLogReporter.reportMonitor(
            "websdk_important",
            statusCode,
            productJson,
            extrasJson
        )
    }
}
