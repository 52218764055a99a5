/*
 * Drives the payment confirmation page: it shows the trade name, amount and confirm button text
 * from a CashierResponse, and hands back and confirm taps to the host. bindData must run before
 * the text helpers do anything, since it calls bindResponse first, and updateAmountColor and
 * updateConfirmButton return early while response is null. The title has two styles: showTime
 * draws time text in a smaller font, centred by a computed left margin, and updateTitleStyle
 * restores the normal centred title. Two loading indicators are kept apart: loadingOuterLayout,
 * toggled by setLoadingVisible, and confirmLoadingView, toggled by setConfirmLoadingVisible.
 */
package com.android.ttcjpaysdk.integrated.counter.normal.view

import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.base.framework.click.ThrottledClickListener
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.ui.CJPayLoadingView
import com.android.ttcjpaysdk.base.ui.LoadingLayoutHelper
import com.android.ttcjpaysdk.base.ui.common.CashierTitleHelper
import com.android.ttcjpaysdk.base.util.ActivityUtils
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.base.util2.TypefaceUtils
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse
import com.android.ttcjpaysdk.integrated.counter.normal.R
import com.android.ttcjpaysdk.integrated.counter.result.BasePageView
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore

/**
 * 确认面板视图
 */
class ConfirmPanelView(contentView: View) : BasePageView(contentView) {

    // 视图控件
    private var rootLayout: RelativeLayout = contentView.findViewById(R.id.cj_pay_payment_confirm_root_view)
    private var loadingView: CJPayLoadingView = contentView.findViewById(R.id.cj_pay_activity_loading_view)
    private var loadingOuterLayout: FrameLayout = contentView.findViewById(R.id.cj_pay_loading_outer_layout)
    private var backView: ImageView = contentView.findViewById(R.id.cj_pay_back_view)
    private var titleView: TextView = contentView.findViewById(R.id.cj_pay_middle_title)
    private var totalValueView: TextView = contentView.findViewById(R.id.cj_pay_total_value)
    private var unitView: TextView = contentView.findViewById(R.id.cj_pay_unit)
    private var rightTextView: TextView = contentView.findViewById(R.id.cj_pay_right_text_view)
    private var totalValueLayout: RelativeLayout = contentView.findViewById(R.id.cj_pay_total_value_layout)
    private var confirmButton: CJPayCustomButton = contentView.findViewById(R.id.cj_pay_confirm)
    private var paymentListView: RecyclerView = contentView.findViewById(R.id.cj_pay_payment_list_view)
    private var confirmLoadingView: ProgressBar = contentView.findViewById(R.id.cj_pay_confirm_loading)
    private var productNameView: TextView = contentView.findViewById(R.id.cj_pay_product_name)

    override val layoutId: Int
        get() = R.layout.cj_pay_counter_new

    override val recyclerView: RecyclerView
        get() = paymentListView

    override fun bindListeners() {
        // Marks the page as closing before triggering the activity's back press; nothing happens
        // when context is null.
        backView.setOnClickListener {
            if (context != null) {
                setClosing(true)
                context?.let { ctx ->
                    ActivityUtils.getActivity(ctx)?.onBackPressed()
                }
            }
        }

        // Confirm taps go through ThrottledClickListener.doClick and reach
        // listener?.onConfirmClick(); with no listener set the tap is ignored.
        confirmButton.setOnClickListener(object : ThrottledClickListener() {
            override fun doClick(v: View?) {
                listener?.onConfirmClick()
            }
        })
    }

    /**
     * Switches from loading to the ready state: hides the full-page overlay and the button
     * spinner, shows the back arrow and puts the normal label back on the confirm button.
     */
    override fun showContent() {
        loadingOuterLayout.visibility = View.GONE
        backView.visibility = View.VISIBLE
        confirmLoadingView.visibility = View.GONE
        updateConfirmButton(false)
    }

    /**
     * Undoes showCenteredTitle: margins, gravity, colour and size go back to a centred 17dip
     * title. The host title wins when it is non-empty.
     */
    override fun updateTitleStyle() {
        val titleLayoutParams = titleView.layoutParams as FrameLayout.LayoutParams
        titleLayoutParams.setMargins(0, 0, 0, 0)
        titleLayoutParams.gravity = Gravity.CENTER
        
        titleView.setTextColor(ContextCompat.getColor(context, R.color.cj_pay_title_text_color))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        
        if (!TextUtils.isEmpty(CounterStore.hostInfo?.title)) {
            titleView.text = CounterStore.hostInfo?.title
        } else {
            // Without a host title, the default cashier title string goes through
            // CashierTitleHelper.getCashierTitle.
            titleView.text = CashierTitleHelper.getCashierTitle(context.resources.getString(R.string.cj_pay_cashier_title))
        }
    }

