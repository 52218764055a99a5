/*
 * Runs the cashier screen opened with a params map. On view setup it tells the launcher to hide
 * its loading state, stores user and payInfo fields, and chooses what to show from the payInfo
 * version. That choice either sets the nickname and avatar or opens an error dialog that reports a
 * cancel or version result. dispatchPayResult maps a numeric code to a result JSON for the outer
 * pay callback, then closes the activity.
 */
package com.android.ttcjpaysdk.integrated.counter.navigation.view

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.util.JsonUtils2
import com.android.ttcjpaysdk.integrated.counter.navigation.PayResultCodes
import org.json.JSONObject

class PayResultPresenter(view: View?, private val activity: Activity?) :
    BaseDouyinCashierView(view, activity) {

    private var payInfo: JSONObject? = null
    private var version: String = ""
    private var appName: String = ""
    private var pkgName: String = ""
    private var appId: String = ""
    private var nickName: String = ""
    private var avatar: String = ""

    override fun initViews() {
        super.initViews()

        // Result code 0 with an empty Bundle goes to the receiver passed under
        // hide_loading_callback, if the intent carries one.
        activity?.intent?.let { intent ->
            val callback = intent.getParcelableExtra<ResultReceiver>("hide_loading_callback")
            callback?.send(0, Bundle())
        }

        getParams()?.let { params ->
            nickName = params["nickName"] ?: ""
            avatar = params["avatar"] ?: ""
            setCreateTime(params["rooter_create_time"]?.toLong() ?: 0L)
            setColdStart(params["cold_start"] ?: "")

            // If payInfo ends up null, none of the fields below are set, so version stays empty
            // and reportLoadingTime opens the -98 dialog.
            payInfo = JsonUtils2.parseJson(params["payInfo"])

            payInfo?.let { info ->
                version = info.optString("version") ?: ""
                setToken(info.optString("token") ?: "")
                appName = info.optString("appName") ?: ""
                pkgName = info.optString("pkgName") ?: ""
                appId = info.optString("appId")
                // appName is also written to the shared CounterStore.
                com.android.ttcjpaysdk.integrated.counter.store.CounterStore.appName = appName
            }

            reportLoadingTime()
        }
    }

    override fun getPlatform(): String = appId

    override fun dispatchPayResult(resultCode: Int, extra: String) {
        // Any code other than 0 or 1, including negatives, maps to the failed result, as 2 does.
        val result = when (resultCode) {
            0 -> PayResultCodes.getSuccessResult()
            1 -> PayResultCodes.getProcessingResult()
            2 -> PayResultCodes.getFailedResult()
            else -> PayResultCodes.getFailedResult()
        }

        CJPayCallBackCenter.getInstance().outerPayCallback?.onPayResult(
            PayResultCodes.buildResultJson(result)
        )

        activity?.finish()
    }

    private fun reportLoadingTime() {
        when {
            version.isEmpty() -> {
                showErrorDialog("-98", "参数错误，请重试") {
                    notifyPayResult(PayResultCodes.getCancelResult())
                }
            }
            // Versions compare as strings: "0" and "1" come here, while "2" or "10" sort after "1"
            // and open the -99 dialog.
            version <= "1" -> {
                showMessage()
            }
            else -> {
                showErrorDialog("-99", "抖音版本过低，请升级后重试") {
                    notifyPayResult(PayResultCodes.getVersionTooLowResult())
                }
            }
        }
    }

    private fun showMessage() {
        // Only "1" sets message and logo; other values that reach here, such as "0", show nothing.
        when (version) {
            "1" -> setMessageAndLogo(nickName, avatar)
        }
    }
}
