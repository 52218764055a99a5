/*
 * Runs an outside payment from start to finish. initData turns the launch Uri into paramMap and
 * then lets the subclass parse it. The subclass passes a token to setToken, and the presenter's
 * answer arrives at onCounterResponse or onNetworkError. A good answer stores the request params
 * in CJPayCounterDataHolder and opens CJPayCounterActivity marked as from outside. Result and
 * finish events from the desk then become the code given to onPayResult.
 */
package com.android.ttcjpaysdk.integrated.counter.outerpay

import android.content.Intent
import android.net.Uri
import android.util.Pair
import android.view.View
import android.widget.TextView
import com.android.ttcjpaysdk.base.b.Event2
import com.android.ttcjpaysdk.base.events.pay.CJPayFinishEvent
import com.android.ttcjpaysdk.base.events.pay.CJPayResultEvent
import com.android.ttcjpaysdk.base.mvp.presenter.CJPayBasePresenter
import com.android.ttcjpaysdk.base.mvp.view.CJPayBaseMvpActivity
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog
import com.android.ttcjpaysdk.base.ui.dialog.CJPayDialogFactory
import com.android.ttcjpaysdk.base.ui.dialog.CJPayDialogUtils
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.integrated.counter.CJPayOuterCounterView
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity
import com.android.ttcjpaysdk.integrated.counter.data.CJPayBaseResponse
import com.android.ttcjpaysdk.integrated.counter.holder.CJPayCounterDataHolder
import com.android.ttcjpaysdk.integrated.counter.impl.CJPayOuterCounterPresenterImpl
import com.android.ttcjpaysdk.integrated.counter.navigation.PayResultCodes
import com.android.ttcjpaysdk.integrated.counter.presenter.CJPayOuterCounterPresenter
import pay.sdk.common.base.CallBackCenter

/**
 * A payment handed over by another app or a browser: the Uri extra tt_cj_pay_data_from_dy carries
 * its params (paramMap). The subclass reads them (onParseParams) and hands over the token; the
 * counter is fetched by token and the pay desk opened; its outcome comes back to onPayResult
 * (0 paid, 1 cancelled, 2 failed, once its message, shown in a dialog, is tapped).
 */
abstract class CounterActivityBase : CJPayBaseMvpActivity<CJPayOuterCounterPresenter>(), CJPayOuterCounterView {
    var paramMap: Map<String, String?>? = null
        private set
    private lateinit var loadingView: CJPayTextLoadingView
    private lateinit var userInfoView: TextView
    /**
     * The dialog shown last; its own button dismisses it.
     */
    private var dialog: CJPayCommonDialog? = null
    /**
     * Stays null until a result event arrives, so a finish that comes without one reports 1.
     */
    private var resultCode: Int? = null

    abstract fun getPayType(): OuterPayCounter.PayCounterType

    abstract fun getCounterName(): String

    abstract fun onParseParams()

    abstract fun onPayResult(code: Int, extra: String)

    override fun getLayoutId(): Int = R.layout.cj_pay_activity_outer_counter

    override fun getEventClasses(): Array<Class<out Event2>> =
        arrayOf(CJPayResultEvent::class.java, CJPayFinishEvent::class.java)

    override fun createPresenter(): CJPayBasePresenter = CJPayOuterCounterPresenterImpl()

    override fun initViews() {
        loadingView = findViewById(R.id.cj_pay_activity_loading_view)
        userInfoView = findViewById(R.id.tv_outer_pay_info)
    }

    override fun initData() {
        // Null when the extra is missing.
        val uri = intent?.getParcelableExtra<Uri>("tt_cj_pay_data_from_dy")
        paramMap = uri?.takeIf { it.isHierarchical }?.let { data ->
            data.queryParameterNames.associateWith { data.getQueryParameter(it) }
        }
        // Called after paramMap is set, so the subclass can read it.
        onParseParams()
    }

    /** Shows who is paying. */
    fun setUserInfo(nickName: String?, avatar: String?) {
        // An empty nick name leaves the view as the layout set it.
        if (!nickName.isNullOrEmpty()) {
            userInfoView.visibility = View.VISIBLE
            userInfoView.text = nickName
        }
    }

    /** Fetches the counter for the token. */
    fun setToken(token: String?) {
        // The loading view stays up until one of the presenter's callbacks hides it.
        loadingView.show()
        getPresenter()?.fetchCounterData(token)
    }

    override fun onCounterResponse(response: CJPayBaseResponse?) {
        loadingView.hide()
        // Example: a null response shows code "-9999" with the network error text. A CD0000 answer
        // with empty params shows "CD0000" and its msg. Tapping either one reports 2.
        if (response == null || response.code != "CD0000" || response.params.isEmpty()) {
            showErrorDialog(response?.code ?: "-9999", response?.msg ?: getString(R.string.cj_pay_network_error)) {
                onPayResult(2, "")
            }
            return
        }
        // Must run before the desk starts, because the desk reads these params from the holder.
        CJPayCounterDataHolder.counterParams?.setRequestParams(response.requestParams)
        startActivity(Intent(this, CJPayCounterActivity::class.java)
            .putExtra(CJPayCounterActivity.EXTRA_FROM_DY_OUTER, true))
    }

    override fun onNetworkError(errorMsg: String) {
        loadingView.hide()
        showErrorDialog("-9999", getString(R.string.cj_pay_network_error)) { onPayResult(2, "") }
    }

    override fun onEvent(event: Event2) {
        if (event is CJPayResultEvent) {
            // A success records 0 and waits for the finish event.
            resultCode = if (event.isPaySuccess()) 0 else 2
            // A result that is not paid shows its own message until it is tapped (the desk sends no finish then).
            if (!event.isPaySuccess()) {
                showErrorDialog(event.errorCode(), event.errorMessage()) { onPayResult(2, "") }
            }
        } else if (event is CJPayFinishEvent) {
            // Reports the recorded code, or 1 when no result came.
            onPayResult(resultCode ?: 1, "")
        }
    }

    fun showErrorDialog(errorCode: String, errorMessage: String, onConfirm: () -> Unit) {
        val builder = CJPayDialogFactory.createBuilder(this)
            .setTitle(errorMessage)
            .setSubTitle(errorCode)
            .setSingleBtnStr(getString(R.string.cj_pay_done))
            .setSingleBtnListener(View.OnClickListener {
                // Dismissed first, so the callback runs with no dialog showing.
                dialog?.dismiss()
                onConfirm()
            })
            .setThemeResId(R.style.CJPayCommonDialogTheme)
        dialog = CJPayDialogFactory.createDialog(builder)
        // Shown only when the factory returned a dialog.
        dialog?.let { CJPayDialogUtils.showDialog(it, this) }
    }

    /** Hands the result to the calling app and closes. */
    fun finishWithResult(result: Pair<String, String>) {
        // With no outer callback registered, the result goes nowhere, but the activity still
        // closes.
        CallBackCenter.getInstance().outerPayCallback?.onPayResult(PayResultCodes.buildResultJson(result))
        finish()
    }
}
