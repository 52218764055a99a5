/*
 * Shows the result screen of a payment flow, moving from a centred loading block to a status block
 * with an icon, a coloured background, a status text and an optional button. The lifecycle hooks
 * (onShow, onHide, refreshPage) and the loading hooks (showLoading, hideLoading, setTitle) each
 * choose a numeric status and pass it to updateStatus, which hides the loading block and draws
 * that status. Most of them then call refreshContent, which redraws the amount and the payment
 * description rows from counterData. Back and button clicks are not handled here; their text is
 * passed to textListener.
 */
package com.android.ttcjpaysdk.integrated.counter.result

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayTrackUtils
import com.android.ttcjpaysdk.base.settings.SettingsManager
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.base.util2.TypefaceUtils
import com.android.ttcjpaysdk.integrated.counter.CounterResources
import com.android.ttcjpaysdk.integrated.counter.CJPayIntegratedAdBannerCarouselView
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore
import com.android.ttcjpaysdk.integrated.counter.data.CounterData

/**
 * Every view is looked up once, at construction, from contentView, so that view must already hold
 * all of these ids; the methods below only change text, colours and visibility on these cached
 * views.
 */
class PayStatusPage(contentView: View, private val pageType: Int) : BaseCounterPage(contentView, pageType) {

    /**
     * Used only as the handler for delayed runnables (the mweb return and the auto-close), so
     * those delays run on the UI thread that owns this view.
     */
    private val rootView = contentView.findViewById<LinearLayout>(CounterResources.IdRes.cj_pay_payment_complete_root_view)
    private val backView = contentView.findViewById<ImageView>(CounterResources.IdRes.cj_pay_back_view)

    /**
     * Its layout params are cast to LinearLayout.LayoutParams in adjustTopMargin, so this view's
     * parent must be a LinearLayout.
     */
    private val titleBarRoot: FrameLayout = contentView.findViewById(CounterResources.IdRes.cj_pay_titlebar_root_view)
    private val titleView: TextView = contentView.findViewById(CounterResources.IdRes.cj_pay_middle_title)
    private val statusLayout = contentView.findViewById<LinearLayout>(CounterResources.IdRes.cj_pay_status_layout)
    /**
     * Background colour is repainted on each status change to match the status icon.
     */
    private val statusIconLayout = contentView.findViewById<FrameLayout>(CounterResources.IdRes.cj_pay_status_icon_layout)
    private val statusIcon = contentView.findViewById<ImageView>(CounterResources.IdRes.cj_pay_status_icon)
    private val statusText = contentView.findViewById<TextView>(CounterResources.IdRes.cj_pay_status_view)
    private val statusButton = contentView.findViewById<TextView>(CounterResources.IdRes.cj_pay_status_button)
    /**
     * Always shown and hidden together with statusButton, except where hideLoading shows only the
     * button.
     */
    private val statusButtonShadow = contentView.findViewById<TextView>(CounterResources.IdRes.cj_pay_status_button_shadow)

    /**
     * Shown by initView and hidden by every updateStatus call that passes its guard, so it only
     * covers the time before the first status.
     */
    private val loadingOuterLayout = contentView.findViewById<FrameLayout>(CounterResources.IdRes.cj_pay_loading_outer_layout)
    private val loadingLayout = contentView.findViewById<LinearLayout>(CounterResources.IdRes.cj_pay_loading_layout)

    private val totalUnit: TextView = contentView.findViewById(CounterResources.IdRes.cj_pay_total_unit)
    private val totalValue: TextView = contentView.findViewById(CounterResources.IdRes.cj_pay_total_value)
    /**
     * Shown by refreshAmount only when the amount is above zero; hideOptionalViews hides it again.
     */
    private val totalValueLayout: RelativeLayout = contentView.findViewById(CounterResources.IdRes.cj_pay_total_value_layout)
    private val originalValueLayout: RelativeLayout = contentView.findViewById(CounterResources.IdRes.cj_pay_total_original_value_layout)
    private val totalOriginalValue: TextView = contentView.findViewById(CounterResources.IdRes.cj_pay_total_original_value)

    private val paymentContentLayout = contentView.findViewById<LinearLayout>(CounterResources.IdRes.cj_pay_payment_content_layout)

