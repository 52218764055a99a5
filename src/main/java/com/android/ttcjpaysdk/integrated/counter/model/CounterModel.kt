package com.android.ttcjpaysdk.integrated.counter.model

import com.android.ttcjpaysdk.base.mvp.core.BaseModel
import com.android.ttcjpaysdk.base.network.CJPayNetworkCallback
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.CallArguments
import com.android.ttcjpaysdk.base.network.EngineInstance
import com.android.ttcjpaysdk.base.util.JsonUtils2
import com.android.ttcjpaysdk.base.util2.CJPayParamsUtils
import com.android.ttcjpaysdk.integrated.counter.data.CashDeskData
import com.android.ttcjpaysdk.integrated.counter.data.CounterData
import org.json.JSONObject

/**
 * The counter's requests to the cashier server's gateway: open a trade for an order (or a calling
 * app's token), confirm it, and ask its status. An answer counts only with code CD0000.
 */
class CounterModel : BaseModel() {

    /** Opens a trade for the order's params. */
    fun createTrade(orderParams: Map<String, String?>, callback: EngineInstance<CounterData>, arguments: CallArguments) {
        arguments.registerParser()
        request("tp.cashdesk.trade_create", JSONObject(orderParams), null, callback)
    }

    fun createByToken(token: String?, callback: EngineInstance<CounterData>, arguments: CallArguments) {
        arguments.registerParser()
        request("tp.cashdesk.trade_create_by_token", JSONObject().put("token", token ?: ""), null, callback)
    }

    /** Confirms the trade paid with the chosen way (ptcode: "wx", "balance", "quickpay", ...; null for the trade's own). */
    fun confirmTrade(tradeNo: String?, ptcode: String?, callback: EngineInstance<CounterData>) {
        request("tp.cashdesk.trade_confirm", JSONObject().put("trade_no", tradeNo ?: "").putOpt("ptcode", ptcode), null, callback)
    }

    /** Asks the trade's status; headers are added to the gateway's own. */
    fun queryTrade(headers: Map<String, String>?, params: JSONObject?, callback: EngineInstance<CounterData>) {
        request("tp.cashdesk.trade_query", params ?: JSONObject(), headers, callback)
    }

    private fun request(method: String, bizContent: JSONObject, headers: Map<String, String>?, callback: EngineInstance<CounterData>) {
        val url = CJPayParamsUtils.getBaseUrl() + "/gateway-u/"
        addSubscription(CJPayNetworkClient.post(url, CJPayParamsUtils.buildParams(method, bizContent.toString(), null, null),
            CJPayParamsUtils.buildHeaders(url, method, headers), object : CJPayNetworkCallback {
            override fun onSuccess(json: JSONObject?) {
                val response = json?.optJSONObject("response") ?: JSONObject()
                if (response.optString("code") == "CD0000") {
                    callback.onSuccess(parse(response))
                } else {
                    callback.onFailure(response.optString("code"), response.optString("msg"))
                }
            }

            override fun onFailure(json: JSONObject?) {
                callback.onFailure(json?.optString("error_code") ?: "", json?.optString("error_message") ?: "")
            }
        }))
    }

    /** The server answers the trade's parts at the top level; they are read as the desk data. */
    private fun parse(response: JSONObject): CounterData {
        val data = JsonUtils2.fromJson(response, CounterData::class.java) ?: CounterData()
        data.data = JsonUtils2.fromJson(response, CashDeskData::class.java) ?: CashDeskData()
        return data
    }
}
