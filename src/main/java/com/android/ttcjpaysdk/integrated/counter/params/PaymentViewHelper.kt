package com.android.ttcjpaysdk.integrated.counter.params

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.ttcjpaysdk.base.c.ImageLoader2
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

/** Fills a payment-method row's parts: its icon, title with mark, and sub title. */
object PaymentViewHelper {

    fun setIconSize(iconLayout: FrameLayout, icon: ImageView, iconUnableMask: ImageView, size: Int) {
        for (view in arrayOf(icon, iconUnableMask)) {
            view.layoutParams = view.layoutParams.apply {
                width = size
                height = size
            }
        }
    }

    fun layoutMergeIcon(iconLayout: FrameLayout, icon: ImageView, iconUnableMask: ImageView, size: Int) =
        setIconSize(iconLayout, icon, iconUnableMask, size)

    /**
     * Loads the icon from url (the row keeps the url as the icon's tag, so a reused row drops an
     * answer for its last row); a row that can't be chosen shows the mask over it.
     */
    fun loadIcon(icon: ImageView, iconUnableMask: ImageView, url: String?, enabled: Boolean) {
        icon.tag = url
        icon.setImageBitmap(null)
        iconUnableMask.visibility = if (enabled) View.GONE else View.VISIBLE
        ImageLoader2().loadImage(url, object : ImageLoader2.BitmapCallback {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                if (bitmap != null && url == icon.tag) icon.setImageBitmap(bitmap)
            }
        })
    }

    fun loadIcon(url: String?, icon: ImageView, iconUnableMask: ImageView, enabled: Boolean) =
        loadIcon(icon, iconUnableMask, url, enabled)

    fun loadMergeIcon(icon: ImageView, iconUnableMask: ImageView, url: String?, enabled: Boolean) =
        loadIcon(icon, iconUnableMask, url, enabled)

    /** An add-card row (no icon of its own) hides the icon's place. */
    fun updateIconLayout(context: Context, info: PaymentMethodInfo, iconLayout: FrameLayout) {
        iconLayout.visibility = if (TextUtils.isEmpty(info.icon_url) && info.paymentType.startsWith("add")) View.GONE else View.VISIBLE
    }

    /**
     * Shows the title (at most maxWidthDp wide) and the mark beside it. A quick-pay title holding
     * a bracket, "Bank Card(1234)", that doesn't fit is shrunk to its part before the bracket and
     * true is returned: the bracketed part then goes to the sub title.
     */
    fun bindTitleAndMark(context: Context, titleView: TextView, markView: TextView, title: String?, mark: String?,
                         maxWidthDp: Float, isQuickPay: Boolean): Boolean {
        val maxWidth = DensityUtils.dipToPx(context, maxWidthDp)
        val shrink = isQuickPay && title != null && titleView.paint.measureText(title) > maxWidth &&
            title.split("[（|）|(|)]".toRegex()).filter { it.isNotEmpty() }.size > 1
        titleView.maxWidth = maxWidth
        titleView.text = if (shrink) title.split("[（|）|(|)]".toRegex())[0] else title
        titleView.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        markView.visibility = if (TextUtils.isEmpty(mark)) View.GONE else View.VISIBLE
        return shrink
    }

    fun setTitleAndMark(context: Context, titleView: TextView, markView: TextView, title: String?, mark: String?,
                        maxWidthDp: Float, isQuickPay: Boolean) = bindTitleAndMark(context, titleView, markView, title, mark, maxWidthDp, isQuickPay)

    fun bindMark(context: Context, markView: TextView, mark: String?) {
        markView.text = mark
        markView.visibility = if (TextUtils.isEmpty(mark)) View.GONE else View.VISIBLE
    }

    fun setMark(context: Context, markView: TextView, mark: String?) = bindMark(context, markView, mark)

    /**
     * Shows the sub title (the recommended part of a shrunk title first), or else the sub title
     * icon's text, within maxWidth; a disabled card's sub title shows in full. Returns whether the
     * row has a sub title line.
     */
    fun bindSubTitle(context: Context, subTitle: TextView, subTitleIcon: TextView, subTitleIconText: String?,
                     subTitleText: String?, maxWidth: Int, disabled: Boolean, recommend: String?): Boolean {
        val text = if (!TextUtils.isEmpty(recommend)) recommend else subTitleText
        subTitle.maxWidth = if (disabled) Int.MAX_VALUE else maxWidth
        subTitle.text = text
        subTitle.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        subTitleIcon.text = subTitleIconText
        subTitleIcon.visibility = if (TextUtils.isEmpty(subTitleIconText) || disabled) View.GONE else View.VISIBLE
        return subTitle.visibility == View.VISIBLE || subTitleIcon.visibility == View.VISIBLE
    }

    fun setSubTitle(context: Context, subTitle: TextView, subTitleIcon: TextView, subTitleIconText: String?,
                    subTitleText: String?, maxWidth: Int, disabled: Boolean, recommend: String?) =
        bindSubTitle(context, subTitle, subTitleIcon, subTitleIconText, subTitleText, maxWidth, disabled, recommend)
}