    /**
     * Applies the theme amount colour and shows the formatted amount, reading the response bound
     * by bindData; returns without change when no response is bound.
     */
    private fun updateAmountColor() {
        val currentResponse = response ?: return
        
        // Any exception while reading or parsing amount_color, such as an unparseable colour
        // string, falls back to #222222 for both amount and unit.
        try {
            if (!TextUtils.isEmpty(currentResponse.data.cashdesk_show_conf.theme.amount_color)) {
                totalValueView.setTextColor(Color.parseColor(currentResponse.data.cashdesk_show_conf.theme.amount_color))
                unitView.setTextColor(Color.parseColor(currentResponse.data.cashdesk_show_conf.theme.amount_color))
            } else {
                totalValueView.setTextColor(Color.parseColor("#222222"))
                unitView.setTextColor(Color.parseColor("#222222"))
            }
        } catch (e: Exception) {
            totalValueView.setTextColor(Color.parseColor("#222222"))
            unitView.setTextColor(Color.parseColor("#222222"))
        }
        
        // Only the unit text gets the DIN bold typeface, and only when one is returned.
        TypefaceUtils.getDinBoldTypeface(context)?.let { typeface ->
            unitView.typeface = typeface
        }
        
        // The amount is shown only when it is positive: an amount of 0 hides both the value and
        // unit views instead of showing a zero.
        if (currentResponse.data.trade_info != null && currentResponse.data.trade_info.amount > 0) {
            totalValueView.text = DensityUtils.formatAmount(currentResponse.data.trade_info.amount)
            totalValueView.visibility = View.VISIBLE
            unitView.visibility = View.VISIBLE
        } else {
            totalValueView.visibility = View.GONE
            unitView.visibility = View.GONE
        }
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        confirmButton.isEnabled = enabled
    }

    override fun showTime(time: String) {
        showCenteredTitle(time)
    }

    override fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            loadingOuterLayout.visibility = View.VISIBLE
        } else {
            loadingOuterLayout.visibility = View.GONE
        }
    }

    /**
     * Order matters: bindResponse comes first so the amount and button helpers below find a
     * response. data must be non-null, because the product name line dereferences it with !!.
     */
    override fun bindData(data: CashierResponse?) {
        bindResponse(data)
        backView.setImageResource(R.drawable.cj_pay_arrow_left_icon_new)
        productNameView.text = data!!.data.trade_info.trade_name
        updateTitleStyle()
        updateAmountColor()
        updateConfirmButton(false)
        LoadingLayoutHelper(loadingOuterLayout)
    }

    override fun setConfirmLoadingVisible(visible: Boolean) {
        if (visible) {
            confirmLoadingView.visibility = View.VISIBLE
        } else {
            confirmLoadingView.visibility = View.GONE
        }
    }

    override fun setBackVisible(visible: Boolean) {
        if (visible) {
            backView.visibility = View.VISIBLE
        } else {
            backView.visibility = View.GONE
        }
    }

    /**
     * Styles the title as 14dip time text and centres it across the full screen width by hand,
     * using a left margin with left gravity instead of Gravity.CENTER.
     */
    private fun showCenteredTitle(title: String) {
        titleView.setTextColor(ContextCompat.getColor(context, R.color.cj_pay_time_text_color))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        
        // Colour and size are set before measuring, so measureText uses the 14dip paint and the
        // margin matches the drawn width.
        val titleWidth = if (!TextUtils.isEmpty(title)) {
            titleView.paint.measureText(title)
        } else {
            0f
        }
        
        // Worked example: a screen width of 1080 px and a text width of 201.5 px give 1080 - 201.5
        // = 878.5, truncated to 878, then a left margin of 439 px. An empty title measures 0 and
        // gets half the screen width.
        val leftMargin = (DensityUtils.getScreenWidth(context) - titleWidth).toInt() / 2
        
        val titleLayoutParams = titleView.layoutParams as FrameLayout.LayoutParams
        titleLayoutParams.setMargins(leftMargin, 0, 0, 0)
        titleLayoutParams.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        
        titleView.text = title
    }

    /**
     * Sets the confirm button label from methodShowType and the response; returns without change
     * when context or response is missing.
     */
    override fun updateConfirmButton(loading: Boolean) {
        val ctx = context ?: return
        val currentResponse = response ?: return
        
        if (loading) {
            // The label is cleared while loading; the text comes back on the next call with
            // loading false.
            confirmButton.text = ""
        } else {
            val buttonText = when (methodShowType) {
                // Show types 3 and 4 always read add-bank-card, ignoring confirm_btn_desc. Type 2
                // and all other values use confirm_btn_desc when it is non-empty, and otherwise
                // the default confirm-payment string.
                3, 4 -> {
                    ctx.resources.getString(R.string.cj_pay_add_bank_card)
                }
                2 -> {
                    if (TextUtils.isEmpty(currentResponse.data.cashdesk_show_conf.confirm_btn_desc)) {
                        ctx.resources.getString(R.string.cj_pay_str_confirm_payment_ab)
                    } else {
                        currentResponse.data.cashdesk_show_conf.confirm_btn_desc
                    }
                }
                else -> {
                    if (TextUtils.isEmpty(currentResponse.data.cashdesk_show_conf.confirm_btn_desc)) {
                        ctx.resources.getString(R.string.cj_pay_str_confirm_payment_ab)
                    } else {
                        currentResponse.data.cashdesk_show_conf.confirm_btn_desc
                    }
                }
            }
            confirmButton.text = buttonText
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
    }
}
