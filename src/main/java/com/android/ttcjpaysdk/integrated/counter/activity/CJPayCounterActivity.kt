package com.android.ttcjpaysdk.integrated.counter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.b.EventBus
import com.android.ttcjpaysdk.base.events.pay.CJPayFinishEvent
import com.android.ttcjpaysdk.base.events.pay.CJPayResultEvent
import com.android.ttcjpaysdk.base.network.EngineInstance
import com.android.ttcjpaysdk.base.ui.CJPayResources
import com.android.ttcjpaysdk.base.ui.common.LoadingManager
import com.android.ttcjpaysdk.base.ui.common.keepdialog.DefaultKeepDialogListener
import com.android.ttcjpaysdk.base.ui.common.keepdialog.KeepDialogConfig
import com.android.ttcjpaysdk.base.ui.common.keepdialog.KeepDialogHelper
import com.android.ttcjpaysdk.base.ui.dialog.CJPayOneStepPaymentDialog
import com.android.ttcjpaysdk.base.ui.dialog.CJPayOneStepPaymentDialogSimplify
import com.android.ttcjpaysdk.base.ui.dialog.CJPayTipsDialog
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogInfo
import com.android.ttcjpaysdk.base.ui.keep.TipsModel
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.base.util2.PreferenceUtils
import com.android.ttcjpaysdk.integrated.counter.CounterAdapterFactory
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.adapter.CounterAdapter
import com.android.ttcjpaysdk.integrated.counter.adapter.CounterItemAdapter
import com.android.ttcjpaysdk.integrated.counter.countdown.CountdownManager
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse
import com.android.ttcjpaysdk.integrated.counter.data.CounterData
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.holder.CJPayCounterDataHolder
import com.android.ttcjpaysdk.integrated.counter.model.CounterModel
import com.android.ttcjpaysdk.integrated.counter.normal.view.ConfirmPanelView
import com.android.ttcjpaysdk.integrated.counter.normal.view.MethodListPanelView
import com.android.ttcjpaysdk.integrated.counter.params.PayMethodHelper
import com.android.ttcjpaysdk.integrated.counter.params.CounterController
import com.android.ttcjpaysdk.integrated.counter.presenter.TradeCreatePresenter
import com.android.ttcjpaysdk.integrated.counter.presenter.TradeQueryPresenter
import com.android.ttcjpaysdk.integrated.counter.result.BaseCounterPage
import com.android.ttcjpaysdk.integrated.counter.result.BasePageView
import com.android.ttcjpaysdk.integrated.counter.result.CounterResultPage
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore
import com.android.ttcjpaysdk.integrated.counter.view.TradeCreateView
import com.android.ttcjpaysdk.integrated.counter.view.TradeQueryView
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import java.util.HashMap
import org.json.JSONObject

/**
 * The pay desk for an order handed in by the host: the cashier server opens a trade for it
 * (TradeCreatePresenter), shown on the confirm panel (ConfirmPanelView) with the trade's ways to
 * pay (PayMethodHelper's list); the user picks one and confirms, the desk asks the trade's status (TradeQueryPresenter), and the status decides the result (paid
 * only when the server says SUCCESS), shown on the result page (CounterResultPage). Leaving
 * before paying asks first with the retain dialog. Closing the desk ends the session with the
 * result set so far, a cancel before any answer; opened by an outer screen, it tells that screen
 * the result with its own message as it closes (and, unless unpaid, that it finished).
 */
