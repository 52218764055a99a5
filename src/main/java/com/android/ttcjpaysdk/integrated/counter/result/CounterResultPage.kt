/*
 * Drives the result screen of the integrated counter. Views are looked up once, and each lifecycle
 * or callback hook maps to one numeric status passed to showStatus. showStatus hides the loading
 * block, fills in the icon, text, amount and button, then calls cancel and shows the back arrow.
 * On success, hideLoading also backs out of the activity after the configured number of seconds,
 * or at once. When the submitter's query limit is reached, showLoading and setTitle show the
 * processing state; otherwise they ask it to query the pay result again.
 */
package com.android.ttcjpaysdk.integrated.counter.result

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.base.util2.TextViewUtils
import com.android.ttcjpaysdk.base.util2.TypefaceUtils
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore

class CounterResultPage(contentView: View, private val pageType: Int) : BaseCounterPage(contentView, pageType) {

    private var backView: ImageView
    private var middleTitle: TextView
    private var completeRootView: LinearLayout
    private var statusLayout: LinearLayout
    private var statusIconLayout: FrameLayout
    private var statusIcon: ImageView
    private var statusView: TextView
    private var statusButton: CJPayCustomButton
    private var statusButtonShadow: TextView
    private var loadingOuterLayout: FrameLayout
    private var loadingLayout: LinearLayout
    private var totalUnit: TextView
    private var totalValue: TextView
    private var detailInfo: TextView

    /**
     * Every view is resolved here once, so contentView is expected to contain all of these ids;
     * later methods use the stored references directly.
     */
    init {
        completeRootView = contentView.findViewById(R.id.cj_pay_payment_complete_root_view)
        backView = contentView.findViewById(R.id.cj_pay_back_view)
        middleTitle = contentView.findViewById(R.id.cj_pay_middle_title)
        statusLayout = contentView.findViewById(R.id.cj_pay_status_layout)
        statusIconLayout = contentView.findViewById(R.id.cj_pay_status_icon_layout)
        statusIcon = contentView.findViewById(R.id.cj_pay_status_icon)
        statusView = contentView.findViewById(R.id.cj_pay_status_view)
        statusButton = contentView.findViewById(R.id.cj_pay_status_button)
        statusButtonShadow = contentView.findViewById(R.id.cj_pay_status_button_shadow)
        loadingOuterLayout = contentView.findViewById(R.id.cj_pay_loading_outer_layout)
        loadingLayout = contentView.findViewById(R.id.cj_pay_loading_layout)
        totalUnit = contentView.findViewById(R.id.cj_pay_total_unit)
        totalValue = contentView.findViewById(R.id.cj_pay_total_value)
        detailInfo = contentView.findViewById(R.id.cj_pay_detail_info)
    }

    /**
     * Left empty, so enabling or disabling has no visible effect on this page.
     */
    override fun setSubmitButtonEnabled(enabled: Boolean) {

    }

    override fun initData() {
        setTitleText()
    }

    /**
     * Status 5 is the only status that passes showStatus's guard without counterData. Its branch
     * does not use the canCallback flag, so its button is shown anyway.
     */
    override fun onShow() {
        showStatus(5, isLoading = false, canCallback = false)
    }

    /**
     * Failure state; canCallback false makes showStatusInfo hide both the button and its shadow.
     */
    override fun onHide() {
        showStatus(4, isLoading = false, canCallback = false)
    }

    override fun onClear() {

    }

    /**
     * Timeout state with canCallback true, so the end button and its shadow are visible.
     */
    override fun refreshPage() {
        showStatus(3, isLoading = true, canCallback = true)
    }

    override fun bindEvents() {
        // The back arrow sends a fixed label through the same mTextListener channel that the
        // status button uses for its own text.
        backView.setOnClickListener {
            mTextListener?.onTextChanged("返回")
        }
    }

    private fun showLoadingLayout() {
        loadingOuterLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.VISIBLE
        // The 100dp top padding pushes the loading block down from the title bar.
        loadingOuterLayout.setPadding(0, DensityUtils.dipToPx(mContext, 100f), 0, 0)
    }

    override fun showLoading() {
        /**
         * 查询次数已到上限时展示处理中，否则继续查询
         */
        if (mSubmitter != null && mSubmitter!!.isQueryLimitReached()) {
            showStatus(2, isLoading = false, canCallback = true)
        } else {
            mSubmitter?.queryPayResult()
        }
    }