    private val recommendFocusLayout = contentView.findViewById<FrameLayout>(CounterResources.IdRes.cj_pay_recommend_focus_layout)
    private val recommendFocusIcon = contentView.findViewById<ImageView>(CounterResources.IdRes.cj_pay_recommend_focus_icon)
    private val recommendFocusTitle = contentView.findViewById<TextView>(CounterResources.IdRes.cj_pay_recommend_focus_title)
    private val recommendFocusSubTitle = contentView.findViewById<TextView>(CounterResources.IdRes.cj_pay_recommend_focus_sub_title)
    private val recommendFocusBtn = contentView.findViewById<TextView>(CounterResources.IdRes.cj_pay_recommend_focus_btn)

    private val bottomBannerTipLayout: LinearLayout = contentView.findViewById(CounterResources.IdRes.cj_pay_bottom_banner_tip_layout)
    private val bottomBannerTip: TextView = contentView.findViewById(CounterResources.IdRes.cj_pay_bottom_banner_tip)

    private val adBannerView = contentView.findViewById<CJPayIntegratedAdBannerCarouselView>(CounterResources.IdRes.cj_pay_bottom_banner_view)

    /**
     * Only the title is set here; amounts and descriptions wait until a status arrives.
     */
    override fun initData() {
        refreshTitle()
    }

    /**
     * Back icon, button state and loading block are prepared before any status is known; the title
     * bar margin is added last.
     */
    override fun initView() {
        backView.setImageResource(CounterResources.DrawableResources.cj_pay_back_icon)

        // Besides enabling the button, this applies the bold typeface to totalUnit (see
        // setButtonEnabled).
        setButtonEnabled(true)
        showLoadingLayout()
        adjustTopMargin()
    }

    override fun onClear() {
    }

    /**
     * The back click does not close anything here; it only reports a fixed label string to
     * textListener.
     */
    override fun bindEvents() {
        backView.setOnClickListener {
            textListener?.onTextChanged("返回")
        }
    }

    /**
     * Status 5 shows its own button, but hideOptionalViews runs right after it, so the page ends
     * with only the icon and text: no button, amount or description rows.
     */
    override fun refreshPage() {
        updateStatus(5, false, false)
        hideOptionalViews()
    }

    /**
     * Draws status 4 with no button, then fills in the amount and description rows.
     */
    override fun onShow() {
        updateStatus(4, false, false)
        refreshContent()
    }

    /**
     * Draws status 3 as final with the button shown, then redraws the content.
     */
    override fun onHide() {
        updateStatus(3, true, true)
        refreshContent()
    }

    private fun refreshTitle() {
        // TextUtils.isEmpty treats null as empty, so a missing appContext or a blank app name both
        // fall back to the default title string.
        titleView.text = if (!TextUtils.isEmpty(CounterStore.appContext?.appName)) {
            CounterStore.appContext?.appName
        } else {
            context.getResources().getString(CounterResources.StringRes.cj_pay_default_title)
        }
    }

    private fun adjustTopMargin() {
        // Adds the status bar height as a top margin so the title bar sits below the system bar;
        // the cast throws ClassCastException if the parent is not a LinearLayout.
        val titleParams = titleBarRoot.layoutParams as LinearLayout.LayoutParams
        titleParams.topMargin = DensityUtils.getStatusBarHeight(context)
        titleBarRoot.layoutParams = titleParams
    }

    private fun refreshContent() {
        // The two redraws are independent; either one can hide its own section without affecting
        // the other.
        refreshAmount()
        refreshPaymentDesc()
    }

    /**
     * Worked example: on a 1920 px screen at 3x density, 153 dp is 459 px, so the top padding is
     * (1920 - 459) / 2 = 730 px after integer division.
     */
    private fun showLoadingLayout() {
        loadingOuterLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.VISIBLE
        // centers the 153dp loading block vertically on the screen
        loadingOuterLayout.setPadding(0, (DensityUtils.getScreenHeight(context) - DensityUtils.dipToPX(context, 153f)) / 2, 0, 0)
    }

    private fun showMwebToast() {
        // The two string resources are joined with a full-width comma into one short toast.
        DensityUtils.showToast(context, context.resources.getString(CounterResources.StringRes.cj_pay_mweb_toast_first) + "，" + context.resources.getString(CounterResources.StringRes.cj_pay_mweb_toast_second), Toast.LENGTH_SHORT)
        // After 1500 ms, paymentMethod is told the mweb flow returned, unless the host activity is
        // gone or finishing; the Activity cast throws if context is not an Activity.
        rootView.postDelayed(object : Runnable {
            override fun run() {
                if (context == null || (context as Activity).isFinishing) {
                    return
                }
                paymentMethod?.onMwebReturn()
            }
        }, 1500L)
    }

