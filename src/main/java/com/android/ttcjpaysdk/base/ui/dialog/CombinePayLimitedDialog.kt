/*
 * Shows a non-cancelable limit notice built from a JSON object, with a close icon and a confirm
 * button that both dismiss the dialog before reporting to the ActionListener. Views are found and
 * click handlers bound in the constructor, so bindData and setActionListener can follow in either
 * order and be chained, since both return the dialog.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.ui.CJPayResources
import com.android.ttcjpaysdk.base.ui.common.HighlightHelper
import com.android.ttcjpaysdk.base.util2.DensityUtils
import org.json.JSONObject

class CombinePayLimitedDialog(
    context: Context,
    themeResId: Int = CJPayResources.ConstantRes.cj_pay_dialog_theme
) : Dialog(context, themeResId) {

    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnConfirm: CJPayCustomButton

    var listener: ActionListener? = null
        private set

    interface ActionListener {
        fun onClose()
        fun onConfirm(btnDesc: String)
    }

    init {
        initView()
    }

    fun setActionListener(listener: ActionListener?): CombinePayLimitedDialog {
        this.listener = listener
        return this
    }

    private fun initView() {
        val view = LayoutInflater.from(context)
            .inflate(CJPayResources.layout.cj_pay_combine_pay_limited_dialog, null)
        setContentView(view)
        setCancelable(false)

        ivClose = view.findViewById(CJPayResources.id.cj_pay_dialog_close)
        tvTitle = view.findViewById(CJPayResources.id.cj_pay_dialog_title)
        tvContent = view.findViewById(CJPayResources.id.cj_pay_dialog_content)
        btnConfirm = view.findViewById(CJPayResources.id.cj_pay_dialog_confirm_btn)

        // The safe calls skip sizing when the root view has no layout params; otherwise it is
        // fixed to 280 dp wide.
        view.layoutParams?.width = DensityUtils.dpToPx(context, 280f)
        view.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // lineCount is only known after layout, so the check waits for a posted pass; text longer
        // than four lines is left-aligned.
        view.post {
            if (tvContent.lineCount > 4) {
                tvContent.gravity = Gravity.LEFT
            }
        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        ivClose.setOnClickListener {
            dismiss()
            listener?.onClose()
        }
        btnConfirm.setOnClickListener {
            // The dismiss and callback run only when DensityUtils.isFastClick() returns true;
            // otherwise the press is ignored.
            if (DensityUtils.isFastClick()) {
                dismiss()
                // The current button label is passed, so the listener sees the text that bindData
                // set.
                listener?.onConfirm(btnConfirm.text.toString())
            }
        }
    }

    fun bindData(result: JSONObject?): CombinePayLimitedDialog {
        result ?: return this

        // optString yields an empty string for missing keys, so absent fields blank the views
        // rather than failing.
        val fullText = result.optString("page_desc")
        val highlightText = result.optString("high_light_desc")
        tvContent.text = HighlightHelper.highlight(context, fullText, highlightText, CJPayResources.ColorIds.cj_pay_highlight_color)
        btnConfirm.text = result.optString("button_desc")
        tvTitle.text = result.optString("page_title")

        return this
    }
}
