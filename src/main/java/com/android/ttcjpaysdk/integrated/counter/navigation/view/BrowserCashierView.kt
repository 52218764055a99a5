/*
 * Specializes the cashier screen for the browser platform. After the base class parses the launch
 * Uri, it fills the nickname and avatar, creation time, cold-start value and token from the parsed
 * params and clears CounterStore.cachedInfo. dispatchPayResult maps a numeric result code to a
 * PayResultCodes pair, reports it to the callback and finishes the activity.
 */
package com.android.ttcjpaysdk.integrated.counter.navigation.view

import android.app.Activity
import android.view.View

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore
import com.android.ttcjpaysdk.integrated.counter.navigation.PayResultCodes

class BrowserCashierView(rootView: View?, private val activity: Activity?) : BaseDouyinCashierView(rootView, activity) {
    override val platform: String
        get() = "browser"

    override fun initViews() {
        super.initViews()
        params?.let { params ->
            setMessageAndLogo(params["nickName"], params["avatar"])
            // A missing key gives 0, but a present non-numeric value makes toLong throw.
            this.createTime = params["rooter_create_time"]?.toLong() ?: 0
            this.coldStart = params["cold_start"] ?: ""
            this.token = params["token"]
            CounterStore.cachedInfo = ""
        }
    }

    override fun dispatchPayResult(resultCode: Int, extra: String) {
        // 0 maps to success, 1 to processing, and any other code, such as 2 or -1, to failed.
        val result = if (resultCode == 0) PayResultCodes.successResult else if (resultCode == 1) PayResultCodes.processingResult else PayResultCodes.failedResult
        CJPayCallBackCenter.getInstance().callback?.onPayResult(PayResultCodes.buildResultJson(result))
        activity?.finish()
    }
}
