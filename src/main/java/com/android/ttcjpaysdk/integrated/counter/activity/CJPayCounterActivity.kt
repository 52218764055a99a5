package com.android.ttcjpaysdk.integrated.counter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.b.EventBus
import com.android.ttcjpaysdk.base.events.pay.CJPayFinishEvent
import com.android.ttcjpaysdk.base.events.pay.CJPayResultEvent
import com.android.ttcjpaysdk.base.network.CJPayNetworkCallback
import com.android.ttcjpaysdk.base.ui.common.LoadingManager
import com.android.ttcjpaysdk.base.ui.common.keepdialog.DefaultKeepDialogListener
import com.android.ttcjpaysdk.base.ui.common.keepdialog.KeepDialogConfig
import com.android.ttcjpaysdk.base.ui.common.keepdialog.KeepDialogHelper
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogInfo
import com.android.ttcjpaysdk.base.util.JsonUtils2
import com.android.ttcjpaysdk.base.util2.CJPayParamsUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.data.CashDeskData
import com.android.ttcjpaysdk.integrated.counter.data.CounterData
import com.android.ttcjpaysdk.integrated.counter.holder.CJPayCounterDataHolder
import com.android.ttcjpaysdk.integrated.counter.params.CounterController
import com.android.ttcjpaysdk.integrated.counter.result.BaseCounterPage
import com.android.ttcjpaysdk.integrated.counter.result.CounterResultPage
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

/**
 * The pay desk for an order handed in by the host: the cashier server opens a trade for it, the
 * user confirms, and the trade's status decides the result (paid only when the server says
 * SUCCESS), shown on the result page (CounterResultPage). Leaving before paying asks first with
 * the retain dialog. Closing the desk ends the session with the result set so far, a cancel
 * before any answer.
 */
