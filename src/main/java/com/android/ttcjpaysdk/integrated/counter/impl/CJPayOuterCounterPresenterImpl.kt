/*
 * Posts one trade_create_by_token request to the gateway. It turns the reply's "response" object
 * into a CJPayBaseResponse for the screen, or it passes the failure's message on. Nothing happens
 * unless the presenter's view is a CJPayOuterCounterView.
 */
package com.android.ttcjpaysdk.integrated.counter.impl

import com.android.ttcjpaysdk.base.mvp.presenter.CJPayBasePresenter
import com.android.ttcjpaysdk.base.network.CJPayNetworkCallback
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.util2.CJPayParamsUtils
import com.android.ttcjpaysdk.integrated.counter.CJPayOuterCounterView
import com.android.ttcjpaysdk.integrated.counter.data.CJPayBaseResponse
import com.android.ttcjpaysdk.integrated.counter.presenter.CJPayOuterCounterPresenter
import org.json.JSONObject

/**
 * Asks the cashier server for the counter of a token (tp.cashdesk.trade_create_by_token) and hands
 * the answer, or the network error, to the screen.
 */
class CJPayOuterCounterPresenterImpl : CJPayBasePresenter(), CJPayOuterCounterPresenter {
    override fun fetchCounterData(token: String?) {
        val method = "tp.cashdesk.trade_create_by_token"
        val url = CJPayParamsUtils.getBaseUrl() + "/gateway-u/"
        // A null token is sent as "" rather than left out.
        val biz = JSONObject().put("token", token ?: "")
        CJPayNetworkClient.post(url, CJPayParamsUtils.buildParams(method, biz.toString(), null, null),
            CJPayParamsUtils.buildHeaders(url, method, null), object : CJPayNetworkCallback {
                override fun onSuccess(json: JSONObject?) {
                    // With no "response" object, the view gets null, and the counter screen treats
                    // that as an error. optString turns a missing code, msg or params into "", and
                    // it turns a params object into its JSON text.
                    val response = json?.optJSONObject("response")
                    (view as? CJPayOuterCounterView)?.onCounterResponse(response?.let {
                        CJPayBaseResponse(it.optString("code"), it.optString("msg"), it.optString("params"))
                    })
                }

                // A null error body still reports "".
                override fun onFailure(json: JSONObject?) {
                    (view as? CJPayOuterCounterView)?.onNetworkError(json?.optString("error_message") ?: "")
                }
            })
    }
}
