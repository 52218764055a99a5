/*
 * Builds JSON event payloads for payment outcomes and sends them out. Failure reasons go to the
 * shared callback center's event hook. Pay results go to the caller's callback as a JSON string.
 * Both methods keep no state and swallow JSON errors, so reporting never throws into the payment
 * flow.
 */
package com.android.ttcjpaysdk.base.paymentbasis.event

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService
import org.json.JSONObject

class PaymentTracker {
    companion object {
        fun reportFailureReason(payType: String, errorInfo: String) {
            val params = JSONObject()
            try {
                params.put("pay_type", payType)
                params.put("failure_reason", errorInfo)
                CJPayCallBackCenter.getInstance().onEvent("wallet_rd_thirdpartypay_failure_reason", params)
            } catch (e: Exception) {

            }
        }

        fun reportPayResult(
            method: String,
            resMsg: String,
            mOnPayResultCallback: ICJPayBasisPaymentService.OnPayResultCallback?
        ) {
            val params = JSONObject()
            try {
                params.put("method", method)
                params.put("error_code", 1)
                params.put("error_message", resMsg)
                params.put("is_install", 1)
                params.put("other_sdk_version", "")
                // Extra tracking fields are copied in after the fixed ones, each in its string
                // form, so a key such as error_code in trackJson replaces the fixed value.
                val trackParams = CJPayCallBackCenter.getInstance().trackJson
                if (trackParams != null) {
                    val iterator = trackParams.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        val value = trackParams.optString(key) ?: ""
                        params.put(key, value)
                    }
                }
            } catch (e: Exception) {
            }
            // This still runs after a caught exception, so the callback may get a partial payload;
            // a null callback means nothing is sent.
            mOnPayResultCallback?.onEvent("wallet_pay_callback", params.toString())
        }
    }
}