    private fun refreshPaymentDesc() {
        if (paymentContentLayout == null) {
            return
        }
        // A local copy lets Kotlin smart-cast counterData to non-null for the checks and reads
        // below.
        val counterData = counterData
        // A null counterData and an empty description list are handled the same way: the whole
        // section is hidden.
        if ((counterData == null || counterData.data.payment_desc_infos.size <= 0)) {
            paymentContentLayout.visibility = View.GONE
            return
        }
        val payMethodInfoDescList = counterData.data.payment_desc_infos
        renderPaymentDescs(payMethodInfoDescList)
        paymentContentLayout.visibility = View.VISIBLE
    }

    private fun refreshAmount() {
        // If counterData is null, the amount section keeps whatever visibility it already had.
        if (counterData != null && totalValue != null && totalValueLayout != null) {
            // Only amounts above zero are shown; zero or a negative amount hides the section. The
            // !! re-reads are needed because the property cannot be smart-cast.
            if (counterData!!.data.trade_info.amount > 0) {
                totalValue.text = DensityUtils.formatAmount(counterData!!.data.trade_info.amount)
                totalValueLayout.visibility = View.VISIBLE
            } else {
                totalValueLayout.visibility = View.GONE
            }
        }
    }

    override fun showLoading() {
        // The copy is taken before the check so that the else branch can call continuePay through
        // a null-safe call.
        val submitterTemp = submitter
        if (submitter!= null && submitter!!.isPaymentValid()) {
            if (context != null) {
                val ptCode = counterData?.data?.trade_info?.ptcode
                val apiPayMode = CounterStore.apiResponse?.data?.pay_params?.trade_type
                // The nullable equals returns false when ptCode is null. When ptcode is "wx" and
                // trade_type is "MWEB", only the toast and the delayed return run, and the status
                // is left unchanged.
                if (ptCode.equals("wx") && "MWEB".equals(apiPayMode)) {
                    showMwebToast()
                    return
                }
            }

            // A valid payment that is not a wx/MWEB one shows status 2 without a button.
            updateStatus(2, false, false)
            refreshContent()
        } else {
            // A null submitter makes this a no-op; an invalid payment is resumed rather than
            // shown.
            submitterTemp?.continuePay()
        }
    }

    override fun hideLoading() {
        // Status 1 is drawn without a button and updateStatus re-shows the back view, so the two
        // visibility changes below must come after this call.
        updateStatus(1, false, false)
        backView.visibility = (View.GONE)
        statusButton.visibility = (View.VISIBLE)
        if (context != null) {
            statusButton.text = context.resources.getString(CounterResources.StringRes.cj_pay_finish_button_text)
        }
        statusButton.setOnClickListener { v -> textListener?.onTextChanged(
            statusButton.getText().toString()
        ) }
        refreshContent()

        // -1 stands for no checkout response, and with it the page never closes on its own.
        var leftSec = -1
        if (CounterStore.checkoutResponse != null) {
            leftSec = CounterStore.checkoutResponse!!.data.cashdesk_show_conf.remain_time_s.toInt()
        }

        // Example: remain_time_s of 3 schedules onBackPressed after 3000 ms. A value of 0 closes
        // at once, and any negative value keeps the page open.
        if (leftSec > 0) {
            rootView.postDelayed(object : Runnable {
                override fun run() {
                    // Skips the close when the activity has already been torn down or is finishing
                    // before the delay ends.
                    if (context == null || (context as Activity).isFinishing) {
                        return
                    }
                    if (context != null) {
                        (context as Activity).onBackPressed()
                    }
                }
            }, (leftSec * 1000).toLong())
        } else if (leftSec == 0) {
            if (context != null) {
                (context as Activity).onBackPressed()
            }
        }
    }

