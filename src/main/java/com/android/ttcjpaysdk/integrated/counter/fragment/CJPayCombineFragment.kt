/*
 * Runs a combined-payment screen where part of the trade amount is paid from balance or income and
 * the rest from a bank card picked from a list. buildCardList fills paymentMethods from the shared
 * CJPayCounterDataHolder, CJPayCardListAdapter shows that same list, and the adapter's current
 * selection sets the button label, the tracked method names and the payment request. Tapping pay
 * locks the controls with showPayLoading and sends parameters through the presenter's payCombine.
 * onPayParamsResult or onPayFailed then unlock the controls through finishLoading and hand the
 * next step to CombineFragmentListener. The holder's paying flag is set before each request and
 * cleared on an error response, a failure, or when the view is destroyed.
 */
package com.android.ttcjpaysdk.integrated.counter.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayPageLoadTrace
import com.android.ttcjpaysdk.base.view.listener.CJPaySingleClickListener
import com.android.ttcjpaysdk.base.json.CJPayJsonUtils
import com.android.ttcjpaysdk.base.mvp.presenter.CJPayBasePresenter
import com.android.ttcjpaysdk.base.skin.CJPayThemeManager
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.ui.CJPayMiddleTitleText
import com.android.ttcjpaysdk.base.ui.text.CJPayTextHelper
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.android.ttcjpaysdk.integrated.counter.CJPayCounterView
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.data.CJPayChannelData
import com.android.ttcjpaysdk.integrated.counter.data.CJPayPayParamsResponse
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.android.ttcjpaysdk.integrated.counter.adapter.CJPayCardListAdapter
import com.android.ttcjpaysdk.integrated.counter.holder.CJPayCounterDataHolder
import com.android.ttcjpaysdk.integrated.counter.impl.CJPayOuterCounterPresenterImpl
import com.android.ttcjpaysdk.integrated.counter.presenter.CJPayCounterPresenter
import com.android.ttcjpaysdk.integrated.counter.utils.CJPayCounterHelper
import com.android.ttcjpaysdk.integrated.counter.utils.CJPayEventReporter
import com.android.ttcjpaysdk.integrated.counter.utils.CJPayCampaignHelper
import com.android.ttcjpaysdk.integrated.counter.utils.CJPayPaymentMethodConverter
import com.android.ttcjpaysdk.ttcjpayapi.ICustomActionListener

import org.json.JSONArray
import org.json.JSONObject

class CJPayCombineFragment: CJPayBaseFragment<CJPayCounterPresenter?>(), CJPayCounterView {

    lateinit var middleTitleView:CJPayMiddleTitleText

    lateinit var backArrow: ImageView
    lateinit var titleDivider: View
    lateinit var payOrderValueTV: TextView
    lateinit var payOrderNameTV: TextView
    lateinit var payCombineTypeValueTV: TextView
    lateinit var payBankCardValueTV: TextView
    lateinit var bankCardTipsTV: TextView
    lateinit var typeNameTv:TextView
    lateinit var bankCardRecyclerView: RecyclerView
    lateinit var combinePayDivider: View
    lateinit var combinePayBtn: CJPayCustomButton
    lateinit var btnLoading: ProgressBar
    lateinit var bigLoading: FrameLayout
    lateinit var titleLayout: FrameLayout

    /**
     * Created in setupContent, so getMethodName, getSelectedCardNo, finishLoading and
     * refreshCardList depend on setupContent having run first.
     */
    lateinit var cardListAdapter: CJPayCardListAdapter
    /**
     * Assigned only in requestPayment; onPayParamsResult, trackAddCardClick and trackConfirmAction
     * read it, so they rely on a request having been sent first.
     */
    lateinit var selectedCardInfo: PaymentMethodInfo
    /**
     * The adapter is built on this same instance, so buildCardList clears and refills it in place
     * instead of replacing it.
     */
    val paymentMethods = mutableListOf<PaymentMethodInfo>()
    
    /**
     * Only the two insufficient-balance values change behaviour: they switch the tip to its error
     * style and add error_info to tracking events.
     */
    var errorType: CombinePayErrorType = CombinePayErrorType.Init
    var source: CombinePaySource = CombinePaySource.Init
    /**
     * Chooses which amounts and strings setupContent shows, the combine_type request parameter,
     * and the prefix used by getMethodName.
     */
    var combineType: CombineType = CombineType.BalanceAndBankCard
    /**
     * Filled by setupContent only for IncomeAndBankCard and read by trackConfirmAction; it stays 0
     * for the balance combination.
     */
    private var incomeAmount: Long = 0

    private var listener: CombineFragmentListener? = null

