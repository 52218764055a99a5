/*
 * Sends WebView SDK status, monitor and generic events to reporting back ends, and stamps each
 * payload with the app's update version code. installWebViewListener attaches a
 * WebViewEventListener, which calls reportStatus and reportMonitor. reportEvent is called from
 * WebViewInitializer's event forwarder. mergeJson builds the single payload passed to a_2.a, and
 * product values win over extras. Each public method catches its own exceptions, so reporting
 * failures are not passed to callers.
 */
package com.quatetix.business_base.webview

import android.content.Context
import com.quatetix.business_base.applog.AuroraAppContext
import com.bytedance.apm.c_2
import com.bytedance.lynx.webview.b_2
import com.ss.android.common.b.a_2
import com.ss.android.common.c.f_2
import org.json.JSONObject

object AppLogReporter {

    fun installWebViewListener(context: Context, processName: String) {
        val inSandbox = processName.contains("sandboxed_process")
        // The listener is installed when f_2.b(context) is true or when the process name contains
        // "sandboxed_process". Otherwise the method returns early.
        if (f_2.b(context).not() && inSandbox.not()) return
        b_2.a(context, WebViewEventListener())
    }

    // 将 extrasJson 中 productJson 尚未包含的键合并到 productJson
    private fun mergeJson(productJson: JSONObject?, extrasJson: JSONObject?): JSONObject? {
        // If both inputs are null the result is null. If only one is null, productJson is returned
        // unchanged, which may be null. Example: product {a:1} with extras {a:2,b:3} gives
        // {a:1,b:3}.
        return if (productJson == null && extrasJson == null) {
            null
        } else {
            try {
                extrasJson?.keys()?.let { keys ->
                    productJson?.let { product ->
                        while (keys.hasNext()) {
                            val key = keys.next()
                            if (!product.has(key)) {
                                product.put(key, extrasJson.opt(key))
                            }
                        }
                    }
                }
                // productJson is changed in place and returned, so the caller's own object also
                // gains the merged keys.
                productJson
            } catch (e: Exception) {
                null
            }
        }
    }

    fun reportEvent(serviceName: String, productJson: JSONObject, extrasJson: JSONObject) {
        try {
            val instance = AuroraAppContext.instance()
            productJson.put("sdk_update_version_code", instance?.updateVersionCode ?: "")

            a_2.a(
                serviceName,
                mergeJson(productJson, extrasJson)
            )
            // mergeJson has already changed productJson, so c_2.a here receives productJson with
            // the extras keys and the version code already in it.
            c_2.a(
                serviceName,
                productJson,
                extrasJson
            )
        } catch (e: Exception) {
        }
    }

    fun reportMonitor(
        serviceName: String,
        statusCode: Int,
        productJson: JSONObject,
        extrasJson: JSONObject
    ) {
        try {
            c_2.a(
                serviceName, statusCode,
                productJson,
                extrasJson
            )
        } catch (_: Throwable) {
        }
    }

    fun reportStatus(
        serviceName: String,
        statusCode: Int,
        productJson: JSONObject,
        extrasJson: JSONObject
    ) {
        try {
            // "status" is written before the merge, so an extras key named "status" is never
            // copied over it.
            productJson.put("status", statusCode)
            val instance = AuroraAppContext.instance()
            productJson.put("sdk_update_version_code", instance?.updateVersionCode ?: "")
            a_2.a(
                serviceName,
                mergeJson(productJson, extrasJson)
            )
        } catch (_: Throwable) {
        }
    }
}