class CJPayCounterActivity : Activity(), CounterController, TradeCreateView, TradeQueryView {
    var requestParams: Map<String, String?> = emptyMap()
        private set
    var tradeNo: String? = null
        private set
    private var fromOuter = false
    /** The result reported so far, for the outer screen. */
    private var result: CJPayResultEvent? = null
    private var paying = false
    private var retainInfo: KeepDialogInfo? = null
    lateinit var panel: ConfirmPanelView
        private set
    private var countdown: CountdownManager? = null
    /** The trade's ways to pay on the confirm panel; the quick-pay row's arrow opens the bound cards (methodPanel). */
    private var methods = ArrayList<PaymentMethodInfo>()
    private val methodAdapter by lazy { CounterAdapter(this, CounterAdapterFactory.TYPE_NORMAL, 0) }
    private val cardAdapter by lazy { CounterItemAdapter(this, CounterAdapterFactory.TYPE_NORMAL) }
    lateinit var methodPanel: MethodListPanelView
        private set
    private lateinit var resultView: FrameLayout
    var resultPage: CounterResultPage? = null
        private set
    private val handler = Handler(Looper.getMainLooper())
    private var queries = 0
    private var stopped = false
    private val counterModel = CounterModel()
    private val createPresenter = TradeCreatePresenter().apply { attachView(counterModel, this@CJPayCounterActivity) }
    private val queryPresenter = TradeQueryPresenter().apply { attachView(counterModel, this@CJPayCounterActivity) }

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
        val panelView = FrameLayout(this)
        resultView = FrameLayout(this).apply { visibility = View.GONE }
        val methodPanelView = FrameLayout(this).apply { visibility = View.GONE }
        setContentView(FrameLayout(this).apply {
            addView(panelView)
            addView(methodPanelView)
            addView(resultView)
        })
        methodPanel = MethodListPanelView(methodPanelView).apply {
            bindListeners()
            recyclerView.adapter = cardAdapter
        }
        cardAdapter.setItemListener(object : CounterItemAdapter.ItemClickListener {
            override fun onItemSelect(item: PaymentMethodInfo) = Unit

            override fun onItemClick(item: PaymentMethodInfo) {
                methods = ArrayList(methods.map { if (it.paymentType == "quickpay") item else it })
                select(item)
                methodPanel.pop(0)
            }
        })
        methodAdapter.setItemListener(object : CounterAdapter.ItemListener {
            override fun onItemSelect(item: PaymentMethodInfo) = showCards()

            override fun onItemClick(item: PaymentMethodInfo) = select(item)

            override fun onItemUpdate(item: PaymentMethodInfo) = showCards()
        })
        panel = ConfirmPanelView(panelView).apply {
            bindListeners()
            listener = object : BasePageView.OnPanelListener {
                override fun onConfirmClick() = askToPay()
            }
            setConfirmEnabled(false)
            recyclerView.layoutManager = LinearLayoutManager(this@CJPayCounterActivity)
            recyclerView.adapter = methodAdapter
        }
        createTrade()
    }

    private fun createTrade() {
        @Suppress("UNCHECKED_CAST")
        createPresenter.createTrade(requestParams as Map<String, String>, false)
    }

    override fun getContext(): Context = this

    override fun showCreateResult(data: CashierResponse, needResultPage: Boolean) {
        val trade = data.data.trade_info
        tradeNo = trade.trade_no
        CounterStore.responseBean = data
        retainInfo = data.retain_info
        panel.bindData(data)
        panel.showContent()
        methods = PayMethodHelper.getPayMethodList(this, data.data.paytype_items, data.data.sorted_ptcodes, data.data.default_ptcode)
        CounterStore.selectedPaymentMethod = methods.firstOrNull { it.isChecked }
        methodAdapter.updateItems(methods)
        // A trade that offers ways to pay is paid with the one chosen; one that offers none, as it is.
        panel.setConfirmEnabled(methods.isEmpty() || CounterStore.selectedPaymentMethod != null)
        // The trade stays open for the server's left_time_s; then, unless payment was confirmed, the desk closes as timed out.
        countdown = CountdownManager(this).apply {
            listener = object : CountdownManager.CountdownCallback {
                override fun onTimeout() {
                    if (!paying) finishWith(TTCJPayResult.TIMEOUT)
                }

                override fun onLeftTimeUpdate(leftTime: String) = panel.showTime(leftTime)
            }
            startTimer()
        }
        // The cashier's notice for this trade shows once, as the desk opens.
        val popup = data.data.cashdesk_show_conf.popup_info
        if (!popup.isEmpty()) {
            CJPayTipsDialog(this).bindTips(TipsModel().apply {
                title = popup.title
                content_list.add(TipsModel.Item().apply { sub_content = popup.content })
            }).show()
        }
    }

    /**
     * Paying is confirmed in one step: the first time in the one-step dialog, whose check box
     * turns one-step payment on; once it is on, in the simplified dialog. Closing either leaves
     * the desk as it was.
     */
    private fun askToPay() {
        val amount = "确认支付 ¥" + DensityUtils.formatAmount(CounterStore.responseBean?.data?.trade_info?.amount ?: 0)
        val theme = CJPayResources.ConstantRes.cj_pay_dialog_theme
        if (PreferenceUtils.getStringPref(PREF_ONE_STEP, "") == "1") {
            val dialog = CJPayOneStepPaymentDialogSimplify(this, theme)
            dialog.setListener(object : CJPayOneStepPaymentDialogSimplify.SimplifyPaymentListener {
                override fun onConfirmClick() {
                    dialog.dismiss()
                    confirm()
                }

                override fun onCloseClick() = dialog.dismiss()
            })
            dialog.show()
            dialog.setContentText(amount)
        } else {
            val dialog = CJPayOneStepPaymentDialog(this, theme)
            var turnOn = false
            dialog.setListener(object : CJPayOneStepPaymentDialog.PaymentListener {
                override fun onConfirmClick() {
                    if (turnOn) PreferenceUtils.putStringPref(PREF_ONE_STEP, "1")
                    dialog.dismiss()
                    confirm()
                }

                override fun onCloseClick() = dialog.dismiss()

                override fun onCheckChanged(isChecked: Boolean?) {
                    turnOn = isChecked == true
                }
            })
            dialog.show()
            dialog.setContentText(amount)
        }
    }

    /** The chosen way is the only one checked; with add-card chosen the button asks to add a card. */
    private fun select(item: PaymentMethodInfo) {
        methods.forEach { it.isChecked = it === item }
        CounterStore.selectedPaymentMethod = item
        methodAdapter.updateItems(methods)
        panel.methodShowType = if (item.paymentType.startsWith("add")) 3 else 0
        panel.updateConfirmButton(false)
        panel.setConfirmEnabled(true)
    }

    /** The bound cards of quick pay, each a way to pay, and adding a new card. */
    private fun showCards() {
        val payTypeInfo = CounterStore.getCJPayPayTypeItemInfo().paytype_info
        val cards = ArrayList(PayMethodHelper.getValidCards(CounterStore.responseBean).map {
            PayMethodHelper.createQuickPayMethod(payTypeInfo, it, "").apply { isChecked = card_no == CounterStore.selectedPaymentMethod?.card_no }
        })
        if (PayMethodHelper.isQuickPayBindCardEnabled(CounterStore.responseBean)) {
            cards.add(PayMethodHelper.createAddNormalCardMethod(payTypeInfo))
        }
        methodPanel.bindData(CounterStore.responseBean)
        cardAdapter.updateItems(cards)
        methodPanel.show()
    }

    override fun showCreateError(msg: String, needResultPage: Boolean) {
        finishWith(TTCJPayResult.FAILED, msg.ifEmpty { null })
    }

    /**
     * Leaving an open trade first shows the retain dialog (once per trade); leaving it, or leaving
     * again, closes the desk as a cancel.
     */
    override fun onBackPressed() {
        if (methodPanel.isShowing()) {
            methodPanel.pop(0)
            return
        }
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
        panel.setConfirmEnabled(false)
        counterModel.confirmTrade(tradeNo, CounterStore.selectedPaymentMethod?.paymentType, object : EngineInstance<CounterData> {
            override fun onSuccess(data: CounterData) = queryPayResult()

            override fun onFailure(code: String, msg: String) =
                finishWith(if (code == NETWORK_ERROR_CODE) TTCJPayResult.NETWORK_ERROR else TTCJPayResult.FAILED)
        })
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
            queryPresenter.queryTrade(null, JSONObject().put("trade_no", tradeNo))
        }, if (queries == 0) 0L else 1000L)
    }

    override fun showQueryResult(data: CounterData) {
        when (data.data.trade_info.trade_status) {
            "SUCCESS" -> showResult(TTCJPayResult.SUCCEED, data).hideLoading()
            "PROCESSING" -> showResult(TTCJPayResult.PROCESSING, data).showLoading()
            else -> showResult(TTCJPayResult.FAILED, data).onHide()
        }
    }

    override fun showQueryError(msg: String) {
        showResult(TTCJPayResult.FAILED, CounterStore.responseBean ?: CounterData()).onHide()
    }

    override fun isQueryLimitReached(): Boolean =
        queries >= (CounterStore.responseBean?.data?.cashdesk_show_conf?.query_result_time_s ?: 0)

    override fun stop() {
        stopped = true
    }

    private fun showResult(code: Int, data: CounterData): CounterResultPage {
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
        page.counterData = data
        resultView.visibility = View.VISIBLE
        return page
    }

    private fun reportResult(code: Int, message: String? = null) {
        LoadingManager.dismiss()
        CJPayCallBackCenter.getInstance().setCallBackInfo(mapOf("trade_no" to (tradeNo ?: ""),
            "tt_cj_pay_payment_method" to CounterStore.getMethod()))
        CJPayCallBackCenter.getInstance().setResultCode(code)
        // The outer screen hears the result, with its own message, as the desk closes.
        result = CJPayResultEvent(code == TTCJPayResult.SUCCEED, code.toString(), message ?: getString(when (code) {
            TTCJPayResult.SUCCEED -> R.string.cj_pay_integrated_succeed
            TTCJPayResult.PROCESSING -> R.string.cj_pay_integrated_processing
            TTCJPayResult.TIMEOUT -> R.string.cj_pay_integrated_timeout
            TTCJPayResult.NETWORK_ERROR -> R.string.cj_pay_network_error
            else -> R.string.cj_pay_integrated_failed
        }))
    }

    private fun finishWith(code: Int, message: String? = null) {
        reportResult(code, message)
        finish()
    }

    /** The counter's dialogs end the desk: leaving (cancelled), closing, or back to the page before. */
    fun exitCounter() = finish()

    fun closeCashier() = finish()

    fun closeWithAnimation() = finish()

    fun backToPrevious() = onBackPressed()

    override fun onDestroy() {
        stop()
        countdown?.release()
        createPresenter.detachView()
        queryPresenter.detachView()
        if (isFinishing) {
            CJPayCallBackCenter.getInstance().notifyPayResult()
            // A result that is not paid stays on the outer screen, whose dialog ends it; else the outer screen closes too.
            result?.takeIf { fromOuter }?.let { EventBus.postEvent(it) }
            if (fromOuter && result?.isPaySuccess() != false) {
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
        /** The network client's code for a request that got no answer. */
        private const val NETWORK_ERROR_CODE = "-9999"
        /** "1" once the user turned one-step payment on. */
        private const val PREF_ONE_STEP = "cj_pay_one_step_payment"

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