    /**
     * 组合支付类型
     */
    enum class CombineType(var type: String, var desc: String, var payType: String) {
        /**
         * type matches the combine_type value that requestPayment sends, and payType is the prefix
         * getMethodName puts in front of the card's paymentType.
         */
        BalanceAndBankCard("3", "零钱+银行卡", "balance"),
        IncomeAndBankCard("129", "收入+银行卡", "income")
    }

    enum class CombinePaySource(var from: Int, var mDesc: String) {
        Init(-1, "初始状态"),
        FromConfirmFragment(0, "从收银台跳转过来，没有老卡的情况"),
        FromMethodFragment(1, "从卡列表跳转过来，有老卡的情况");
    }

    /**
     * isInsufficientError, resetCardList and setupContent treat NewCardInsufficentError and
     * OldCardInsufficentError alike; the other values get the normal tips.
     */
    enum class CombinePayErrorType(var mType: Int, var mDesc: String) {
        Init(-1, "初始状态"),
        NewCardInsufficentError(0, "新卡余额不足"),
        NewCardOtherError(1, "新卡非余额不足"),
        OldCardInsufficentError(2, "老卡余额不足"),
        OldCardOtherError(3, "老卡非余额不足")
    }

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_fragment_combine
    }

    /**
     * Without a listener, a successful pay-params result still unlocks the UI and tracks the
     * event, but no next step is started.
     */
    fun setCombineFragmentListener(listener: CombineFragmentListener?) {
        this.listener = listener
    }

    /**
     * Re-applies the tip style from errorType with the same rule setupContent uses: both
     * insufficient-balance errors show the error tips, and everything else shows the normal tips.
     */
    fun resetCardList() {
        bankCardRecyclerView.j1(0)
        if (errorType == CombinePayErrorType.OldCardInsufficentError) {
            showBankCardTipsError()
        } else if (errorType == CombinePayErrorType.NewCardInsufficentError) {
            showBankCardTipsError()
        } else {
            showBankCardTips()
        }
    }

    /**
     * 刷新卡列表
     */
    fun refreshCardList() {
        // Clears the holder's promotion info, then refills the shared list before resetSelection
        // runs, so the adapter resets its selection over the new entries; the other-card check is
        // then posted again.
        CJPayCounterDataHolder.setPromotionInfo(null)
        buildCardList()
        cardListAdapter.resetSelection()
        postCardListUpdate()
    }

    override fun getTitleText(): String {
        return "支付收银台"
    }

    override fun initViews(view: View) {
        middleTitleView = view.findViewById(R.id.cj_pay_middle_title)

        backArrow = view.findViewById(R.id.cj_pay_back_view)
        titleDivider = view.findViewById(R.id.cj_pay_bottom_divider_line)
        payOrderValueTV = view.findViewById(R.id.pay_order_value_txt)
        payOrderNameTV = view.findViewById(R.id.pay_name_txt)
        payCombineTypeValueTV = view.findViewById(R.id.change_pay_value_txt)
        payBankCardValueTV = view.findViewById(R.id.bank_card_pay_value_txt)
        typeNameTv = view.findViewById(R.id.combine_header_line_1_left_txt)
        bankCardTipsTV = view.findViewById(R.id.bank_card_tips_txt)
        bankCardRecyclerView = view.findViewById(R.id.bank_card_list)
        combinePayDivider = view.findViewById(R.id.combine_pay_divider)
        combinePayBtn = view.findViewById(R.id.combine_pay_btn)
        btnLoading = view.findViewById(R.id.combine_pay_btn_loading)
        bigLoading = view.findViewById(R.id.cj_pay_loading_outer_layout)
        titleLayout = view.findViewById(R.id.cj_pay_titlebar_root_view)
    }

    override fun onViewReady(view: View) {
        trackCombineImpression()
    }

    /**
     * Builds the card entries from counterData's sub pay type list and leaves the list empty when
     * counterData is null.
     */
    override fun buildCardList() {
        paymentMethods.clear()
        // Cards whose card_no is empty per isCardNoEmpty are held here with an offline subtitle.
        // They are flushed just before the zone split line or, when no split line is added, placed
        // at the end.
        val offlineBankCardList = mutableListOf<PaymentMethodInfo>()
        CJPayCounterDataHolder.counterData()?.takeIf { it != null }?.let { info ->

            val defaultPaymentMethods = if (dataHolder?.defaultPaymentMethod != null) dataHolder?.defaultPaymentMethod else PaymentMethodInfo()
            // Becomes true the first time a bank_card or new_bank_card entry's index equals the
            // default's index, and stays true after that.
            var hasSetDefault = false
            info.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list ?.takeIf { it != null }?.forEach {
                when (it.sub_pay_type) {
                    "bank_card" -> {
                        // Cards that have a number become selectable entries, and only the one
                        // whose index matches the default is created checked.
                        if (!CJPayCounterHelper.isCardNoEmpty(it.pay_type_data.card_no)) {
                            // 存在默认支付方式
                            if (!hasSetDefault) {
                                hasSetDefault = it.index == defaultPaymentMethods?.index
                            }
                            paymentMethods.add(CJPayPaymentMethodConverter.toBankCardInfo(
                                    it,
                                    it.index == defaultPaymentMethods?.index
                            ))
                        } else {
                            val payMentMethodInfo = CJPayPaymentMethodConverter.toBankCardInfo(it, false)
                            payMentMethodInfo.sub_title = activity?.getString(R.string.cj_pay_offline_card_tip_text)
                            offlineBankCardList.add(payMentMethodInfo)
                        }
                    }
                    "new_bank_card" -> {
                        // 存在默认支付方式
                        if (!hasSetDefault) {
                            hasSetDefault = it.index == defaultPaymentMethods?.index
                        }
                        // New-card entries go straight into the main list and follow the same
                        // default-index check as bound cards.
                        paymentMethods.add(CJPayPaymentMethodConverter.toNewCardInfo(
                                it,
                                it.index == defaultPaymentMethods?.index
                        ))
                    }
                }
                // After the entry whose index equals zone_index, and only if zone_title is
                // non-empty, the offline cards collected so far and then a split-line row are
                // appended. For example, items 0 (card), 1 (offline card) and 2 (new card) with
                // zone_index 1 give [card0, offline1, split, new2].
                if (it.index.toInt() == info.paytype_info?.sub_pay_type_sum_info?.zone_split_info?.zone_index) {
                    info.paytype_info?.sub_pay_type_sum_info?.zone_split_info?.takeIf { it != null && !TextUtils.isEmpty(it.zone_title) }?.let {
                        paymentMethods.addAll(offlineBankCardList)
                        offlineBankCardList.clear()
                        // This row is not a payment method; it carries zone_title as
                        // split_Line_text, with status "0" and paymentType "dyStyleSplitLine".
                        val splitPay = PaymentMethodInfo().apply {
                            split_Line_text = it.zone_title
                            status = "0"
                            paymentType = "dyStyleSplitLine"
                        }
                        paymentMethods.add(splitPay)
                    }
                }
            }
            // When no entry matched the default, the first entry that
            // CJPayCounterHelper.isAvailable accepts is checked. If none qualifies, nothing is
            // pre-selected.
            if (!hasSetDefault && paymentMethods.size > 0) {
                for (method in paymentMethods) {
                    if (CJPayCounterHelper.isAvailable(method)) {
                        method.isChecked = true
                        break
                    }
                }
            }
            // Offline cards not flushed at a split line, which is all of them when no split line
            // was added, go last and come after the auto-selection scan.
            if (offlineBankCardList.size > 0) {
                paymentMethods.addAll(offlineBankCardList)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the paying flag so the holder does not stay in the paying state once this
        // screen's view is gone.
        CJPayCounterDataHolder.setPaying(false)
    }

    /**
     * Requires CJPayCounterDataHolder.counterResponse to be non-null, because the amount lines
     * dereference it with !!.
     */
    override fun setupContent(view: View, savedInstanceState: Bundle?) {
        titleDivider.visibility = View.GONE

        // 退回上一个 fragment
        backArrow.setOnClickListener { activity?.onBackPressed() }

        payOrderValueTV.text = CJPayBasicUtils.formatAmount(CJPayCounterDataHolder.counterResponse!!.data.trade_info.amount)
        payOrderNameTV.text = CJPayCounterDataHolder.counterResponse!!.data.trade_info.trade_name

        // The card share is the trade amount minus the balance. For example, an amount of 10000
        // with a balance of 3000 shows 3000 on the balance line and 7000 on the card line.
        if (combineType == CombineType.BalanceAndBankCard) {
            payCombineTypeValueTV.text = "¥" + CJPayBasicUtils.formatAmount(CJPayCounterHelper.balanceInfo(CJPayCounterDataHolder.counterResponse).balance_amount)
            typeNameTv.text = activity?.getString(R.string.cj_pay_counter_balance_name_text) ?: ""
            payBankCardValueTV.text = "¥" + CJPayBasicUtils.formatAmount(CJPayCounterDataHolder.counterResponse!!.data.trade_info.amount - CJPayCounterHelper.balanceInfo(CJPayCounterDataHolder.counterResponse).balance_amount)
        } else if (combineType == CombineType.IncomeAndBankCard) {
            // A missing income info counts as 0, so the card line then shows the whole trade
            // amount. incomeAmount keeps the value for trackConfirmAction.
            val incomeInfo = CJPayPaymentMethodConverter.getIncomeInfo("income")
            incomeAmount = incomeInfo?.income_amount ?: 0
            payCombineTypeValueTV.text = "¥" + CJPayBasicUtils.formatAmount(incomeInfo?.income_amount ?: 0)
            typeNameTv.text = activity?.getString(R.string.cj_pay_counter_income_name_text) ?: ""
            payBankCardValueTV.text = "¥" + CJPayBasicUtils.formatAmount(CJPayCounterDataHolder.counterResponse!!.data.trade_info.amount - (incomeInfo?.income_amount ?: 0))
        }

        if (errorType == CombinePayErrorType.NewCardInsufficentError ||
                errorType == CombinePayErrorType.OldCardInsufficentError) {
            showBankCardTipsError()
        } else {
            showBankCardTips()
        }

        val layoutManager =  LinearLayoutManager(this.activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        bankCardRecyclerView.setLayoutManager(layoutManager)

        // The adapter gets the live paymentMethods list, which buildCardList is expected to have
        // filled already.
        cardListAdapter = CJPayCardListAdapter(activity, paymentMethods, combineType)
        bankCardRecyclerView?.setAdapter(cardListAdapter)

        val defaultAnimator = DefaultItemAnimator()
        bankCardRecyclerView.setItemAnimator(defaultAnimator)

        // CJPaySingleClickListener wraps the handler. With no selected card, only the "请选择银行卡"
        // toast is shown.
        combinePayBtn.setOnClickListener(object : CJPaySingleClickListener() {
            override fun doClick(view: View) {
                cardListAdapter.getSelectedCard()?.takeIf { it != null }?.let {
                    // Locks the controls before the request is sent. trackAddCardClick runs after
                    // requestPayment because it reads selectedCardInfo, which requestPayment
                    // assigns.
                    showPayLoading()
                    requestPayment(it)
                    if ("addcard" == it.paymentType) {
                        trackAddCardClick()
                    }
                } ?: CJPayBasicUtils.showErrorToast(activity, "请选择银行卡")
            }
        })

        // The label follows the selection because cards verified without a password get different
        // button text.
        cardListAdapter.setOnCardSelectListener(object : CJPayCardListAdapter.OnCardSelectListener {
            override fun onSelect(index: Int, info : PaymentMethodInfo?) {
                updateButtonText(info)
            }
        })

        updateButtonText(cardListAdapter.getSelectedCard())

        // Posted so the RecyclerView has been laid out before its scrollability is checked.
        postCardListUpdate()
    }

    private fun postCardListUpdate() {
        // Runs after the next layout pass. The extra other-card entry is added only when the list
        // can scroll in either direction and zone split info exists. A copy of the list is then
        // given to the adapter.
        bankCardRecyclerView?.post {
            if (canScrollVertically() && addOtherCardInfo(paymentMethods)) {
                cardListAdapter.updateList(paymentMethods.toMutableList())
            }
        }
    }

    private fun canScrollVertically(): Boolean {
        // Direction 1 checks for content below and -1 for content above, so this is true when the
        // entries do not fit the visible height.
        return bankCardRecyclerView?.canScrollVertically(1) == true || bankCardRecyclerView?.canScrollVertically(-1) == true
    }

    /**
     * Appends zone_split_info.other_card_info as an unchecked new-card entry directly to the
     * passed list and returns true. Without zone split info it adds nothing and returns false.
     */
    private fun addOtherCardInfo(payTypeInfoList: MutableList<PaymentMethodInfo>): Boolean {
        CJPayCounterDataHolder.counterData()?.paytype_info?.sub_pay_type_sum_info?.zone_split_info?.takeIf { it != null }?.let {
            payTypeInfoList.add(CJPayPaymentMethodConverter.toNewCardInfo(it.other_card_info, false))
            return true
        }
        return false
    }

    /**
     * Builds the payCombine request. scene and combine_type come from combineType ("3" for
     * balance, "129" for income), and card_no is the entry's bank_card_id or an empty string.
     */
    private fun requestPayment(card: PaymentMethodInfo) {
        val params = HashMap<String, String>()
        if (combineType == CombineType.BalanceAndBankCard) {
            params["scene"] = "Pre_Pay_Combine"
            params["combine_type"] = "3"
        } else if (combineType == CombineType.IncomeAndBankCard) {
            params["scene"] = "Pre_Pay_Combine"
            params["combine_type"] = "129"
        }
        params["pay_type"] = "bytepay"
        params["card_no"] = card.bank_card_id ?: ""
        val promotion = CJPayCounterHelper.promotionProcess(CJPayCounterDataHolder.counterResponse)
        // promotion_process is sent only when the helper returns a non-empty value.
        if (!TextUtils.isEmpty(promotion)) {
            params["promotion_process"] = promotion
        }
        // selectedCardInfo and the paying flag are set before the presenter call, so both are in
        // place when the result callbacks run.
        selectedCardInfo = card
        CJPayCounterDataHolder.setPaying(true)
        presenter?.payCombine(params)
    }

    override fun onPayParamsResult(response: CJPayPayParamsResponse?) {
        // Unlocks the UI first on every result. A null response does nothing beyond that.
        finishLoading()
        if (response != null) {
            if (response.isResponseOk()) {
                CJPayCounterDataHolder.payParamsResponse = response
                // pay_params.data that is not valid JSON becomes an empty object, so channel_data
                // is still parsed and the listener still gets an object.
                val jsonData = try {
                    JSONObject(response.data.pay_params.data)
                } catch (e: Exception) {
                    JSONObject()
                }
                response.data.pay_params.channel_data = CJPayJsonUtils.parseJson(jsonData, CJPayChannelData::class.java)
                listener?.onPayParams(jsonData)
                val selectedCard = selectedCardInfo
                // Branches are checked in order: a selected add-card entry first, then
                // need_resign_card, then the no-password or verification paths.
                when {
                    "addcard" == selectedCard.paymentType -> {
                        // 新增卡支付
                        dataHolder?.updateCardAddInfo(selectedCard.card_add_ext, selectedCard.front_bank_code, selectedCard.card_type_name)
                        listener?.onAddNewCard()
                        trackConfirmAction("添加新卡支付")
                    }
                    response.data.pay_params.channel_data.need_resign_card -> {
                        notifyVerifyStep()
                        trackConfirmAction("去激活")
                    }
                    else -> {
                        CJPayEventReporter.reportEvent("wallet_cashier_confirm_pswd_type_sdk", JSONObject().apply {
                            put("method", getMethodName())
                        })
                        CJPayEventReporter.reportEvent("wallet_cashier_confirm_loading", JSONObject().apply {
                            put("method", getMethodName())
                        })
                        // pwd_check_way is compared through toString(), so a null value becomes
                        // "null" and takes the verification branch.
                        val checkWay = CJPayCounterDataHolder.payParamsResponse?.data?.pay_params?.channel_data?.user_info?.pwd_check_way
                        when {
                            "3" == checkWay.toString() -> {
                                // 免密
                                trackConfirmAction("免密支付")
                                notifyNoPwdPay()
                            }

                            else -> {
                                // 验密，或者指纹
                                checkPwdCheckWay()
                                trackConfirmAction("确认支付")
                            }
                        }

                    }
                }
            } else {
                // Shows the server's error message and clears the paying flag so the user can try
                // again.
                CJPayBasicUtils.showErrorToast(context, response.error.msg)
                CJPayCounterDataHolder.setPaying(false)
            }
        }
    }

    /**
     * With "1", fingerprint is used only when the listener reports true, and null counts as
     * disabled. "0" always asks for a password. Any other value, or a missing response, starts no
     * verification.
     */
    private fun checkPwdCheckWay() {
        CJPayCounterDataHolder.payParamsResponse?.takeIf { it != null }?.let {
            when (it.data.pay_params.channel_data.user_info.pwd_check_way) {
                // "1"：可用指纹时走指纹，否则验密
                "1" -> {
                    if (listener?.isFingerprintEnabled() == true) {
                        notifyFingerprintVerify()
                    } else {
                        notifyPasswordVerify()
                    }
                }
                // "0"：验密
                "0" -> {
                    notifyPasswordVerify()
                }
            }
        }
    }

    private fun notifyNoPwdPay() {
        // Starts the no-password step only when a pay-params response is stored, the fragment is
        // attached to an activity, and canShowCounter allows it. The password and fingerprint
        // notifiers use the same guard.
        if (CJPayCounterDataHolder.payParamsResponse != null && activity != null && CJPayBasicUtils.canShowCounter()) {
            listener?.onNoPwdPay()
        }
    }

    private fun notifyPasswordVerify() {
        if (CJPayCounterDataHolder.payParamsResponse != null && activity != null && CJPayBasicUtils.canShowCounter()) {
            listener?.onPasswordVerify()
        }
    }

    private fun notifyFingerprintVerify() {
        if (CJPayCounterDataHolder.payParamsResponse != null && activity != null && CJPayBasicUtils.canShowCounter()) {
            listener?.onFingerprintVerify()
        }
    }

    private fun notifyVerifyStep() {
        // Unlike the other notifiers, this one checks only canShowCounter.
        if (CJPayBasicUtils.canShowCounter()) {
            listener?.onVerifyStep()
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            // Marks the END section of the integrated-counter page-load trace each time the
            // fragment becomes visible.
            CJPayPageLoadTrace.getInstance().recordSection(CJPayPageLoadTrace.Page.INTEGRATED_COUNTER, CJPayPageLoadTrace.Section.END)
        }
    }

    /**
     * msg is not shown; the toast always uses the network-error retry string. The paying flag is
     * cleared.
     */
    override fun onPayFailed(msg: String) {
        finishLoading()
        CJPayBasicUtils.showToast(activity, resources.getString(R.string.cj_pay_network_error_retry), 0)
        CJPayCounterDataHolder.setPaying(false)
    }

    /**
     * An empty msg shows no toast, and code CD002104 also suppresses it. The default empty code
     * lets the toast show. Loading ends in every case.
     */
    fun showErrorMessage(msg: String, isShowHomePageBtn: Boolean, code: String = "") {
        if (!TextUtils.isEmpty(msg)) {
            // 错误码为 CD002104 时不弹 toast
            if (!TextUtils.equals("CD002104", code)) {
                CJPayBasicUtils.showToast(activity, msg, 0)
            }
        }

        finishLoading()
    }

    override fun onTradeQueryResult(bean: TradeQueryBean?) {

    }

    override fun onCardSelectError(msg: String?) {
    }

    /**
     * Reports the screen impression with campaign info, all sub pay types, balance-based amounts,
     * error_info for insufficient-balance errors, and the method name. Any exception while filling
     * these fields stops further fields from being added, but the event is still reported with
     * what was already added.
     */
    private fun trackCombineImpression() {
        val jsonParams = JSONObject()
        try {
            jsonParams.put("campaign_info", buildCampaignInfo(paymentMethods))
            jsonParams.put("all_method_list", buildAllMethodList())
            jsonParams.put("balance_amount", CJPayCounterHelper.balanceInfo(CJPayCounterDataHolder.counterResponse).balance_amount)
            jsonParams.put("card_amount", CJPayCounterDataHolder.counterResponse!!.data.trade_info.amount - CJPayCounterHelper.balanceInfo(CJPayCounterDataHolder.counterResponse).balance_amount)
            if (errorType == CombinePayErrorType.NewCardInsufficentError ||
                    errorType == CombinePayErrorType.OldCardInsufficentError) {
                jsonParams.put("error_info", 1)
            }
            jsonParams.put("method", getMethodName())
        } catch (e: Exception) {
        }

        CJPayEventReporter.reportEvent("wallet_cashier_combine_imp", jsonParams)
    }

    /**
     * Shares the error_info rule with trackCombineImpression and reports only that flag and the
     * method name.
     */
    fun trackBackClick() {
        val jsonParams = JSONObject()
        try {
            if (errorType == CombinePayErrorType.NewCardInsufficentError ||
                    errorType == CombinePayErrorType.OldCardInsufficentError) {
                jsonParams.put("error_info", 1)
            }
            jsonParams.put("method", getMethodName())
        } catch (e: Exception) {
        }

        CJPayEventReporter.reportEvent("wallet_cashier_combine_back_click", jsonParams)
    }

    /**
     * Reads selectedCardInfo, so it must run after requestPayment.
     */
    private fun trackAddCardClick() {
        val jsonParams = JSONObject()
        try {
            jsonParams.put("from", "组合支付页")
            jsonParams.put("method", "balance_addcard")
            jsonParams.put("addcard_info", selectedCardInfo.title)
            jsonParams.put("activity_info", CJPayCampaignHelper.buildActivityInfo(selectedCardInfo, selectedCardInfo.front_bank_code ?: ""))
        } catch (e: Exception) {
        }

        CJPayEventReporter.reportEvent("wallet_cashier_add_newcard_click", jsonParams)
    }

    /**
     * card_amount is the trade amount minus whichever share applies. For example, with income 2000
     * and amount 5000, income_amount is 2000 and card_amount is 3000.
     */
    private fun trackConfirmAction(iconName: String) {
        val jsonParams = JSONObject()
        try {
            jsonParams.put("icon_name", iconName)
            if (combineType == CombineType.BalanceAndBankCard) {
                jsonParams.put("balance_amount", CJPayCounterHelper.balanceInfo(CJPayCounterDataHolder.counterResponse).balance_amount)
                jsonParams.put("card_amount", CJPayCounterDataHolder.counterResponse!!.data.trade_info.amount - CJPayCounterHelper.balanceInfo(CJPayCounterDataHolder.counterResponse).balance_amount)
            } else if (combineType == CombineType.IncomeAndBankCard) {
                jsonParams.put("income_amount", incomeAmount)
                jsonParams.put("card_amount", CJPayCounterDataHolder.counterResponse!!.data.trade_info.amount - incomeAmount)
            }
            // activity_info is added only when the holder has a default payment method.
            if (dataHolder?.defaultPaymentMethod != null) {
                selectedCardInfo?.let {
                    jsonParams.put("activity_info", CJPayCampaignHelper.buildActivityInfo(selectedCardInfo, selectedCardInfo.front_bank_code ?: ""))
                }
            }
            jsonParams.put("is_combine_page", "1")
            jsonParams.put("method", getMethodName())
        } catch (e: Exception) {
        }

        // Unlike the other tracking methods, this event is not reported through reportEvent. Its
        // built params are converted to a map and passed to the global custom action listener as
        // CASHIER_CONFIRM_CLICK, if one is registered.
        val trackParams = CJPayEventReporter.buildEventParams(context, "wallet_cashier_confirm_click", jsonParams)
        val callBackCenter = CJPayCallBackCenter.getInstance()
        callBackCenter.customActionListener?.onAction(ICustomActionListener.ActionType.CASHIER_CONFIRM_CLICK, CJPayBasicUtils.Json2Map(trackParams))
    }

    /**
     * Joins the combination's payType and the selected entry's paymentType. For example,
     * BalanceAndBankCard with "addcard" gives "balance_addcard", and with no selection or an empty
     * paymentType it gives just "balance".
     */
    fun getMethodName(): String {
        return cardListAdapter.getSelectedCard()?.takeIf { !TextUtils.isEmpty(it.paymentType) }?.let {
            return combineType.payType + "_" + it.paymentType
        } ?: combineType.payType
    }

    fun getSelectedCardNo(): String {
        return cardListAdapter.getSelectedCard().card_no
    }

    /**
     * Flattens the campaign lists of every entry, split lines included, into one array. Entries
     * with no list or an empty list add nothing.
     */
    private fun buildCampaignInfo(paymentMethods: MutableList<PaymentMethodInfo>): JSONArray {
        val jsonArray = JSONArray()
        paymentMethods.forEach { info ->
            CJPayCampaignHelper.buildCampaignList(info, info.front_bank_code, true)?.takeIf { it != null && it.size > 0 }?.let { list ->
                list.forEach {
                    jsonArray.put(it)
                }
            }
        }
        return jsonArray
    }

    /**
     * Produces one object per sub pay type (title, status, sub_title) and returns the array as a
     * string. An item that fails to serialize is skipped.
     */
    private fun buildAllMethodList(): String {
        val jsonArray = JSONArray()
        CJPayCounterDataHolder.counterData()?.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list?.takeIf { it != null }?.apply {
            forEach {
                try {
                    val jSONObject = JSONObject()
                    jSONObject.put("info", it.title)
                    jSONObject.put("status", it.status)
                    jSONObject.put("reason", it.sub_title)
                    jsonArray.put(jSONObject)
                } catch (e: Exception) {
                }
            }

        }
        return jsonArray.toString()
    }

    /**
     * A card whose identity_verify_way equals the NoPwd value gets the noPwd text. Any other card,
     * or no card, gets the normal text, and a null string becomes empty.
     */
    private fun setPayButtonText(info: PaymentMethodInfo?, normal: String?, noPwd: String?) {
        info?.takeIf { it != null }?.let { card ->
            if (PaymentMethodInfo.IdentityVerifyType.NoPwd.value == card.identity_verify_way) {
                combinePayBtn.setText(noPwd ?: "")
            } else {
                combinePayBtn.setText(normal ?: "")
            }
        } ?: combinePayBtn.setText(normal ?: "")
    }

    /**
     * The declare string is the no-password label. Each combination uses its own pair of strings.
     */
    private fun updateButtonText(info: PaymentMethodInfo?) {
        if (combineType == CombineType.BalanceAndBankCard) {
            val normal = activity?.getString(R.string.cj_pay_btn_combine_cashier) ?: ""
            val declare = activity?.getString(R.string.cj_pay_btn_declare_combine_pay) ?: ""
            setPayButtonText(info, normal, declare)
        } else if (combineType == CombineType.IncomeAndBankCard) {
            val incomeNormal = activity?.getString(R.string.cj_pay_income_btn_combine_cashier) ?: ""
            val incomeDeclare = activity?.getString(R.string.cj_pay_icm_btn_declare_combine_pay) ?: ""
            setPayButtonText(info, incomeNormal, incomeDeclare)
        }
    }

    /**
     * The title bar is reset at once. After a 300 ms delay, and only if the activity still exists
     * and is not finishing, the spinner is hidden, clicks and items are re-enabled, and the button
     * label cleared by showPayLoading is restored.
     */
    fun finishLoading() {
        resetTitleBar()
        Handler().postDelayed({
            activity?.takeIf { it != null && !it.isFinishing }?.let {
                btnLoading.visibility = View.GONE
                combinePayBtn.setClickable(true)
                cardListAdapter.getSelectedCard().let { it ->
                    updateButtonText(it)
                }

                bankCardRecyclerView?.setClickable(true)
                cardListAdapter?.setItemsEnabled(true)
            }
        }, 300)
    }

    /**
     * Blanks the button text behind the spinner and disables the button and list items.
     * finishLoading reverses each step.
     */
    fun showPayLoading() {
        btnLoading.visibility = View.VISIBLE
        combinePayBtn.setClickable(false)
        combinePayBtn.setText("")

        bankCardRecyclerView?.setClickable(false)
        cardListAdapter?.setItemsEnabled(false)
    }

    fun showBankCardTips() {
        combinePayDivider.visibility = View.VISIBLE
        bankCardTipsTV.text = activity?.getString(R.string.cj_pay_bank_card_enable_tips) ?: ""
        bankCardTipsTV.setBackgroundColor(Color.parseColor("#ffffff"))
        bankCardTipsTV.setTextColor(Color.parseColor("#161823"))
    }

    /**
     * The tip text color comes from the theme's errorColor unless that is an empty string. A null
     * value or a parse failure falls back to the built-in color.
     */
    fun showBankCardTipsError() {
        combinePayDivider.visibility = View.INVISIBLE
        bankCardTipsTV.text = activity?.getString(R.string.cj_pay_bank_card_disable_tips) ?: ""
        bankCardTipsTV.setBackgroundColor(Color.parseColor("#0FFE2C55"))
        try {
            var color = CJPayThemeManager.getInstance()?.theme?.colors?.errorColor.takeIf { it != "" } ?: "#FE2C55"
            bankCardTipsTV.setTextColor(Color.parseColor(color))
        } catch (e: Exception) {
            bankCardTipsTV.setTextColor(Color.parseColor("#FE2C55"))
        }
    }

    /**
     * Hides the full-screen loading and restores the plain title bar. Exceptions, such as views
     * not yet bound, are ignored.
     */
    fun resetTitleBar() {
        try {
            bigLoading.visibility = View.GONE
            backArrow.visibility = View.VISIBLE
            titleDivider.visibility = View.GONE
            middleTitleView.setText("")
            middleTitleView.visibility = View.GONE
            titleLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        } catch (ignore: Exception) {
        }
    }

    /**
     * The counterpart of resetTitleBar: it shows the loading layer and a loading title and hides
     * the back arrow.
     */
    fun showBigLoading() {
        try {
            bigLoading.visibility = View.VISIBLE
            backArrow.visibility = View.GONE
            middleTitleView.setText(CJPayTextHelper.format(activity?.resources?.getString(R.string.cj_pay_payment_result_loading)))
            middleTitleView.visibility = View.VISIBLE
            titleDivider.visibility = View.VISIBLE
            titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"))
        } catch (ignore: Exception) {
        }
    }

    /**
     * True only for the two insufficient-balance error types, the same rule used for the tips and
     * tracking.
     */
    fun isInsufficientError(): Boolean {
        return errorType == CombinePayErrorType.NewCardInsufficentError ||
                errorType == CombinePayErrorType.OldCardInsufficentError
    }

    /**
     * 内部回调
     */
    interface CombineFragmentListener {
        /**
         * Receives the parsed pay_params data before any branch is chosen, even when it parsed to
         * an empty object.
         */
        fun onPayParams(params: JSONObject)

        fun onAddNewCard()

        fun onVerifyStep();

        fun onPasswordVerify()

        /**
         * Consulted only when pwd_check_way is "1"; anything other than true leads to password
         * verification.
         */
        fun isFingerprintEnabled(): Boolean?

        fun onNoPwdPay()

        fun onFingerprintVerify()
    }

    override fun createPresenter(): CJPayBasePresenter {
        // The presenter that requestPayment's payCombine call goes through; its results come back
        // as onPayParamsResult or onPayFailed.
        return CJPayOuterCounterPresenterImpl()
    }

}
