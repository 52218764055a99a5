/*
 * Serves the mini-app host's routing requests by opening Flutter pages through FlutterRouter and
 * turning the page results back into the host's login and scan callbacks.
 */
package com.solrolor.router

import android.app.Activity
import android.net.Uri
import com.quatetix.aurora_bitty.BittyRouterService
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpLoginCallback
import com.bytedance.bdp.serviceapi.hostimpl.router.listener.BdpScanCodeCallback

class BittyRouterServiceImpl : BittyRouterService {

    override fun openLogin(
        activity: Activity,
        extras: HashMap<String, Any>?,
        callback: BdpLoginCallback?
    ): Boolean {
        // Extras are not forwarded, and true is returned as soon as the page is started, before
        // any login outcome is known.
        FlutterRouter.openUrlForResult(activity, "/SelectLoginMethod", null, LoginResultCallback(callback))
        return true
    }

    override fun openScanCode(activity: Activity, callback: BdpScanCodeCallback) {
        FlutterRouter.openUrlForResult(activity, "/ScanQRCode", mapOf("for_result" to 1), ScanResultCallback(callback))
    }

    override fun openSchema(activity: Activity, schema: String?): Boolean {
        if (schema.isNullOrBlank()) {
            return false
        }
        val uri = Uri.parse(schema)
        val route = uri?.path
        if (route.isNullOrBlank()) {
            return false
        }
        // getQueryParameter gives the first value of a repeated key, so later duplicates are lost.
        val params = uri.queryParameterNames.associateWith { key ->
            uri.getQueryParameter(key)
        }
        FlutterRouter.openUrl(activity, route, params)
        return true
    }

    /**
     * A null result counts as a cancel, reported with code "-1"; any other result is a success
     * that carries no data.
     */
    class LoginResultCallback(private val callback: BdpLoginCallback?) : ResultCallback2 {

        override fun onResult(result: Any?) {
            if (result == null) {
                callback?.onCancel("-1", "canceled")
            } else {
                callback?.onSuccess(null)
            }
        }
    }

    class ScanResultCallback(private val callback: BdpScanCodeCallback) : ResultCallback2 {

        override fun onResult(result: Any?) {
            // Success needs a Map whose "result" entry is a String, and it is reported as type
            // "text"; anything else, null included, fails with a message such as "failed null".
            if (result is Map<*, *> && result["result"] is String) {
                callback.onSuccess(result["result"] as String, "text")
            } else {
                callback.onFail("failed $result")
            }
        }
    }
}