    /**
     * The typeface is applied even when enabled is false; the colour switches between blue
     * (enabled) and grey (disabled).
     */
    private fun setButtonEnabled(enabled: Boolean) {
        if (statusButton == null) {
            return
        }
        statusButton.isEnabled = enabled
        val bdTypeface: Typeface? = TypefaceUtils.getDinBoldTypeface(context)

        if (bdTypeface != null) {
            totalUnit.setTypeface(bdTypeface)
        }

        statusButton.setTextColor(if (enabled) Color.parseColor("#2a90d7") else Color.parseColor("#999999"))
    }

    override fun setTitle(errorCode: String) {
        // The error code alone picks the branch; any code other than GW400008 goes through the
        // submitter check.
        when (errorCode) {
            "GW400008" -> {
                // For GW400008 the page cancels, reports result 108 to the callback centre and
                // records a tracking event, and it draws no status.
                cancel()
                CJPayCallBackCenter.getInstance().notifyResult(108)
                CJPayTrackUtils.track()
            }
            else -> {
                val submitterTemp = submitter
                if (submitter != null && submitter!!.isPaymentValid()) {
                    // Status 2 is drawn with the button shown, but hideOptionalViews then hides
                    // the button, the amount and the description rows.
                    updateStatus(2, false, true)
                    hideOptionalViews()
                } else {
                    // A null submitter does nothing; an invalid payment is resumed.
                    submitterTemp?.continuePay()
                }
            }
        }
    }

    override fun onError() {
    }

    override fun setSubmitButtonEnabled(enabled: Boolean) {
        // do nothing
    }

    private fun renderPaymentDescs(payMethodInfoDescList: ArrayList<CounterData.PaymentDesc>) {
        if (context == null) {
            return
        }
        // Clearing first means that repeated refreshes replace the rows instead of stacking them.
        paymentContentLayout.removeAllViews()
        if (payMethodInfoDescList.size > 0) {
            for (i in 0 until payMethodInfoDescList.size) {
                val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Inflated with a null parent, so the layout params are given explicitly in
                // addView below.
                val item = LayoutInflater.from(context).inflate(CounterResources.LayoutRes.cj_pay_payment_desc_item_layout, null)
                val leftDescView = item.findViewById<TextView>(CounterResources.IdRes.cj_pay_left_title)
                val rightDescView = item.findViewById<TextView>(CounterResources.IdRes.cj_pay_right_title)
                // Each side is hidden when its text is null or empty, so a row can show only a
                // name, only a value, or neither.
                if (!TextUtils.isEmpty(payMethodInfoDescList[i].name)) {
                    leftDescView.text = payMethodInfoDescList[i].name
                    leftDescView.visibility = View.VISIBLE
                }else {
                    leftDescView.visibility = View.GONE
                }

                if (!TextUtils.isEmpty(payMethodInfoDescList[i].desc)) {
                    rightDescView.text = payMethodInfoDescList[i].desc
                    rightDescView.visibility = View.VISIBLE
                }else {
                    rightDescView.visibility = View.GONE
                }
                // The left colour is the same in both branches; only a color_type of exactly "1"
                // highlights the value, and null or any other value uses the normal value colour.
                if ("1" == payMethodInfoDescList[i].color_type) {
                    leftDescView.setTextColor(context.resources.getColor(CounterResources.ColorRes.cj_pay_desc_title_color))
                    rightDescView.setTextColor(context.resources.getColor(CounterResources.ColorRes.cj_pay_highlight_color))
                }else {
                    leftDescView.setTextColor(context.resources.getColor(CounterResources.ColorRes.cj_pay_desc_title_color))
                    rightDescView.setTextColor(context.resources.getColor(CounterResources.ColorRes.cj_pay_desc_value_color))
                }
                paymentContentLayout.addView(item, param)
            }
        }
    }

