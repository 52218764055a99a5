/*
 * Binds one payment-method row for quick-pay cards and add-card entries, filling icon, title,
 * mark, subtitle, voucher label, checkbox, arrow and spinner from a PaymentMethodInfo. bind()
 * sizes and loads the icon and lets PaymentViewHelper fill the title and subtitle. It then
 * overlays the voucher label, applies enabled or disabled colours and click listeners, and finally
 * decides whether the checkbox, arrow or spinner shows. Rows are recycled, so each step sets every
 * view it touches in all branches, and later steps overwrite earlier ones; the call order inside
 * bind() matters.
 */
package com.android.ttcjpaysdk.integrated.counter.holder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.integrated.counter.CounterConfig
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.params.PayMethodHelper
import com.android.ttcjpaysdk.integrated.counter.params.PaymentViewHelper
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore

/**
 * ViewHolder for quick pay and add-card payment methods.
 * Subclasses may override createClickListener() and bindIcon().
 */
open class CardMethodViewHolder(
    itemView: View
) : BaseViewHolder(itemView) {

    private val context: Context = itemView.context

    private val iconLayout: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_method_icon_layout)
    private val icon: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon)
    private val iconUnableMask: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon_unable_mask)

    private val contentLayout: LinearLayout = itemView.findViewById(R.id.cj_pay_payment_method_content_layout)

    private val title: TextView = itemView.findViewById(R.id.cj_pay_payment_method_title)
    private val recommendIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_recommend_icon)

    private val subTitle: TextView = itemView.findViewById(R.id.cj_pay_payment_method_sub_title)
    private val subTitleIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_sub_title_icon)

    private val arrow: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_arrow)
    private val loading: ProgressBar = itemView.findViewById(R.id.cj_pay_payment_method_loading)
    private val checkBox: CJPayCircleCheckBox = itemView.findViewById(R.id.cj_pay_payment_method_checkbox)

    private val bottomDivider: View = itemView.findViewById(R.id.cj_pay_bottom_divider)

    protected fun getIcon(): ImageView = icon

    protected fun getIconUnableMask(): ImageView = iconUnableMask

    /**
     * Routes a tap by payment type: quickpay reports onItemClick, addspecificcard reports
     * onItemSelect, and any other type, addnormalcard included, does nothing. bindSelection()
     * attaches this to both row and checkbox, and only for selectable cards.
     */
    open fun createClickListener(info: PaymentMethodInfo): View.OnClickListener {
        return View.OnClickListener {
            if ("quickpay" == info.paymentType) {
                val itemClickListener = getCounterItemListener()
                itemClickListener?.onItemClick(info)
            } else if ("addspecificcard" == info.paymentType) {
                val itemClickListener = getCounterItemListener()
                itemClickListener?.onItemSelect(info)
            }
        }
    }

    /**
     * Loads info.icon_url, and PaymentViewHelper shows the unable mask when isCardSelectable() is
     * false.
     */
    open fun bindIcon(info: PaymentMethodInfo) {
        PaymentViewHelper.loadIcon(
            icon,
            iconUnableMask,
            info.icon_url,
            isCardSelectable(info)
        )
    }

    /**
     * Selectable means the info reports the card available and PayMethodHelper does not flag its
     * card number as disabled; this one result drives the icon mask, text colours, checkbox
     * enablement and click listeners.
     */
    protected fun isCardSelectable(info: PaymentMethodInfo): Boolean {
        val isCardDisable = PayMethodHelper.isCardDisabled(info.card_no)
        return info.isCardAvailable() && !isCardDisable
    }

    /**
     * Runs after bindSubTitle() and overrides it: a non-empty vouchers_label hides the plain
     * subtitle and shows the label in subTitleIcon, while an empty label hides subTitleIcon.
     */
    private fun bindVoucherInfo(info: PaymentMethodInfo?) {
        if (info == null) return
        if (TextUtils.isEmpty(info.voucher_info.vouchers_label)) {
            subTitleIcon.visibility = View.GONE
        } else {
            subTitle.visibility = View.GONE
            subTitleIcon.visibility = View.VISIBLE
            subTitleIcon.text = info.voucher_info.vouchers_label
        }
    }

    /**
     * quickpay shows the checkbox only when checked and not disabled, add-card types show the
     * arrow, and other types show the checkbox. For add-card types the arrow is provisional, since
     * bind() may swap it for the spinner afterwards.
     */
    private fun bindPaymentTypeVisibility(info: PaymentMethodInfo) {
        when (info.paymentType) {
            "quickpay" -> {
                if (info.isChecked && !PayMethodHelper.isCardDisabled(info.card_no)) {
                    arrow.visibility = View.GONE
                    checkBox.visibility = View.VISIBLE
                } else {
                    arrow.visibility = View.GONE
                    checkBox.visibility = View.GONE
                }
            }
            "addnormalcard",
            "addspecificcard" -> {// 添加新卡
                arrow.visibility = View.VISIBLE
                checkBox.visibility = View.GONE
            }

            else -> {
                arrow.visibility = View.GONE
                checkBox.visibility = View.VISIBLE
            }
        }
        (bottomDivider.layoutParams as RelativeLayout.LayoutParams).setMargins(
            DensityUtils.dipToPx(context, 16.0f),
            0,
            0,
            0
        )
    }

    override fun bind(info: PaymentMethodInfo) {
        super.bind(info)

        PaymentViewHelper.setIconSize(
            iconLayout,
            icon,
            iconUnableMask,
            DensityUtils.dipToPx(context, 24.0f)
        )
        bindIcon(info)
        PaymentViewHelper.updateIconLayout(context, info, iconLayout)

        // 标题、子标题和营销
        val isRecommend = PaymentViewHelper.bindTitleAndMark(
            context, title, recommendIcon,
            info.title, info.mark, 120f, "quickpay" == info.paymentType
        )

        PaymentViewHelper.bindMark(
            context, recommendIcon,
            info.mark
        )

        // Subtitle width budget is screen width minus 96dp; on a 1080px screen at 3x density that
        // is 1080 - 288 = 792px.
        val maxWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 96f)
        val isCardDisable = PayMethodHelper.isCardDisabled(info.card_no)
        // 取标题括号内的文字
        val deskPayRecommend = if (isRecommend) {
            // Splits on full- and half-width brackets and takes the piece after the first one,
            // e.g. "Card A（Save 5）" gives ["Card A", "Save 5", ""] and yields "Save 5".
            info.title.split("[（|）|(|)]".toRegex())[1]
        } else {
            null
        }
        PaymentViewHelper.bindSubTitle(
            context, subTitle, subTitleIcon, info.sub_title_icon,
            info.sub_title, maxWidth, isCardDisable, deskPayRecommend
        )

        bindVoucherInfo(info)

        // 选中框状态
        checkBox.setChecked(info.isChecked)
        // Reset so every non-add-card row ends with the spinner hidden; only the add-card branch
        // at the end of bind() turns it back on.
        loading.visibility = View.GONE


        // The recommendation flag is passed as isSelected, so a recommended row keeps its subtitle
        // in the title colour.
        bindSelection(info, isRecommend) // 文字和icon现色

        // 根据 paymentType 设置可见性
        bindPaymentTypeVisibility(info)

        // Loading状态
        if ("addnormalcard" == info.paymentType
            || "addspecificcard" == info.paymentType) {
            // Must run after bindPaymentTypeVisibility(), which has just shown the arrow for these
            // types; with isShowLoading the spinner takes its place.
            if (info.isShowLoading) {
                arrow.visibility = View.GONE
                loading.visibility = View.VISIBLE
            } else {
                arrow.visibility = View.VISIBLE
                loading.visibility = View.GONE
            }
        }
    }

    private fun bindSelection(info: PaymentMethodInfo, isSelected: Boolean) {
        val isEnabled = isCardSelectable(info)

        // 推荐和营销图标样式
        CounterConfig.CardStyler.updateLabelStyle(recommendIcon, context, isEnabled, 5)
        CounterConfig.CardStyler.updateLabelStyle(subTitleIcon, context, isEnabled, 5)

        // 点击事件和可点击状态
        if (isEnabled) {
            val activeColor = context.resources.getColor(R.color.cj_pay_payment_method_title_color)

            title.setTextColor(activeColor)

            // The theme colour comes from the stored response; a missing field along that chain or
            // a string Color.parseColor cannot read throws, and the catch falls back to the same
            // grey as the empty case.
            try {
                if (CounterStore.responseBean != null && !TextUtils.isEmpty(
                        CounterStore.responseBean.data.cashdesk_show_conf.theme.pay_type_msg_color
                    )
                ) {
                    subTitle.setTextColor(
                        if (isSelected) activeColor else Color.parseColor(
                            CounterStore.responseBean.data.cashdesk_show_conf.theme.pay_type_msg_color
                        )
                    )
                } else {
                    subTitle.setTextColor(if (isSelected) activeColor else Color.parseColor("#999999"))
                }
            } catch (e: Exception) {
                subTitle.setTextColor(if (isSelected) activeColor else Color.parseColor("#999999"))
            }

            // 恢复可点击状态
            checkBox.isEnabled = true
            itemView.setOnClickListener(createClickListener(info))
            checkBox.setOnClickListener(createClickListener(info))
        } else {
            title.setTextColor(context.resources.getColor(R.color.cj_pay_payment_method_disable_color))
            subTitle.setTextColor(context.resources.getColor(R.color.cj_pay_payment_method_disable_color))

            // 禁用点击状态
            checkBox.isEnabled = false
            // Cleared rather than left alone because a recycled view may still hold the listener
            // of an earlier, enabled item.
            itemView.setOnClickListener(null)
            checkBox.setOnClickListener(null)
        }
    }
}