    override fun hideLoading() {
        showStatus(1, isLoading = false, canCallback = false)
        // 按配置的剩余秒数自动返回，0 表示立即返回
        val delayTime = if (CounterStore.responseBean != null) {
            CounterStore.responseBean.data.cashdesk_show_conf.remain_time_s.toInt()
        } else {
            -1
        }
        if (delayTime > 0) {
            scheduleBackPress((delayTime * 1000).toLong())
        } else if (delayTime == 0 && mContext != null) {
            (mContext as Activity).onBackPressed()
        }
    }

    fun setTitleText() {
        // A null or empty host title falls back to the default result title string.
        middleTitle.text = if (!TextUtils.isEmpty(CounterStore.hostInfo?.title)) {
            CounterStore.hostInfo?.title
        } else {
            mContext.resources.getString(R.string.cj_pay_gw_result_title)
        }
    }

    /**
     * Used by statuses 2 to 5. It always hides the amount views. If counterData is null, the
     * detail line's visibility is left as it was.
     */
    private fun updateDetailInfo() {
        totalValue.visibility = View.GONE
        totalUnit.visibility = View.GONE
        detailInfo.let { it ->
            if (counterData != null) {
                if (!TextUtils.isEmpty(counterData!!.data.trade_info.trade_status_desc_msg)) {
                    it.text = counterData!!.data.trade_info.trade_status_desc_msg
                    it.setTextColor(it.context.resources.getColor(R.color.tt_cj_counter_text_detail_info_color))
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        }
        // The margins are written into the existing layout params object in place; it is not set
        // back on the view here.
        val params = detailInfo.layoutParams as LinearLayout.LayoutParams
        params.topMargin = DensityUtils.dipToPx(mContext, 8.0f)
        params.bottomMargin = DensityUtils.dipToPx(mContext, 4.0f)
    }

    override fun setTitle(errorCode: String) {
        when (errorCode) {
            "GW400008" -> {
                cancel()
                CJPayCallBackCenter.getInstance().setResultCode(108)
                CJPayCallBackCenter.getInstance().notifyPayResult()
                return
            }
            else -> {
                // Every other error code is handled exactly like showLoading.
                if (mSubmitter != null && mSubmitter!!.isQueryLimitReached()) {
                    showStatus(2, isLoading = false, canCallback = true)
                } else {
                    mSubmitter?.queryPayResult()
                }
            }
        }
    }

    override fun onError() {

    }

    override fun initView() {
        // Startup layout: the complete root is hidden, the loading block is shown, and the button
        // gets a fixed 231x44dp size, background and colors before any status is drawn.
        completeRootView.visibility = View.GONE
        backView.setImageResource(R.drawable.cj_pay_icon_back_black)
        TextViewUtils.applyFakeBold(middleTitle)
        //初始化为可点的
        statusButton.isEnabled = true
        updateButtonState(true)
        showLoadingLayout()
        totalUnit.textSize = 17f
        totalValue.textSize = 17f
        statusView.textSize = 17f
        val layoutParams = statusButton.layoutParams
        layoutParams.width = DensityUtils.dipToPx(mContext, 231f)
        layoutParams.height = DensityUtils.dipToPx(mContext, 44f)
        statusButton.layoutParams = layoutParams
        statusButton.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.cj_pay_sdk_ffffff_other_top_corner_bg))
        statusButton.setTextColor(mContext.resources.getColor(R.color.tt_cj_pay_color_our_main_color))
        detailInfo.setTextColor(mContext.resources.getColor(R.color.tt_cj_pay_color_black_80))
    }

    private fun scheduleBackPress(delayTime: Long) {
        // Posting on completeRootView ties the delay to this view's handler. delayTime is in
        // milliseconds, so hideLoading's 3 seconds arrive here as 3000.
        completeRootView.postDelayed(Runnable {
            // The activity may have closed while waiting; in that case nothing happens.
            if (mContext == null || (mContext as Activity).isFinishing) {
                return@Runnable
            }
            if (mContext != null) {
                mContext.onBackPressed()
            }
        }, delayTime)
    }

    private fun updateButtonState(isEnable: Boolean) {
        if (statusButton == null) {
            return
        }

        // The number typeface is applied only when TypefaceUtils returns one; otherwise the amount
        // views keep their current face.
        val typeface = TypefaceUtils.getNumberNoiseReductionTypeface(mContext)
        if (null != typeface) {
            totalUnit.typeface = typeface
            totalValue.typeface = typeface
        }
        statusButton.isEnabled = isEnable
        statusButton.visibility = View.VISIBLE
    }

