/*
 * Runs a browser-type pay counter. onParseParams passes nickname, avatar and token from the
 * parameter map to the base class. onPayResult reports the mapped result as JSON to the outer-pay
 * callback, if one is set, and then finishes.
 */
package com.android.ttcjpaysdk.integrated.counter.outerpay

import android.util.Pair
import com.android.ttcjpaysdk.integrated.counter.navigation.PayResultCodes
import com.android.ttcjpaysdk.integrated.counter.outerpay.OuterPayCounter.PayCounterType
import pay.sdk.common.base.CallBackCenter

class CJBrowserCounterActivity : CounterActivityBase() {
    override fun getPayType(): PayCounterType {
        return PayCounterType.TYPE_BROWSER
    }

    override fun onParseParams() {
        val paramMap = paramMap ?: return
        setUserInfo(paramMap["nickName"], paramMap["avatar"])
        setToken(paramMap["token"])
    }

    override fun onPayResult(code: Int, extra: String) {
        // Only 0 and 1 have their own results, so any other code, such as 2 or -1, is reported as
        // failure.
        val result: Pair<String, String> = when (code) {
            0 -> PayResultCodes.successResult
            1 -> PayResultCodes.cancelResult
            else -> PayResultCodes.failedResult
        }
        CallBackCenter.getInstance().outerPayCallback?.onPayResult(PayResultCodes.buildResultJson(result))
        finish()
    }

    override fun getCounterName(): String {
        return "browser"
    }
}
