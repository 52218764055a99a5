/*
 * Entry activity that reads a URI extra from its launching intent, takes the `token` query
 * parameter and asks the presenter for counter data. The presenter reports back through
 * `onCounterResponse` or `onNetworkError`. A good response either hands off to the counter engine
 * or starts `CJPayCounterActivity`, and this activity stays open to receive `CJPayFinishEvent` and
 * `CJPayResultEvent` in `onEvent`. Every failure shows a single-button dialog whose confirm
 * reports a result to the outer pay callback and finishes the activity. `startTime` is set when
 * loading begins and is read by `trackLoadingTime`, which runs on success and before each error
 * dialog.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayCounterParams
import com.android.ttcjpaysdk.base.b.Event2 as CJPayEventBase
import com.android.ttcjpaysdk.base.events.pay.CJPayFinishEvent
import com.android.ttcjpaysdk.base.events.pay.CJPayResultEvent
import com.android.ttcjpaysdk.base.mvp.view.CJPayBaseMvpActivity
import com.android.ttcjpaysdk.base.mvp.presenter.CJPayBasePresenter
import com.android.ttcjpaysdk.base.utils.CJPayStatusBarUtils
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog
import com.android.ttcjpaysdk.base.ui.dialog.CJPayDialogFactory
import com.android.ttcjpaysdk.base.ui.dialog.CJPayDialogUtils
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.integrated.counter.CJPayOuterCounterView
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.data.CJPayBaseResponse
import com.android.ttcjpaysdk.integrated.counter.holder.CJPayCounterDataHolder
import com.android.ttcjpaysdk.integrated.counter.impl.CJPayOuterCounterPresenterImpl
import com.android.ttcjpaysdk.integrated.counter.presenter.CJPayOuterCounterPresenter
import com.android.ttcjpaysdk.integrated.counter.utils.report.CJPayEventReporter
import com.android.ttcjpaysdk.ttcjpayapi.CJOuterPayCallback
import org.json.JSONObject
import pay.counter.engine.core.CJPayCounterEngineFactory

/*
Loads the counter with the token carried by the URI in the launching intent.
 */
