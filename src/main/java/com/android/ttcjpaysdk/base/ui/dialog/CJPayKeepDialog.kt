/*
 * A non-cancelable keep dialog, 280dp wide, whose title, button text, optional
 * alternate-verification link and body are filled in through setters that return the dialog so
 * calls can be chained. The body is either one string with a highlighted span marked by '$'
 * characters or a list of KeepDialogItem rows, and each mode hides the other's view. Views are
 * bound in the constructor, so the setters can be called right after construction. Clicks on the
 * close image, the main button and the verification link go to listener, and do nothing while it
 * is null.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.content.Context
import android.app.Dialog
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.CJPayAppContext
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.ui.CJPayResources
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogItem
import com.android.ttcjpaysdk.base.ui.widget.FakeBoldColorSpan
import com.android.ttcjpaysdk.base.util.ClickUtils
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.base.util2.TypefaceUtils

class CJPayKeepDialog(context: Context, theme: Int) : Dialog(context, theme) {

    private lateinit var closeImage: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var contentListLayout: LinearLayout
    private lateinit var anotherVerifyType: TextView
    private lateinit var singleBtn: CJPayCustomButton
    /**
     * Read when a click happens rather than captured at bind time, so it can be assigned or
     * replaced after the dialog is built.
     */
    var listener: Callback2? = null

    init {
        initViews()
    }

    private fun initViews() {
        val v = LayoutInflater.from(context).inflate(CJPayResources.layout.keep_dialog_layout, null)
        this.setContentView(v)
        // Back presses and outside touches do not dismiss the dialog, so closing depends on the
        // listener handling onCloseClick.
        this.setCancelable(false)
        closeImage = v.findViewById(CJPayResources.id.keep_dialog_close_image)
        titleTextView = v.findViewById(CJPayResources.id.keep_dialog_title)
        contentTextView = v.findViewById(CJPayResources.id.keep_dialog_text)
        contentListLayout = v.findViewById(CJPayResources.id.content_list_layout)
        singleBtn = v.findViewById(CJPayResources.id.keep_dialog_btn)
        anotherVerifyType = v.findViewById(CJPayResources.id.keep_dialog_another_verify_type)
        closeImage.setOnClickListener {
            listener?.onCloseClick()
        }
        singleBtn.setOnClickListener {
            listener?.onSingleBtnClick()
        }
        ClickUtils.setClickListener(anotherVerifyType) {
            listener?.onVerifyTypeClick()
        }
        // setContentView(View) has already attached the view with layout params, so they are
        // non-null here; the width is then narrowed to 280dp and the height to wrap content.
        v.layoutParams.width = DensityUtils.dip2px(context, 280F)
        v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * A String selects text mode and an ArrayList selects list mode; any other type changes
     * nothing and the dialog is returned unchanged.
     */
    fun setContent(content: Any): CJPayKeepDialog {
        if (content is String) {
            setContentText(content)
        } else if (content is ArrayList<*>) {
            setContentList(content as ArrayList<KeepDialogItem>)
        }
        return this
    }

    fun setButtonText(buttonDesc: String): CJPayKeepDialog {
        singleBtn.text = buttonDesc
        return this
    }

    fun setTitle(title: String): CJPayKeepDialog {
        titleTextView.text = title
        return this
    }

    /**
     * An empty string hides the link; otherwise the link is shown and the button's bottom margin
     * is set to 13dp to make room above it.
     */
    fun setVerifyTypeText(verifyDesc: String): CJPayKeepDialog {
        if (verifyDesc.isNotEmpty()) {
            anotherVerifyType.text = verifyDesc
            anotherVerifyType.visibility = View.VISIBLE
            (singleBtn.layoutParams as RelativeLayout.LayoutParams).bottomMargin = DensityUtils.dip2px(anotherVerifyType.context, 13F)
        } else {
            anotherVerifyType.visibility = View.GONE
        }
        return this
    }

    private fun setContentText(contentDesc: String): CJPayKeepDialog {
        // An empty string hides the text view, but the list layout is hidden in either case.
        contentTextView.visibility = if (contentDesc == "") {
            View.GONE
        } else {
            View.VISIBLE
        }
        contentListLayout.visibility = View.GONE
        // Text between the first and the last '$' is highlighted; the '$' markers are removed
        val firstDollarIndex = contentDesc.indexOf('$')
        // Scans backwards for the last '$', giving the same result as lastIndexOf.
        var lastDollarIndex = -1
        for (i in (contentDesc.length - 1) downTo 0) {
            if (contentDesc[i] == '$') {
                lastDollarIndex = i
                break
            }
        }
        // At least two markers are needed. For "a$bc$d", first is 1 and last is 4, the filtered
        // text is "abcd", and the span [1, 3) covers "bc", because removing the first marker
        // shifts later characters left by one.
        if (firstDollarIndex != -1 && firstDollarIndex != lastDollarIndex) {
            val content = contentDesc.filter { it != '$' }
            val spanString = SpannableString(content)
            // The highlight is applied only when the app context is available; otherwise the
            // marker-free text is shown without styling.
            CJPayAppContext.context?.apply {
                spanString.setSpan(FakeBoldColorSpan(color = resources.getColor(CJPayResources.ColorIds.keep_dialog_highlight_color)), firstDollarIndex, lastDollarIndex - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            contentTextView.text = spanString
        } else {
            // With no marker or a single one, the string is shown as given, including any lone
            // '$'.
            contentTextView.text = contentDesc
        }
        return this
    }

    /**
     * Calling this again replaces the previous rows because the layout is cleared first; a null
     * list leaves the list area visible but empty.
     */
    private fun setContentList(list: ArrayList<KeepDialogItem>?): CJPayKeepDialog {
        contentListLayout.visibility = View.VISIBLE
        contentTextView.visibility = View.GONE
        contentListLayout.removeAllViews()
        // Every row has a fixed height of 64dp and 20dp side margins; the top margin is 10dp for
        // the first row and 8dp for the rest.
        val height = DensityUtils.dip2px(context, 64F)
        val margin = DensityUtils.dip2px(context, 20F)
        if (list != null) {
            for (index in list.indices) {
                val item = LayoutInflater.from(context).inflate(CJPayResources.layout.keep_dialog_item_layout, null)
                var topMargin = DensityUtils.dip2px(context, 8F)
                if (index == 0) {
                    topMargin = DensityUtils.dip2px(context, 10F)
                }
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                params.setMargins(margin, topMargin, margin, 0)
                item.layoutParams = params
                val topLeftMsg = item.findViewById<TextView>(CJPayResources.id.left_top_text)
                // The view is made visible only when there is text; otherwise its visibility is
                // left as the row layout sets it.
                if (!TextUtils.isEmpty(list[index].top_left_msg)) {
                    topLeftMsg.visibility = View.VISIBLE
                    topLeftMsg.text = list[index].top_left_msg
                }

                val leftTextDesc = item.findViewById<TextView>(CJPayResources.id.left_unit)
                val leftTextMoney = item.findViewById<TextView>(CJPayResources.id.left_amount)
                val leftTextType2 = item.findViewById<TextView>(CJPayResources.id.left_text)
                leftTextDesc.typeface = TypefaceUtils.getNumberNoiseReductionTypeface(context)
                leftTextMoney.typeface = TypefaceUtils.getNumberNoiseReductionTypeface(context)
                // Type 2 shows left_msg as plain text in the single left view. Any other value
                // puts left_msg in the amount view and shows the unit view beside it.
                if (list[index].left_msg_type == 2) {
                    leftTextType2.text = list[index].left_msg
                    leftTextType2.visibility = View.VISIBLE
                    leftTextDesc.visibility = View.GONE
                    leftTextMoney.visibility = View.GONE
                } else {
                    leftTextMoney.text = list[index].left_msg
                    leftTextDesc.visibility = View.VISIBLE
                    leftTextMoney.visibility = View.VISIBLE
                    leftTextType2.visibility = View.GONE
                }
                val rightTextDesc = item.findViewById<TextView>(CJPayResources.id.right_text)
                rightTextDesc.text = list[index].right_msg

                contentListLayout.addView(item)
            }
        }
        return this
    }

    interface Callback2 {
        fun onVerifyTypeClick()
        fun onCloseClick()
        fun onSingleBtnClick()
    }
}