class CJPayCounterActivity : Activity(), CounterController {
    var requestParams: Map<String, String?> = emptyMap()
        private set
    var tradeNo: String? = null
        private set
    private var fromOuter = false
    private var paying = false
    private var retainInfo: KeepDialogInfo? = null
    lateinit var tradeNameView: TextView
        private set
    lateinit var amountView: TextView
        private set
    lateinit var payButton: Button
        private set
    private lateinit var resultView: FrameLayout
    var resultPage: CounterResultPage? = null
        private set
    private val handler = Handler(Looper.getMainLooper())
    private var queries = 0
    private var stopped = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromOuter = intent.getBooleanExtra(EXTRA_FROM_DY_OUTER, false)
        @Suppress("UNCHECKED_CAST")
        requestParams = if (fromOuter) {
            // The outer counter put the token's order in the shared holder.
            CJPayCounterDataHolder.counterParams?.params ?: emptyMap()
        } else {
            (intent.getSerializableExtra(EXTRA_REQUEST_PARAMS) as? Map<String, String?>) ?: emptyMap()
        }
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        CounterStore.hostInfo = CounterStore.HostInfo().apply { title = intent.getStringExtra(EXTRA_TITLE) ?: "" }
        CounterStore.responseBean = null
        tradeNameView = TextView(this)
        amountView = TextView(this)
        payButton = Button(this).apply {
            text = "确认支付"
            isEnabled = false
            setOnClickListener { confirm() }
        }
        resultView = FrameLayout(this).apply { visibility = View.GONE }
        setContentView(FrameLayout(this).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(tradeNameView)
                addView(amountView)
                addView(payButton)
            })
            addView(resultView)
        })
        createTrade()
    }

    private fun request(method: String, bizContent: JSONObject, onSuccess: (JSONObject) -> Unit) {
        val url = CJPayParamsUtils.getBaseUrl() + "/gateway-u/"
        CJPayNetworkClient.post(url, CJPayParamsUtils.buildParams(method, bizContent.toString(), null, null),
            CJPayParamsUtils.buildHeaders(url, method, null), object : CJPayNetworkCallback {
            override fun onSuccess(json: JSONObject?) {
                val response = json?.optJSONObject("response")
                if (response?.optString("code") == "CD0000") onSuccess(response) else finishWith(TTCJPayResult.FAILED)
            }

            override fun onFailure(json: JSONObject?) {
                finishWith(TTCJPayResult.NETWORK_ERROR)
            }
        })
    }

    private fun createTrade() {
        request("tp.cashdesk.trade_create", JSONObject(requestParams)) { response ->
            val trade = response.optJSONObject("trade_info") ?: JSONObject()
            tradeNo = trade.optString("trade_no")
            CounterStore.responseBean = counterData(response)
            retainInfo = JsonUtils2.fromJson(response.optJSONObject("retain_info"), KeepDialogInfo::class.java)
            tradeNameView.text = trade.optString("trade_name")
            // Amounts are in fen.
            amountView.text = String.format(Locale.US, "¥%.2f", trade.optLong("amount") / 100.0)
            payButton.isEnabled = true
        }
    }

    /**
     * Leaving an open trade first shows the retain dialog (once per trade); leaving it, or leaving
     * again, closes the desk as a cancel.
     */
    override fun onBackPressed() {
        val trade = tradeNo
        if (trade == null || paying) {
            super.onBackPressed()
            return
        }
        val config = KeepDialogConfig(trade, retainInfo, actionListener = object : DefaultKeepDialogListener() {
            override fun onCloseClick(topPaidShow: Boolean, actionCode: Int, keepDialogParams: JSONObject) {
                finish()
            }

            override fun onCancelClick(topPaidShow: Boolean, actionCode: Int, keepDialogParams: JSONObject) {
                finish()
            }
        })
        if (!KeepDialogHelper.showKeepDialog(this, config)) {
            super.onBackPressed()
        }
    }

    private fun confirm() {
        paying = true
        LoadingManager.show(this)
        payButton.isEnabled = false
        val trade = JSONObject().put("trade_no", tradeNo)
        request("tp.cashdesk.trade_confirm", trade) { queryPayResult() }
    }

    private fun counterData(response: JSONObject) = CounterData().apply {
        code = response.optString("code")
        data = JsonUtils2.fromJson(response, CashDeskData::class.java) ?: CashDeskData()
    }

    /**
     * Asks for the trade's status: paid shows success on the result page (which goes back after
     * the server's remain_time_s), processing asks again each second until query_result_time_s
     * queries were made, and anything else shows the failure.
     */
    override fun queryPayResult() {
        stopped = false
        handler.postDelayed({
            if (stopped) return@postDelayed
            queries++
            request("tp.cashdesk.trade_query", JSONObject().put("trade_no", tradeNo)) { response ->
                when (response.optJSONObject("trade_info")?.optString("trade_status")) {
                    "SUCCESS" -> showResult(TTCJPayResult.SUCCEED, response).hideLoading()
                    "PROCESSING" -> showResult(TTCJPayResult.PROCESSING, response).showLoading()
                    else -> showResult(TTCJPayResult.FAILED, response).onHide()
                }
            }
        }, if (queries == 0) 0L else 1000L)
    }

    override fun isQueryLimitReached(): Boolean =
        queries >= (CounterStore.responseBean?.data?.cashdesk_show_conf?.query_result_time_s ?: 0)

    override fun stop() {
        stopped = true
    }

    private fun showResult(code: Int, response: JSONObject): CounterResultPage {
        reportResult(code)
        val page = resultPage ?: CounterResultPage(resultView, R.layout.cj_pay_counter_result_page).apply {
            mSubmitter = this@CJPayCounterActivity
            // The page's back arrow and its end button both close the desk.
            mTextListener = object : BaseCounterPage.OnTextListener {
                override fun onTextChanged(text: String) = finish()
            }
            initView()
            initData()
            bindEvents()
        }
        resultPage = page
        page.counterData = counterData(response)
        resultView.visibility = View.VISIBLE
        return page
    }

    private fun reportResult(code: Int) {
        LoadingManager.dismiss()
        CJPayCallBackCenter.getInstance().setCallBackInfo(mapOf("trade_no" to (tradeNo ?: "")))
        CJPayCallBackCenter.getInstance().setResultCode(code)
        if (fromOuter) {
            EventBus.postEvent(CJPayResultEvent(code == TTCJPayResult.SUCCEED, code.toString(), ""))
        }
    }

    private fun finishWith(code: Int) {
        reportResult(code)
        finish()
    }

    override fun onDestroy() {
        stop()
        if (isFinishing) {
            CJPayCallBackCenter.getInstance().notifyPayResult()
            if (fromOuter) {
                EventBus.postEvent(CJPayFinishEvent())
            }
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_REQUEST_PARAMS = "param_request_params"
        const val EXTRA_TITLE = "param_title"
        /** Set by the outer counter, which keeps the order in CJPayCounterDataHolder. */
        const val EXTRA_FROM_DY_OUTER = "param_checkout_counter_enter_from_dy_outer"

        @JvmStatic
        fun buildIntent(context: Context, requestParams: Map<String, String?>, title: String?): Intent {
            val intent = Intent(context, CJPayCounterActivity::class.java)
            intent.putExtra(EXTRA_REQUEST_PARAMS, HashMap(requestParams))
            intent.putExtra(EXTRA_TITLE, title)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
