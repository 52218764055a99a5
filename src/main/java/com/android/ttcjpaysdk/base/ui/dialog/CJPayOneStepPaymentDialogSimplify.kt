/*
 * Shows a smaller payment confirmation dialog that the user cannot cancel, with only a close
 * button and a confirm button whose label gives way to a progress bar. onCreate calls initView,
 * which inflates the layout, looks up the views and calls initListeners. The listeners pass each
 * click to the SimplifyPaymentListener given to setListener. The view fields stay null until
 * onCreate runs, and both setContentText and the confirm swap post their UI work to the main
 * looper.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.ui.LayoutIds
import com.android.ttcjpaysdk.base.ui.ViewIds
import com.android.ttcjpaysdk.base.util2.DensityUtils

class CJPayOneStepPaymentDialogSimplify(private var context: Context?, themeResId: Int) :
    Dialog(context, themeResId) {

    private var closeButton: ImageView? = null
    private var confirmLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    /**
     * This is the label inside confirmLayout; it is hidden once progressBar is shown after a
     * confirm click.
     */
    private var contentText: TextView? = null


    /**
     * Stays null until setListener is called; clicks made before then are dropped through ?.
     */
    private var listener: SimplifyPaymentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        val view =
            LayoutInflater.from(context).inflate(LayoutIds.LAYOUT_CJPAY_DIALOG_ONE_STEP_PAYMENT_SIMPLIFY, null)
        setContentView(view)
        // The back key and touches outside the dialog don't dismiss it; closing depends on the
        // caller reacting to onCloseClick.
        setCancelable(false)
        closeButton = view.findViewById(ViewIds.ID_SIMPLIFY_DIALOG_DISMISS_BUTTON) as ImageView?
        confirmLayout = view.findViewById(ViewIds.ID_SIMPLIFY_DIALOG_CONFIRM_BUTTON) as RelativeLayout?
        progressBar = view.findViewById(ViewIds.ID_SIMPLIFY_DIALOG_CONFIRM_BUTTON_PROGRESSBAR) as ProgressBar?
        contentText = view.findViewById(ViewIds.ID_SIMPLIFY_DIALOG_CONFIRM_BUTTON_TEXT) as TextView?
        val params = view.layoutParams
        // Sets the root view to 154 by 280 dp, converted to pixels by dip2px; the dialog is
        // shorter than the check-box version because it has no check box row.
        params.height = DensityUtils.dip2px(context, 154f)
        params.width = DensityUtils.dip2px(context, 280f)

        initListeners()
    }

    private fun initListeners() {
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener?.onCloseClick()
            }
        })
        confirmLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The confirm action runs only when isFastClick returns true.
                if (DensityUtils.isFastClick()) {
                    // When the click arrives on the main thread, this posted swap runs after
                    // onConfirmClick has already been called; the label is never restored here.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            progressBar?.visibility = View.VISIBLE
                            contentText?.visibility = View.GONE
                        }
                    })

                    listener?.onConfirmClick()
                }
            }
        })
    }

    fun setContentText(contentText: String?) {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                // The label needs the qualified name because the parameter shadows the field; a
                // null or empty string becomes "", and if the views aren't created yet, nothing is
                // set.
                this@CJPayOneStepPaymentDialogSimplify.contentText?.text =
                    if (TextUtils.isEmpty(contentText)) "" else contentText
            }
        })
    }

    fun setListener(listener: SimplifyPaymentListener?) {
        this.listener = listener
    }

    fun getListener() = this.listener


    /**
     * Because there is no check box, this interface has no check-state callback.
     */
    interface SimplifyPaymentListener {
        fun onConfirmClick()
        fun onCloseClick()
    }
}