    private fun showStatus(status: Int, isLoading: Boolean, canCallback: Boolean) {
        /**
         * status: 1 成功，2 处理中，3 超时，4 失败，5 无订单数据时也可展示
         */
        if (counterData == null && status != 5 || mContext == null) {
            return
        }

        // These two visibility changes apply to any status number that passes the guard, including
        // ones with no branch below.
        loadingOuterLayout.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE
        when (status) {
            1 -> {
                val iconId: Int = R.drawable.cj_pay_icon_loading
                val iconBgColor: Int = R.color.cj_pay_color_blue
                showStatusInfo(iconId, iconBgColor, mContext.resources.getString(R.string.cj_pay_integrated_succeed), isLoading, canCallback)
                // With show_new_loading set, the frame animation replaces the static icon and is
                // started; otherwise the static icon and blue background are reapplied over what
                // showStatusInfo set.
                if (CJPaySettingsManager.getInstance().settingsModel.show_new_loading) {
                    statusIcon.setImageResource(R.drawable.cj_pay_anim_loading)
                    (statusIcon.drawable as AnimationDrawable).start()
                } else {
                    statusIcon.setImageResource(R.drawable.cj_pay_icon_loading)
                    statusIconLayout.setBackgroundColor(mContext.resources.getColor(R.color.cj_pay_color_blue))
                }
                // Only a positive amount is formatted and shown; 0 or a negative amount hides both
                // amount views. Status 1 does not call updateDetailInfo, so the detail line keeps
                // its earlier state.
                if (counterData!!.data.trade_info.amount > 0L) {
                    totalValue.text = DensityUtils.formatAmount(counterData!!.data.trade_info.amount)
                    totalValue.visibility = View.VISIBLE
                    totalUnit.visibility = View.VISIBLE
                } else {
                    totalValue.visibility = View.GONE
                    totalUnit.visibility = View.GONE
                }
            }
            2 -> {
                showStatusInfo(R.drawable.cj_pay_icon_processing, R.color.cj_pay_color_orange, mContext.resources.getString(R.string.cj_pay_integrated_processing), isLoading, canCallback)
                updateDetailInfo()
            }
            3 -> {
                showStatusInfo(R.drawable.cj_pay_icon_time_limit, R.color.cj_pay_color_orange, mContext.resources.getString(R.string.cj_pay_integrated_timeout), isLoading, canCallback)
                updateDetailInfo()
            }
            4 -> {
                showStatusInfo(R.drawable.cj_pay_icon_fail, R.color.cj_pay_color_orange, mContext.resources.getString(R.string.cj_pay_integrated_failed), isLoading, canCallback)
                updateDetailInfo()
            }
            5 -> {
                // Status 5 sets its views directly rather than through showStatusInfo, since
                // counterData may be null here. It always shows the button and shadow.
                statusIcon.setImageResource(R.drawable.cj_pay_icon_time_limit)
                statusIconLayout.setBackgroundColor(mContext.resources.getColor(R.color.cj_pay_color_orange))
                statusView.text = mContext.resources.getString(R.string.cj_pay_result_get_time_limit)
                statusButtonShadow.visibility = View.VISIBLE
                statusButton.let { it ->
                    it.text = it.context.resources.getString(R.string.cj_pay_result_end)
                    it.visibility = View.VISIBLE
                    it.setOnClickListener {
                        mTextListener?.onTextChanged(statusButton.text.toString())
                    }
                }
                updateDetailInfo()
            }
        }
        // This runs after every branch, so each status that passes the guard ends by calling
        // cancel and making the back arrow visible.
        cancel()
        backView.visibility = View.VISIBLE
    }

    /**
     * Puts the icon, its background color and the status text in place. The button text is always
     * the end string, and its tap reports that text to mTextListener. isCancelable shows or hides
     * the button and its shadow together.
     */
    fun showStatusInfo(iconId: Int, iconBgColor: Int, defaultStatusStr: String, isLoading: Boolean, isCancelable: Boolean) {
        statusIcon.setImageResource(iconId)
        statusIconLayout.setBackgroundColor(mContext.resources.getColor(iconBgColor))

        if (mContext == null) {
            return
        }

        statusView.text = defaultStatusStr

        statusButton.let {
            it.text = mContext.resources.getString(R.string.cj_pay_result_end)
            it.setOnClickListener {
                mTextListener?.onTextChanged(statusButton.text.toString())
            }
            if (isCancelable) {
                statusButton.visibility = View.VISIBLE
                statusButtonShadow.visibility = View.VISIBLE
            } else {
                statusButton.visibility = View.GONE
                statusButtonShadow.visibility = View.GONE
            }
        }
    }
}
