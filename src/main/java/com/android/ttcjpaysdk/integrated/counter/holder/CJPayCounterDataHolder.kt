/*
 * Holds counter state for the whole process in one singleton. The outer counter stores the order's
 * request params here before it opens the pay desk, and the desk reads them back. The checkout
 * answer stays null until something assigns it.
 */
package com.android.ttcjpaysdk.integrated.counter.holder

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The counter's state shared between the outer counter and the pay desk: the order's params and
 * the server's checkout answer.
 */
object CJPayCounterDataHolder {
    @JvmField
    var counterParams: CounterParamsData? = CounterParamsData()

    @JvmField
    var checkoutResponse: CheckoutResponse? = null

    class CounterParamsData {
        var appId: String? = null
        var merchantId: String? = null
        var params: Map<String, String> = emptyMap()
            private set
        /**
         * The activity is held weakly, so the holder does not keep a closed screen alive.
         */
        var activity: WeakReference<Activity>? = null
            private set

        fun setRequestParams(requestParams: Map<String, String>?) {
            // A null map becomes empty. For example, {app_id=1, merchant_id=2} sets appId "1" and
            // merchantId "2", and a missing key leaves that id null.
            params = requestParams ?: emptyMap()
            appId = params["app_id"]
            merchantId = params["merchant_id"]
        }

        fun bindActivity(activity: Activity) {
            // Each call replaces the earlier activity.
            this.activity = WeakReference(activity)
        }
    }

    class CheckoutResponse(@JvmField val data: CheckoutData?)

    class CheckoutData(@JvmField val cashdesk_show_conf: CashdeskShowConf?)

    class CashdeskShowConf(@JvmField val half_screen_upper_msg: String?)
}
