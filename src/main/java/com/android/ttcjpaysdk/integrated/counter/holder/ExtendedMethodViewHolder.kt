/*
 * Binds one payment-method row for balance, quick-pay and QR-code methods, where inactive cards
 * count as usable and a spinner can replace the arrow. bind() sizes and loads the icon, sets icon
 * margins by how much text the row has, and delegates title, mark and subtitle to
 * PaymentViewHelper. It then applies colours, listeners and checkbox state in bindState(), picks
 * arrow or checkbox in bindArrowAndCheckbox(), and toggles the spinner last. Each bind resets
 * every view it touches so recycled rows carry nothing over.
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
 * ViewHolder for balance, quick pay and QR code payment methods,
 * including inactive cards and a loading state in place of the arrow.
 */
open class ExtendedMethodViewHolder(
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

    /**
     * The three colour getters are open so a subclass can retheme rows; bindState() reads them on
     * every bind rather than caching them.
     */
    open fun getActiveColor() = context.resources.getColor(R.color.cj_pay_payment_method_title_color)

    open fun getMessageColor() = context.resources.getColor(R.color.cj_pay_payment_method_sub_title_color)

    open fun getInactiveColor() = context.resources.getColor(R.color.cj_pay_payment_method_disable_color)

    private fun isCardMasked(cardStr: String?) = PayMethodHelper.isCardDisabled(cardStr)

    // 卡片总状态
    protected fun isCardEnabled(info: PaymentMethodInfo): Boolean {
        // Unlike CardMethodViewHolder, an inactive card still counts as usable: the row is enabled
        // when the card is available or inactive and PayMethodHelper does not flag its number.
        val isCardDisable = isCardMasked(info.card_no)
        val isCardUsable = info.isCardAvailable() || info.isCardInactive()
        return isCardUsable && !isCardDisable
    }

    /**
     * The enabled flag decides whether PaymentViewHelper overlays the unable mask on the loaded
     * icon.
     */
    open fun bindIcon(info: PaymentMethodInfo) {
        val isCardSelectable = isCardEnabled(info)
        PaymentViewHelper.loadIcon(
            icon,
            iconUnableMask,
            info.icon_url,
            isCardSelectable
        )
    }

    // 点击事件
    protected open fun createClickListener(info: PaymentMethodInfo): View.OnClickListener {
        // Every payment type reports the same onItemClick; bindState() attaches this only to
        // enabled rows.
        return View.OnClickListener {
            val itemClickListener = getCounterListener()
            itemClickListener?.onItemClick(info)
        }
    }

    /**
     * Depends on bindArrowAndCheckbox() having run: the spinner can only replace a visible arrow,
     * so it appears on inactive quick-pay and QR-code rows, never where the checkbox shows. A
     * spinner from a previous bind is undone because bindArrowAndCheckbox() resets the arrow
     * before this runs.
     */
    private fun updateLoading(isLoading: Boolean) {
        // 仅在箭头可见时切换加载状态
        if (arrow?.visibility == View.VISIBLE) {
            if (isLoading) {
                arrow.visibility = View.GONE
                loading.visibility = View.VISIBLE
            } else {
                arrow.visibility = View.VISIBLE
                loading.visibility = View.GONE
            }
        } else {
            loading.visibility = View.GONE
        }
    }

    override fun bind(info: PaymentMethodInfo) {
        super.bind(info)

        PaymentViewHelper.setIconSize(
            iconLayout,
            icon,
            iconUnableMask,
            DensityUtils.dipToPx(context, 24.0f)
        )
        // After the icon loads, the following block gives it 16dp top and bottom margins when the
        // row lacks a title line (no title and no mark) or a subtitle line (no subtitle and no
        // subtitle icon), as && binds tighter than ||, and 18dp otherwise. A row with a title but
        // no subtitle gets 16dp on all sides.
        bindIcon(info)
        
        // 配置图标区域边距
        if (TextUtils.isEmpty(info.title) && TextUtils.isEmpty(info.mark)
            || TextUtils.isEmpty(info.sub_title) && TextUtils.isEmpty(info.sub_title_icon)
        ) {
            (iconLayout.layoutParams as RelativeLayout.LayoutParams).setMargins(
                DensityUtils.dipToPx(context, 16.0f),
                DensityUtils.dipToPx(context, 16.0f),
                DensityUtils.dipToPx(context, 16.0f),
                DensityUtils.dipToPx(context, 16.0f)
            )
        } else {
            (iconLayout.layoutParams as RelativeLayout.LayoutParams).setMargins(
                DensityUtils.dipToPx(context, 16.0f),
                DensityUtils.dipToPx(context, 18.0f),
                DensityUtils.dipToPx(context, 16.0f),
                DensityUtils.dipToPx(context, 18.0f)
            )
        }

        // 配置标题、子标题和营销
        val isRecommend = PaymentViewHelper.bindTitleAndMark(
            context, title, recommendIcon,
            info.title, info.mark, 120f,
            "quickpay" == info.paymentType
        )

        PaymentViewHelper.bindMark(
            context, recommendIcon, info.mark
        )

        // Screen width minus 108dp, 12dp narrower than CardMethodViewHolder; on a 1080px, 3x
        // screen that is 1080 - 324 = 756px.
        val maxWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 108f)
        val isCardDisable = isCardMasked(info.card_no)
        // 取标题括号内的文字
        val deskPayRecommend = if (isRecommend) {
            // dropLastWhile only trims trailing empty pieces, so "Card A（Save 5）" still yields
            // "Save 5" at index 1.
            info.title.split("[（|）|(|)]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        } else {
            null
        }

        PaymentViewHelper.bindSubTitle(
            context, subTitle, subTitleIcon, info.sub_title_icon,
            info.sub_title, maxWidth, isCardDisable, deskPayRecommend
        )

        // 配置选中框状态
        bindState(info, isRecommend)

        // 配置右侧图标显示状态
        bindArrowAndCheckbox(info)

        // 配置底部分割线
        bottomDivider.visibility = View.VISIBLE
        
        // Runs last so it sees the arrow state just set by bindArrowAndCheckbox().
        updateLoading(info.isShowLoading)
    }

    /**
     * balance shows its checkbox only when available; quickpay shows the arrow when inactive, the
     * checkbox when available and not disabled, and neither otherwise; qrcode always shows the
     * arrow; other types show the checkbox.
     */
    private fun bindArrowAndCheckbox(info: PaymentMethodInfo) {
        when (info.paymentType) {
            "balance" -> {
                // 配置右侧图标显示状态
                arrow.visibility = View.GONE // 零钱：不显示arrow
                if (info.isCardAvailable()) { // 零钱：可用状态下显示checkbox
                    checkBox.visibility = View.VISIBLE
                } else { // 零钱：不可用状态下隐藏图标
                    checkBox.visibility = View.GONE
                }
            }
            "quickpay" -> {
                if (info.isCardInactive()) { // 未激活状态
                    arrow.visibility = View.VISIBLE
                    checkBox.visibility = View.GONE
                } else if (info.isCardAvailable() && !isCardMasked(info.card_no)) { // 快捷支付：可用状态下显示checkbox
                    arrow.visibility = View.GONE
                    checkBox.visibility = View.VISIBLE
                } else { // 快捷支付：不可用状态下隐藏图标
                    arrow.visibility = View.GONE
                    checkBox.visibility = View.GONE
                }
            }
            "qrcode" -> {
                checkBox.visibility = View.GONE
                arrow.visibility = View.VISIBLE
            }
            else -> {
                arrow.visibility = View.GONE
                checkBox.visibility = View.VISIBLE
            }
        }

        // 配置底部分割线
        (bottomDivider.layoutParams as RelativeLayout.LayoutParams).setMargins(
            DensityUtils.dipToPx(context, 16.0f),
            0,
            0,
            0
        )
    }

    /**
     * isSelected receives the recommendation flag from bind(), so a recommended row keeps its
     * subtitle in the active colour.
     */
    private fun bindState(info: PaymentMethodInfo, isSelected: Boolean) {
        val isEnabled = isCardEnabled(info)

        // 推荐和营销图标样式
        CounterConfig.CardStyler.updateLabelStyle(recommendIcon,  context, isEnabled, 5)
        CounterConfig.CardStyler.updateLabelStyle(subTitleIcon,  context, isEnabled, 5)

        // 点击事件和可点击状态
        if (isEnabled) {
            val messageColor = getMessageColor()
            val activeColor = getActiveColor()

            title.setTextColor(activeColor)

            // A missing theme field or an unreadable colour string throws, and the catch uses
            // getMessageColor() just as the empty case does.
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
                    subTitle.setTextColor(if (isSelected) activeColor else messageColor)
                }
            } catch (e: Exception) {
                subTitle.setTextColor(if (isSelected) activeColor else messageColor)
            }

            // 恢复可点击状态
            checkBox.isEnabled = true
            itemView.setOnClickListener(createClickListener(info))
            checkBox.setOnClickListener(createClickListener(info))

            // Enabled rows draw an empty circle when unchecked and reflect info.isChecked;
            // disabled rows drop the circle and are forced unchecked, so a disabled row never
            // looks selected.
            checkBox.setWithCircleWhenUnchecked(true)
            checkBox.setChecked(info.isChecked)
        } else {
            val inactiveColor = getInactiveColor()

            title.setTextColor(inactiveColor)
            subTitle.setTextColor(inactiveColor)

            // 禁用点击状态
            checkBox.isEnabled = false
            // Cleared so a recycled view drops any listener left from an earlier enabled item.
            itemView.setOnClickListener(null)
            checkBox.setOnClickListener(null)

            checkBox.setWithCircleWhenUnchecked(false)
            checkBox.setChecked(false)
        }
    }
}
