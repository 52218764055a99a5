/*
 * Shows a non-cancelable tips dialog listing titled rows from a TipsModel. The constructor
 * inflates the layout, wires the single button and sizes the root view to a screen-scaled width,
 * so bindTips can run right after construction and be chained. Pressing the button dismisses the
 * dialog and then notifies the confirm listener, if one is held.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.ui.CJPayResources
import com.android.ttcjpaysdk.base.ui.keep.TipsModel
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.base.util2.TextViewUtils

class CJPayTipsDialog(
    context: Context,
    themeResId: Int = CJPayResources.ConstantRes.cj_pay_dialog_theme
) : Dialog(context, themeResId) {

    private lateinit var titleTextView: TextView
    private lateinit var contentLayout: LinearLayout
    private lateinit var singleBtn: TextView

    private var callback: ConfirmListener? = null

    interface ConfirmListener {
        fun onConfirm()
    }

    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context)
            .inflate(CJPayResources.layout.cj_pay_tips_dialog, null)
        setContentView(view)

        setCancelable(false)

        titleTextView = view.findViewById(CJPayResources.id.cj_pay_tips_dialog_title)
        contentLayout = view.findViewById(CJPayResources.id.cj_pay_tips_dialog_content)
        singleBtn = view.findViewById(CJPayResources.id.cj_pay_tips_dialog_single_btn_view)
        singleBtn.setOnClickListener {
            dismiss()
            callback?.onConfirm()
        }
        TextViewUtils.applyFakeBold(titleTextView)
        TextViewUtils.applyFakeBold(singleBtn)
        // 272 is treated as a width in dp against a 375 dp design width, then scaled to the real
        // screen.
        applyWidth(context, 272, view)
    }

    fun bindTips(tips: TipsModel?): CJPayTipsDialog {
        // A null model, an empty title or an empty content list leaves the dialog as it was,
        // including any rows from an earlier bind.
        tips ?: return this
        if (TextUtils.isEmpty(tips.title) || tips.content_list.isEmpty()) return this
        titleTextView.text = tips.title
        // Clears rows from a previous bind so calling bindTips twice does not stack duplicate
        // items.
        contentLayout.removeAllViews()
        for (item in tips.content_list) {
            val itemView = LayoutInflater.from(context).inflate(CJPayResources.layout.cj_pay_tips_item, null)
            val sub_title: TextView = itemView.findViewById(CJPayResources.id.cj_pay_tips_item_title)
            val sub_content: TextView = itemView.findViewById(CJPayResources.id.cj_pay_tips_item_content)
            val itemParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            itemParams.setMargins(0, DensityUtils.dpToPx(context, 8f), 0, 0)
            itemView.layoutParams = itemParams

            // Sub-title and sub-content are only made visible when non-empty; an empty field keeps
            // whatever visibility the item layout gives it.
            if (!TextUtils.isEmpty(item.sub_title)) {
                sub_title.visibility = View.VISIBLE
                sub_title.text = item.sub_title
                TextViewUtils.applyFakeBold(sub_title)
            }

            if (!TextUtils.isEmpty(item.sub_content)) {
                sub_content.visibility = View.VISIBLE
                sub_content.text = item.sub_content
            }

            contentLayout.addView(itemView)
        }
        return this
    }

    private fun scaleToScreen(context: Context, width: Int): Int {
        if (width <= 0) return width
        val screenWidth = DensityUtils.getScreenWidth(context).toFloat()
        val baseWidth = 375f
        // The width's share of the 375 dp base is applied to the screen width: e.g. if dpToPx
        // gives 816 px for 272 dp and 1125 px for 375 dp, a 1080 px screen yields 816 / 1125 *
        // 1080 ≈ 783 px after truncation.
        return (DensityUtils.dpToPx(context, width.toFloat()).toFloat() / DensityUtils.dpToPx(context, baseWidth) * screenWidth).toInt()
    }

    private fun applyWidth(context: Context, widthPx: Int, view: View) {
        // Values above 375 or below zero fall back to 272; zero passes through, scales to zero and
        // leaves the layout params untouched.
        val trueWidth = if (widthPx > 375 || widthPx < 0) {
            272
        } else {
            widthPx
        }
        val  adaptiveWidthPx= scaleToScreen(context, trueWidth)
        if (adaptiveWidthPx > 0) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.width = adaptiveWidthPx
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
            view.layoutParams = layoutParams
        }
    }

}
