/*
 * Binds one PaymentMethodInfo row of the payment counter list to its views. Those views are a
 * merge section filled from the tt_* fields, the main icon, title, mark and subtitle, a voucher
 * label, a discount banner, a checkbox, and an arrow or spinner. bind runs these steps in a fixed
 * order: the voucher label is placed after setSubTitle has filled the subtitle views, and the
 * banner result feeds updateBottomDivider. Shared state comes from CounterStore.responseBean,
 * which supplies the theme colour and promotion banner, and from CounterAdapter.isHeaderVisible,
 * which picks the arrow or the spinner. Each bind replaces the row, checkbox, detail and arrow
 * listeners with new ones that capture the current info and forward it to itemListener.
 */
package com.android.ttcjpaysdk.integrated.counter.holder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.android.ttcjpaysdk.base.framework.click.ThrottledClickListener
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.integrated.counter.CounterConfig
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.adapter.CounterAdapter
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.params.PayMethodHelper
import com.android.ttcjpaysdk.integrated.counter.params.PaymentViewHelper
import com.android.ttcjpaysdk.integrated.counter.params.VoucherHelper

/**
 * Open so subclasses can override getHighlightColor, which colours the title of selectable rows
 * and their subtitle when the title was shrunk.
 */
open class PaymentMethodViewHolder(itemView: View) :
    BaseViewHolder(itemView) {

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
    private val bottomDivider = itemView.findViewById<View>(R.id.cj_pay_bottom_divider)
    private val mergeIconLayout: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_method_merge_icon_layout)
    private val mergeIcon: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_merge_icon)
    private val mergeIconUnableMask: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_merge_icon_unable_mask)
    private val guideSection: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_guide_section)
    @Suppress("unused")
    private val middleDivider = itemView.findViewById<View>(R.id.cj_pay_middle_divider)
    private val detailSection: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_detail_section)
    private val mergeTitle: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_title)
    private val mergeRecommendIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_recommend_icon)
    private val mergeSubTitle: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_sub_title)
    private val mergeSubTitleIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_sub_title_icon)
    private val discountMoreLayout: ViewGroup = itemView.findViewById(R.id.cj_pay_discount_more_layout)
    private val discountMoreArrow = itemView.findViewById<View>(R.id.cj_pay_icon_discount_more_arrow)
    private val discountMoreText: TextView = itemView.findViewById(R.id.cj_pay_discount_more_tv)
    private val discountMoreButton: TextView = itemView.findViewById(R.id.cj_pay_discount_more_btn)
    private val discountMoreLoading: ProgressBar = itemView.findViewById(R.id.cj_pay_discount_more_loading)
    /**
     * Result of the latest setSubTitle call; bind reads it in the same pass to choose the arrow
     * and spinner margins.
     */
    private var hasSubTitleLayout: Boolean = false

    /**
     * Default is ttcjpay_base_color_ff02; updateTextColors calls this only for selectable rows.
     */
    open fun getHighlightColor(): Int {
        return context.resources.getColor(R.color.ttcjpay_base_color_ff02)
    }

    private fun isCardNoInvalid(cardNo: String): Boolean {
        return PayMethodHelper.isCardNoInvalid(cardNo)
    }

    /**
     * Each listener object captures the info passed in, so a reused holder reports the row it was
     * bound to last.
     */
    private fun createItemClickListener(info: PaymentMethodInfo) = object : View.OnClickListener {
        override fun onClick(v: View) {
            itemListener?.onItemClick(info)
        }
    }

    private fun createBannerClickListener(info: PaymentMethodInfo) = object : View.OnClickListener {
        override fun onClick(v: View) {
            itemListener?.onItemUpdate(info)
        }
    }

    private fun createArrowClickListener(info: PaymentMethodInfo) = object :
        ThrottledClickListener() {
        override fun doClick(v: View) {
            itemListener?.onItemSelect(info)
        }
    }

    /**
     * True when the card is marked available and PayMethodHelper does not reject its card_no; the
     * result is passed to applyStyle and loadIcon and decides text colours and the bottom divider.
     */
    private fun isSelectable(info: PaymentMethodInfo): Boolean {
        val cardNoInvalid = isCardNoInvalid(info.card_no)
        return info.isCardAvailable && !cardNoInvalid
    }

    /**
     * Null info is ignored, and an empty vouchers_label changes nothing. With a mark present, the
     * label only replaces subTitleIcon's text and leaves its visibility as setSubTitle set it.
     * Without a mark, showTitleOrSubTitle decides whether the label sits beside the title or in
     * the subtitle line.
     */
    private fun bindVoucherInfo(info: PaymentMethodInfo?) {
        if (info == null) {
            return
        }
        if (!TextUtils.isEmpty(info.voucher_info.vouchers_label)) {
            if (!TextUtils.isEmpty(info.mark)) {
                subTitleIcon.text = info.voucher_info.vouchers_label
            } else {
                showTitleOrSubTitle(title, recommendIcon, subTitle, subTitleIcon, info.voucher_info.vouchers_label)
            }
        }
    }

    /**
     * Returns false without touching any banner view when responseBean or info is null, so those
     * views keep the state from the previously bound row. The banner shows only when the method
     * has no voucher label and the promotion has both banner text and a button label. The return
     * value lets updateBottomDivider hide the divider under a shown banner.
     */
    private fun bindDiscountBanner(info: PaymentMethodInfo?): Boolean {
        if (CounterStore.responseBean == null || info == null) {
            return false
        }
        val promotionInfo = VoucherHelper.getQuickPayPromotionInfo(CounterStore.responseBean)
        val isValidBannerData = TextUtils.isEmpty(info.voucher_info.vouchers_label) &&
                !TextUtils.isEmpty(promotionInfo.card_banner) &&
                !TextUtils.isEmpty(promotionInfo.card_banner_button_label)
        if (isValidBannerData) {
            discountMoreLayout.visibility = View.VISIBLE
            discountMoreArrow.visibility = View.VISIBLE
            discountMoreText.text = promotionInfo.card_banner
            discountMoreButton.text = promotionInfo.card_banner_button_label
            discountMoreLayout.setOnClickListener(createBannerClickListener(info))
        } else {
            discountMoreLayout.visibility = View.GONE
            discountMoreArrow.visibility = View.GONE
            discountMoreLayout.setOnClickListener(null)
        }
        // Runs whether or not the banner is shown. While isHeaderVisible is false the button text
        // is blanked and the spinner shown; otherwise the label is restored and the spinner
        // hidden.
        if (!CounterAdapter.isHeaderVisible()) {
            discountMoreLoading.visibility = View.VISIBLE
            discountMoreButton.text = ""
        } else {
            discountMoreLoading.visibility = View.GONE
            discountMoreButton.text = promotionInfo.card_banner_button_label
        }
        return isValidBannerData
    }

    override fun bind(info: PaymentMethodInfo) {
        super.bind(info)
        // The merge section is filled from the tt_* fields, with a 24dp icon, before the main row
        // is touched.
        PaymentViewHelper.layoutMergeIcon(mergeIconLayout, mergeIcon, mergeIconUnableMask, DensityUtils.dipToPx(context, 24f))
        PaymentViewHelper.loadMergeIcon(mergeIcon, mergeIconUnableMask, info.tt_icon_url, true)

        PaymentViewHelper.setTitleAndMark(context, mergeTitle, mergeRecommendIcon, info.tt_title, info.tt_mark, 120f, false)
        CounterConfig.applyStyle(mergeRecommendIcon, context, isSelectable(info), 5)
        PaymentViewHelper.setMark(context, mergeRecommendIcon, info.tt_mark)
        PaymentViewHelper.setSubTitle(context, mergeSubTitle, mergeSubTitleIcon,
            info.tt_sub_title_icon, info.tt_sub_title,
            DensityUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 96f), false, null)
        CounterConfig.applyStyle(mergeSubTitleIcon, context, isSelectable(info), 5)
        // Merge icon margins are 18dp top and bottom only when the merge row has a title or mark
        // and also a subtitle or subtitle icon; every other case uses 16dp all round. Example:
        // tt_title set, with tt_sub_title and tt_sub_title_icon empty, gives 16dp.
        if (!TextUtils.isEmpty(info.tt_title) || !TextUtils.isEmpty(info.tt_mark)) {
            if (!TextUtils.isEmpty(info.tt_sub_title) || !TextUtils.isEmpty(info.tt_sub_title_icon)) {
                (mergeIconLayout.layoutParams as FrameLayout.LayoutParams).setMargins(DensityUtils.dipToPx(context, 16f),
                    DensityUtils.dipToPx(context, 18f), DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 18f))
            } else {
                (mergeIconLayout.layoutParams as FrameLayout.LayoutParams).setMargins(DensityUtils.dipToPx(context, 16f),
                    DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 16f))
            }
        } else {
            (mergeIconLayout.layoutParams as FrameLayout.LayoutParams).setMargins(DensityUtils.dipToPx(context, 16f),
                DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 16f))
        }

        PaymentViewHelper.layoutMergeIcon(iconLayout, icon, iconUnableMask, DensityUtils.dipToPx(context, 24f))
        // Three icon cases. Add-card rows show the bundled drawable, show iconLayout and indent
        // the content by 30dp. Rows with an icon_url tag both views with that URL, hand them to
        // loadIcon and hide iconLayout. Rows with neither clear the bitmap. The null tags in the
        // other two cases stop a reused view from carrying the previous row's URL.
        if ("addcard" == info.paymentType) {
            icon.tag = null
            iconUnableMask.tag = null
            icon.setImageResource(R.drawable.ic_payment_type_add_card)
            iconUnableMask.visibility = View.GONE
            iconLayout.visibility = View.VISIBLE
            contentLayout.setPadding(DensityUtils.dipToPx(context, 30f), 0, 0, 0)
        } else if (!TextUtils.isEmpty(info.icon_url)) {
            icon.tag = info.icon_url
            iconUnableMask.tag = info.icon_url
            PaymentViewHelper.loadIcon(info.icon_url, icon, iconUnableMask, isSelectable(info))
            iconLayout.visibility = View.GONE
            contentLayout.setPadding(0, 0, 0, 0)
        } else {
            icon.tag = null
            iconUnableMask.tag = null
            icon.setImageBitmap(null)
            iconUnableMask.visibility = View.GONE
            iconLayout.visibility = View.GONE
            contentLayout.setPadding(0, 0, 0, 0)
        }
        // Add-card rows pass 130f and all others 120f; the final flag is true only for quickpay.
        // The returned flag marks a shrunk title, which later turns on the bracket split and the
        // highlight subtitle colour.
        val isShrinkTitle = PaymentViewHelper.setTitleAndMark(context, title, recommendIcon, info.title, info.mark,
            if ("addcard" == info.paymentType) 130f else 120f, "quickpay" == info.paymentType)
        PaymentViewHelper.setMark(context, recommendIcon, info.mark)
        checkBox.setWithCircleWhenUnchecked(true)
        checkBox.setChecked(info.isChecked)
        mergeTitle.setTextColor(context.resources.getColor(R.color.ttcjpay_base_color_ff02))
        updateTextColors(info, isShrinkTitle)
        // While the header is visible the arrow is swapped for the spinner; the banner spinner in
        // bindDiscountBanner follows the opposite condition.
        if (CounterAdapter.isHeaderVisible()) {
            arrow.visibility = View.GONE
            loading.visibility = View.VISIBLE
        } else {
            arrow.visibility = View.VISIBLE
            loading.visibility = View.GONE
        }
        val subTitleMaxWidth: Int
        var lasttitle: String?
        val cardNoInvalid = isCardNoInvalid(info.card_no)
        // Subtitle width is the screen width minus 122dp for add-card rows and minus 96dp
        // otherwise. On a 1080px screen at density 3 that gives 714px or 792px.
        if ("addcard" == info.paymentType) {
            subTitleMaxWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 122f)
        } else {
            subTitleMaxWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 96f)
        }
        // Example: the shrunk title "Card(1234)" splits into "Card", "1234" and a trailing empty
        // piece that dropLastWhile removes, so lasttitle is "1234". Reading index 1 needs at least
        // one bracket followed by text. A bar in the title also splits it, because the bar sits
        // inside the character class.
        if (isShrinkTitle) {
            lasttitle = info.title
            // Second part of the title when split at full-width or ASCII brackets
            lasttitle = lasttitle.split(Regex("[\uff08|\uff09|(|)]")).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        } else {
            lasttitle = null
        }
        // setSubTitle receives cardNoInvalid and lasttitle; its Boolean result is kept in
        // hasSubTitleLayout for the arrow and spinner margins below.
        hasSubTitleLayout = PaymentViewHelper.setSubTitle(
            context,
            subTitle,
            subTitleIcon,
            info.sub_title_icon,
            info.sub_title,
            subTitleMaxWidth,
            cardNoInvalid,
            lasttitle
        )
        // Runs after setSubTitle so that setSubTitle does not overwrite the voucher label.
        bindVoucherInfo(info)
        val hasDiscountBanner = bindDiscountBanner(info)
        // The detail section and arrow both call onItemSelect through ThrottledClickListener
        // instances, unlike the plain onItemClick listeners that updateTextColors puts on the row
        // and checkbox.
        detailSection.setOnClickListener(createArrowClickListener(info))
        arrow.setOnClickListener(createArrowClickListener(info))
        // The guide section is hidden only for add-card rows whose is_hide_merge_guide_section is
        // set.
        if ("addcard" == info.paymentType) {
            if (info.is_hide_merge_guide_section) {
                guideSection.visibility = View.GONE
            } else {
                guideSection.visibility = View.VISIBLE
            }
        } else {
            guideSection.visibility = View.VISIBLE
        }
        // Without a subtitle layout the arrow and spinner get 16dp top and bottom margins; with
        // one they get 11dp. The right margin is 16dp in both cases.
        if (!hasSubTitleLayout) {
            (arrow.layoutParams as FrameLayout.LayoutParams).setMargins(0, DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 16f))
            (loading.layoutParams as FrameLayout.LayoutParams).setMargins(0, DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 16f))
        } else {
            (arrow.layoutParams as FrameLayout.LayoutParams).setMargins(0, DensityUtils.dipToPx(context, 11f), DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 11f))
            (loading.layoutParams as FrameLayout.LayoutParams).setMargins(0, DensityUtils.dipToPx(context, 11f), DensityUtils.dipToPx(context, 16f), DensityUtils.dipToPx(context, 11f))
        }
        updateBottomDivider(info, hasDiscountBanner)
    }

    /**
     * && binds tighter than ||, so the divider is hidden for a non-null unselectable row or
     * whenever the banner is shown. Otherwise it is shown, including for null info with no banner.
     */
    private fun updateBottomDivider(info: PaymentMethodInfo?, hasDiscountBanner: Boolean) {
        if (info != null && !isSelectable(info) || hasDiscountBanner) {
            bottomDivider.visibility = View.GONE
        } else {
            bottomDivider.visibility = View.VISIBLE
        }
    }

    /**
     * Selectable rows get the getHighlightColor title; unselectable rows get
     * ttcjpay_base_color_ff09 for both title and subtitle. Both branches enable the checkbox and
     * attach onItemClick listeners, so what a tap on an unselectable row does is left to
     * itemListener.
     */
    private fun updateTextColors(info: PaymentMethodInfo, isShrinkTitle: Boolean) {
        val selectable = isSelectable(info)
        CounterConfig.applyStyle(recommendIcon, context, selectable, 5)
        CounterConfig.applyStyle(subTitleIcon, context, selectable, 5)
        if (selectable) {
            val defaultColor = getHighlightColor()
            title.setTextColor(defaultColor)
            // Subtitle colour is the highlight colour when the title was shrunk, otherwise the
            // theme's pay_type_msg_color, otherwise #999999. The catch also falls back to #999999
            // when Color.parseColor rejects the theme string with an IllegalArgumentException or
            // any step in the chain throws.
            try {
                if (CounterStore.responseBean != null &&
                    !TextUtils.isEmpty(CounterStore.responseBean.data.cashdesk_show_conf.theme.pay_type_msg_color) ) {
                    val msgTextColor = Color.parseColor(CounterStore.responseBean.data.cashdesk_show_conf.theme.pay_type_msg_color)
                    subTitle.setTextColor(if (isShrinkTitle) defaultColor else msgTextColor)
                } else {
                    subTitle.setTextColor(if (isShrinkTitle) defaultColor else Color.parseColor("#999999"))
                }
            } catch (e: Exception) {
                subTitle.setTextColor(if (isShrinkTitle) defaultColor else Color.parseColor("#999999"))
            }
            checkBox.setEnabled(true)
            itemView.setOnClickListener(createItemClickListener(info))
            checkBox.setOnClickListener(createItemClickListener(info))
        } else {
            title.setTextColor(context.resources.getColor(R.color.ttcjpay_base_color_ff09))
            subTitle.setTextColor(context.resources.getColor(R.color.ttcjpay_base_color_ff09))
            checkBox.isEnabled = true
            itemView.setOnClickListener(createItemClickListener(info))
            checkBox.setOnClickListener(createItemClickListener(info))
        }
    }

    /**
     * Places text by width. measured is measured unconstrained, and the room left is the screen
     * width minus 160dp minus its width. If the text, measured with textView's paint, is wider
     * than that room, shortView is hidden and longView shows the text; otherwise longView is
     * hidden and textView shows it. Example: on a 1080px screen at density 3, a 300px title leaves
     * 300px, so a 350px label goes to longView.
     */
    private fun showTitleOrSubTitle(measured: TextView, textView: TextView, shortView: TextView, longView: TextView, text: String) {
        measured.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val paint = textView.paint
        val length = paint.measureText(text)
        val leftSpace = DensityUtils.getScreenWidth(context) -
                DensityUtils.dipToPx(context, 160f) -
                measured.measuredWidth
        if (length.toInt() > leftSpace) {
            shortView.visibility = View.GONE
            longView.visibility = View.VISIBLE
            longView.text = text
        } else {
            longView.visibility = View.GONE
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }
}