    /**
     * status:
     * 1 -> succeed,
     * 2 -> processing,
     * 3 -> timeout,
     * 4 -> failed,
     * 5 -> unknown
     */
    private fun updateStatus(status: Int, isFinalStatus: Boolean, showButton: Boolean) {
        // && binds tighter than ||, so this returns whenever context is null, and also when
        // counterData is null for any status but 5. Example: status 5 with a null counterData is
        // still drawn.
        if (counterData == null && status != 5 || context == null) {
            return
        }
        // Swaps the loading block for the status block before the chosen status is drawn.
        loadingOuterLayout.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE
        when (status) {
            1 -> {
                showStatus(CounterResources.DrawableResources.cj_pay_status_succeed_icon, CounterResources.ColorRes.cj_pay_status_succeed_color, context.resources.getString(CounterResources.StringRes.cj_pay_integrated_succeed), isFinalStatus, showButton)
                //根据配置看应显示新老动画哪一个
                val settingsManager = SettingsManager.getInstance()
                val config = settingsManager.getConfig()
                // With the new-loading setting, the success icon from showStatus is replaced by an
                // animation; the cast throws if that drawable is not an AnimationDrawable.
                if (config.show_new_loading) {
                    statusIcon.setImageResource(CounterResources.DrawableResources.cj_pay_status_loading_animation)
                    val animationDrawable = statusIcon.getDrawable() as AnimationDrawable
                    animationDrawable.start()
                } else {
                    // Sets the success icon and colour again, which is the same result showStatus
                    // already gave.
                    statusIcon.setImageResource(CounterResources.DrawableResources.cj_pay_status_succeed_icon)
                    statusIconLayout.setBackgroundColor(context.resources.getColor(CounterResources.ColorRes.cj_pay_status_succeed_color))
                }
            }
            2 -> showStatus(CounterResources.DrawableResources.cj_pay_status_processing_icon, CounterResources.ColorRes.cj_pay_status_processing_color, context.resources.getString(CounterResources.StringRes.cj_pay_integrated_processing), isFinalStatus, showButton)
            3 -> showStatus(CounterResources.DrawableResources.cj_pay_status_timeout_icon, CounterResources.ColorRes.cj_pay_status_timeout_color, context.resources.getString(CounterResources.StringRes.cj_pay_integrated_timeout), isFinalStatus, showButton)
            4 -> showStatus(CounterResources.DrawableResources.cj_pay_status_failed_icon, CounterResources.ColorRes.cj_pay_highlight_color, context.resources.getString(CounterResources.StringRes.cj_pay_integrated_failed), isFinalStatus, showButton)
            // Status 5 skips showStatus and always shows the button and its shadow, whatever
            // showButton says.
            5 -> {
                statusIcon.setImageResource(CounterResources.DrawableResources.cj_pay_status_timeout_icon)
                statusIconLayout.setBackgroundColor(context.resources.getColor(CounterResources.ColorRes.cj_pay_status_timeout_color))
                statusText.text = context.resources.getString(CounterResources.StringRes.cj_pay_status_unknown)
                statusButtonShadow.visibility = View.VISIBLE
                statusButton.text = statusButton.context.resources.getString(CounterResources.StringRes.cj_pay_status_button_text)
                statusButton.visibility = View.VISIBLE
                statusButton.setOnClickListener { v -> textListener?.onTextChanged(
                    statusButton.getText().toString()
                ) }
            }
            else -> {}
        }
        // Runs after every drawn status, including codes that fall into the empty else branch.
        cancel()
        // Back is shown for every drawn status; hideLoading hides it again afterwards.
        backView.visibility = (View.VISIBLE)
    }

    /**
     * isFinalStatus is accepted but not read here. The button text and click listener are set even
     * when the button stays hidden, so showing it later needs no extra set-up.
     */
    private fun showStatus(iconRes: Int, bgColorRes: Int, statusStr: String, isFinalStatus: Boolean, showButton: Boolean) {
        statusIcon.setImageResource(iconRes)
        statusIconLayout.setBackgroundColor(context.resources.getColor(bgColorRes))
        if (context == null) {
            return
        }
        statusText.text = statusStr
        statusButton.text = context.resources.getString(CounterResources.StringRes.cj_pay_status_button_text)
        statusButton.setOnClickListener { v -> textListener?.onTextChanged(
            statusButton.getText().toString()
        ) }
        // showButton controls the button and its shadow together.
        if (showButton) {
            statusButton.visibility = View.VISIBLE
            statusButtonShadow.visibility = View.VISIBLE
        } else {
            statusButton.visibility = View.GONE
            statusButtonShadow.visibility = View.GONE
        }
    }


    /**
     * Leaves the status icon and text in place; a later refreshContent can show the amount and
     * description sections again.
     */
    private fun hideOptionalViews() {
        statusButton.visibility = View.GONE
        statusButtonShadow.visibility = View.GONE

        totalValueLayout.visibility = View.GONE
        originalValueLayout.visibility = View.GONE

        paymentContentLayout.visibility = View.GONE
    }
}