class CJPayOuterCounterActivity : CJPayBaseMvpActivity<CJPayOuterCounterPresenter>(),
    CJPayOuterCounterView {
    /**
     * Root layout; `initViews` gives it the counter background and fits it under the status bar.
     */
    private lateinit var rootView: View

    /**
     * Shown while the counter data is fetched, and hidden on a network error or when a pay result
     * arrives.
     */
    private lateinit var loadingView: CJPayTextLoadingView
    /**
     * Stays as laid out unless a successful pay result has a non-empty upper message to show.
     */
    private lateinit var payInfo: TextView
    /**
     * Built by the first `showErrorDialog` call and then reused by later calls instead of being
     * rebuilt.
     */
    private var dialog: CJPayCommonDialog? = null

    /**
     * Epoch millis when loading began, so a start at 1000 and a report at 1750 gives
     * `loading_time` 750. If there is no URI extra, it stays 0.
     */
    private var startTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_activity_outer_counter
    }

    /**
     * Lists the two event types this activity handles; `onEvent` checks for each of them by type.
     */
    override fun getEventClasses(): Array<Class<out CJPayEventBase>>? {
        val eventClasses = arrayOf<Class<out CJPayEventBase>>(CJPayFinishEvent::class.java,
                CJPayResultEvent::class.java)
        return eventClasses
    }

    override fun createPresenter(): CJPayBasePresenter? {
        return CJPayOuterCounterPresenterImpl()
    }

    override fun initData() {

    }

    /**
     * These `lateinit` views must be assigned before `loadCounterFromIntent` calls
     * `loadingView.show()`, or Kotlin throws `UninitializedPropertyAccessException`.
     */
    override fun initViews() {
        rootView = findViewById(R.id.root_layout)
        rootView.setBackgroundColor(resources.getColor(R.color.cj_pay_outer_counter_bg))
        CJPayStatusBarUtils.fitStatusBar(this, rootView)

        loadingView = findViewById(R.id.cj_pay_activity_loading_view)

        payInfo = findViewById(R.id.tv_outer_pay_info)
    }

    override fun onEvent(event: CJPayEventBase) {
        // Reports `CJ_PAY_PROCESS_FINISH` to the outer callback, but only if one is registered,
        // and then closes.
        if (event is CJPayFinishEvent) {
            val callback = CJPayCallBackCenter.getInstance().getOuterPayCallback()
            callback?.onPayResult(CJOuterPayCallback.TTCJOuterPayResult.CJ_PAY_PROCESS_FINISH)
            finish()
        } else if (event is CJPayResultEvent) {//支付结果回调
            // Resets the shared request params to an empty map on every result, success or
            // failure, before any view changes.
            CJPayCounterDataHolder.counterParams?.setRequestParams(mapOf())

            // `runOnUiThread` runs the block at once on the main thread and posts it otherwise, so
            // the views are only touched from the main thread.
            runOnUiThread {
                loadingView.hide()
                // On success the activity does not finish here; it only shows the message and
                // reports result "1" with empty error fields.
                if (event.isPaySuccess()) {
                    // Show the upper message of the half screen counter when there is one
                    val desk = CJPayCounterDataHolder.checkoutResponse?.data?.cashdesk_show_conf
                    if (desk != null) {
                        val msg = desk.half_screen_upper_msg
                        if (!msg.isNullOrEmpty()) {
                            payInfo.visibility = View.VISIBLE
                            payInfo.text = msg
                        }
                    }

                    trackLoadingTime()
                    reportPayResult("1", "", "")
                } else {
                    showErrorDialog(event.errorCode(), event.errorMessage()) {
                        val callback = CJPayCallBackCenter.getInstance().getOuterPayCallback()
                        callback?.onPayResult(CJOuterPayCallback.TTCJOuterPayResult.CJ_PAY_CREATE_FAILED)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * `JSONObject` put failures are swallowed, so the report is still sent with whatever fields
     * were added before the exception.
     */
    private fun reportPayResult(result: String?, errorCode: String?, errorMessage: String?) {
        val json = JSONObject()
        try {
            json.put("result", result)
            json.put("error_code", errorCode)
            json.put("error_message", errorMessage)
        } catch (e: Exception) {
        }
        CJPayEventReporter.report("wallet_cashier_douyincashier_result", json)
    }

    /**
     * Reports "0" as the result whether it is called from the success path or from
     * `showErrorDialog`.
     */
    private fun trackLoadingTime() {
        val json = JSONObject()
        try {
            json.put("loading_time", System.currentTimeMillis() - startTime)
            json.put("result", "0")
        } catch (ex: Exception) {

        }
        CJPayEventReporter.report("wallet_cashier_opendouyin_loading", json)
    }

    /**
     * Maps each query name to its first value, e.g. `?token=abc&x=1` gives `{token=abc, x=1}`.
     */
    private fun parseQueryParams(uri: Uri): Map<String, String?> {
        return uri.queryParameterNames.associateWith { key -> uri.getQueryParameter(key) }
    }

    /**
     * Ties the shared counter params to this activity; does nothing while `counterParams` is null.
     */
    private fun registerCounterListener() {
        CJPayCounterDataHolder.counterParams?.bindActivity(this)
    }

    /**
     * Without the URI extra nothing is fetched and no dialog appears, so the activity just stays
     * open.
     */
    private fun loadCounterFromIntent() {
        startTime = System.currentTimeMillis()
        intent?.let {
            (it.getParcelableExtra<Uri>("tt_cj_pay_data_from_dy"))?.let { uri ->
                val params = parseQueryParams(uri)

                // Null when the URI has no `token` parameter; it is passed to the presenter as it
                // is.
                val token = params["token"]
                loadingView.show()
                getPresenter()?.fetchCounterData(token)
            }
        }
    }

    /**
     * The `errorMsg` argument is not used: the dialog always shows the network-error text with
     * code "-9999", and confirm reports `PARAMS_ERROR`.
     */
    override fun onNetworkError(errorMsg: String) {
        loadingView.hide()
        showErrorDialog("-9999", getString(R.string.cj_pay_network_error)) {
            notifyParamsError()
        }
    }

    /**
     * Three cases end in `notifyParamsError` after confirm: a null response, a code other than
     * "CD0000", or an empty `params` string.
     */
    override fun onCounterResponse(response: CJPayBaseResponse?) {
        if (response == null) {
            showErrorDialog("-9999", getString(R.string.cj_pay_network_error)) {
                notifyParamsError()
            }
            return
        }
        if (response.code == "CD0000") {
            // Emptiness is checked on `params`, while `requestParams` is what gets stored and
            // forwarded.
            if (!TextUtils.isEmpty(response.params)) {
                CJPayCounterDataHolder.counterParams?.setRequestParams(response.requestParams)
                val engine = CJPayCounterEngineFactory.getInstance()
                val counterData = CJPayCounterDataHolder.counterParams
                // Availability is decided by the `appId` and `merchantId` of the shared params. In
                // both branches this activity stays open, waiting for events.
                if (engine.isAvailable(counterData?.appId, counterData?.merchantId)) {
                    CJPayCounterEngineFactory.getInstance().startCounter(this, response.requestParams,
                            CJPayCounterParams.payCallback, CJPayCounterDataHolder.counterParams)
                } else {
                    val intent = Intent(this, CJPayCounterActivity::class.java)
                    // Marks the launch of `CJPayCounterActivity` as coming from this outer entry.
                    intent.putExtra("param_checkout_counter_enter_from_dy_outer", true)
                    startActivity(intent)
                }
            } else {
                showErrorDialog(response.code,
                        response.msg) { notifyParamsError() }
            }
        } else {
            showErrorDialog(response.code, response.msg) { notifyParamsError() }
        }
    }

    private fun notifyParamsError() {
        val callback = CJPayCallBackCenter.getInstance().getOuterPayCallback()
        callback?.onPayResult(CJOuterPayCallback.TTCJOuterPayResult.CJ_PAY_PARAMS_ERROR)
        finish()
    }

    /**
     * Every call reports the loading time and a result of "0" with the given code and message
     * before the dialog is shown.
     */
    private fun showErrorDialog(errorCode: String?, errorMessage: String?,
                                onConfirm: () -> Unit) {
        trackLoadingTime()
        reportPayResult("0", errorCode, errorMessage)
        if (dialog == null) {
            val dialogBuilder = CJPayDialogFactory.createBuilder(this)
            // Falls back to the network-error text when `errorMessage` is null or empty.
            dialogBuilder.setTitle(if (TextUtils.isEmpty(errorMessage)) getString(R.string.cj_pay_network_error) else errorMessage)
            dialogBuilder.setSubTitle("")
            dialogBuilder.setLeftBtnStr("")
            dialogBuilder.setRightBtnStr("")
            dialogBuilder.setSingleBtnStr(getString(R.string.cj_pay_done))
            dialogBuilder.setLeftBtnListener(null)
            dialogBuilder.setRightBtnListener(null)
            // Dismisses first, because `onConfirm` may finish the activity.
            dialogBuilder.setSingleBtnListener(View.OnClickListener { v ->
                dialog?.dismiss()
                onConfirm()
            })

            dialogBuilder.setWidth(0)
            dialogBuilder.setHeight(0)
            dialogBuilder.setLeftBtnColor(resources.getColor(R.color.cj_pay_dialog_left_btn_color))
            dialogBuilder.setLeftBtnBold(false)

            dialogBuilder.setRightBtnColor(resources.getColor(R.color.cj_pay_dialog_btn_color))
            dialogBuilder.setRightBtnBold(false)
            dialogBuilder.setSingleBtnColor(resources.getColor(R.color.cj_pay_dialog_btn_color))
            dialogBuilder.setSingleBtnBold(false)

            dialogBuilder.setThemeResId(R.style.CJPayCommonDialogTheme)
            dialog = CJPayDialogFactory.createDialog(dialogBuilder)
        }
        // Shows the dialog through `CJPayDialogUtils` with this activity as host.
        dialog?.let { CJPayDialogUtils.showDialog(it, this) }
    }

    /**
     * Binds the shared params to this activity before the fetch starts. Loading comes last because
     * it sets `startTime` and uses the loading view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerCounterListener()
        CJPayStatusBarUtils.initStatusBar(this)
        loadCounterFromIntent()
    }

    /**
     * Passing 0 for both animations removes the exit transition on every path that closes this
     * activity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
