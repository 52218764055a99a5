/*
 * Starts a payment through the imported DyPay API from a JSON call string. pay2 reads token and
 * dypay_version from callUrl, optionally takes track info and a loading flag from lynxParams, and
 * hands its inputs to PayResultCallback. Any exception, such as an unparsable callUrl, is
 * swallowed without notifying callBack.
 */
package com.android.ttcjpaysdk.bridge

import android.app.Activity
import com.android.ttcjpaysdk.base.CJPayAppContext
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback
import com.ss.android.dypay.api.DyPay
import com.ss.android.dypay.api.IDyPayResultCallback
import org.json.JSONObject

object DyPayBridge {
    fun pay2(
        callUrl: String?,
        cjPayAppContext: CJPayAppContext?,
        callBack: IH5PayCallback?,
        lynxParams: String?
    ) {
        try {
            val from = JSONObject(callUrl)
            var showLoading = true
            if (lynxParams?.isNotEmpty() == true) {
                val lynx = JSONObject(lynxParams)
                val trackInfo = lynx.optJSONObject("track_info")
                // setTrackInfo receives null when lynxParams has no track_info object.
                CJPayCallBackCenter.getInstance().setTrackInfo(trackInfo)
                // Loading is hidden only when show_loading is present and reads as 0 through
                // optInt; a missing key keeps it shown.
                if (lynx.has("show_loading") && lynx.optInt("show_loading") == 0) {
                    showLoading = false
                }
            }
            val context = cjPayAppContext?.getContext()
            // A context that is not an Activity, or a null app context, reaches DyPay as null.
            DyPay(context as? Activity).pay(
                mapOf(
                    "token" to from.optString("token"),
                    "version" to from.optString("dypay_version")
                ),
                PayResultCallback(lynxParams, cjPayAppContext, callBack),
                showLoading
            )
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Keeps pay2's lynx params, app context and H5 callback as public properties of the
     * IDyPayResultCallback given to the pay call.
     */
    class PayResultCallback internal constructor(
        val lynxParams: String?,
        val cjPayAppContext: CJPayAppContext?,
        val callBack: IH5PayCallback?
    ) : IDyPayResultCallback

}
