/*
 * Runs a pay counter for a calling app. onParseParams reads nickname and avatar, parses the
 * payInfo entry into JSON for version, token, app name and app id, and then calls checkParams.
 * Only version "1" passes user info and token to the base class. An empty version, or one sorting
 * above "1", shows an error dialog whose callback finishes with a param-error or version-too-low
 * result. onPayResult reports the mapped result to the outer-pay callback and finishes.
 */
package com.android.ttcjpaysdk.integrated.counter.outerpay

import android.util.Pair
import com.android.ttcjpaysdk.integrated.counter.navigation.PayResultCodes
import com.android.ttcjpaysdk.integrated.counter.config.CounterGlobals
import com.android.ttcjpaysdk.integrated.counter.outerpay.OuterPayCounter.PayCounterType
import pay.sdk.common.base.CallBackCenter
import pay.sdk.common.base.utils.PayInfoParser
import org.json.JSONObject

class CJDyPayCounterActivity : CounterActivityBase() {

    private var version = ""
    private var token = ""
    private var appName = ""
    private var appId = ""
    private var nickName = ""
    private var avatar = ""
    private var payInfo: JSONObject? = null

    private fun checkParams() {
        // This is also reached when payInfo yields null, since version keeps its empty default.
        if (version.isEmpty()) {
            showErrorDialog("-98", "参数错误，请重试") {
                finishWithResult(PayResultCodes.paramErrorResult)
            }
            return
        }

        // This comparison is lexicographic: "0" passes here but handleVersionOne ignores it, while
        // "2" or "10" sort above "1" and reach the too-low dialog.
        if (version <= "1") {
            handleVersionOne()
            return
        }

        showErrorDialog("-99", "抖音版本过低，请升级后重试") {
            finishWithResult(PayResultCodes.versionTooLowResult)
        }
    }

    private fun handleVersionOne() {
        if (version == "1") {
            setUserInfo(nickName, avatar)
            setToken(token)
        }
    }

    override fun getPayType(): PayCounterType {
        return PayCounterType.TYPE_THIRD_APP
    }

    override fun getCounterName(): String {
        // This stays empty until onParseParams reads appId from payInfo.
        return appId
    }

    override fun onParseParams() {
        val paramMap = paramMap ?: return
        nickName = paramMap["nickName"] ?: ""
        avatar = paramMap["avatar"] ?: ""

        payInfo = PayInfoParser.parse(paramMap["payInfo"])
        payInfo?.let {
            version = it.optString("version") ?: ""
            token = it.optString("token") ?: ""
            appName = it.optString("appName") ?: ""
            it.optString("pkgName")
            appId = it.optString("appId")
            CounterGlobals.appName = appName
        }
        checkParams()
    }

    override fun onPayResult(code: Int, extra: String) {
        val result: Pair<String, String> = when (code) {
            0 -> PayResultCodes.successResult
            1 -> PayResultCodes.cancelResult
            else -> PayResultCodes.failedResult
        }
        CallBackCenter.getInstance().outerPayCallback?.onPayResult(PayResultCodes.buildResultJson(result))
        finish()
    }
}
