/*
 * Shows a fixed-size payment confirmation dialog that the user cannot cancel, with a close button,
 * a confirm button whose label gives way to a progress bar, and a circular check box the user can
 * toggle. onCreate calls initView, which inflates the layout, looks up the views and then calls
 * initListeners to wire the clicks. Each click is passed to the PaymentListener given to
 * setListener. The handlers read that field when the click happens, so the listener can be set
 * before or after the dialog is shown. Label text and visibility changes are posted to the main
 * looper, so setContentText can be called from any thread.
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
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.android.ttcjpaysdk.base.ui.LayoutIds
import com.android.ttcjpaysdk.base.ui.ViewIds
import com.android.ttcjpaysdk.base.util2.DensityUtils

class CJPayOneStepPaymentDialog(private var context: Context?, themeResId: Int) : Dialog(context, themeResId) {

    private var closeButton: ImageView? = null

    /**
     * Holds the clickable confirm button container; clicking it hides the label in contentText2
     * and shows progressBar.
     */
    private var contentText: RelativeLayout? = null
    private var progressBar: ProgressBar? = null

    private var circleCheckBox: CJPayCircleCheckBox? = null
    private var contentText2: TextView? = null

    private var checkBoxLayout: LinearLayout? = null

    /**
     * Stays null until setListener is called; every handler calls it through ?., so clicks made
     * before a listener is set are dropped.
     */
    private var listener: PaymentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(LayoutIds.LAYOUT_CJPAY_DIALOG_ONE_STEP_PAYMENT, null)
        setContentView(view)
        // The back key and touches outside the dialog don't dismiss it; the close button only
        // notifies the listener, and nothing in this class dismisses the dialog.
        setCancelable(false)
        closeButton = view.findViewById(ViewIds.ID_BUSINESS_DIALOG_DISMISS_BUTTON) as ImageView?
        contentText = view.findViewById(ViewIds.ID_CJPAY_DIALOG_CONFIRM_BUTTON) as RelativeLayout?
        progressBar = view.findViewById(ViewIds.ID_CJPAY_DIALOG_CONFIRM_BUTTON_PROGRESSBAR) as ProgressBar?
        circleCheckBox = view.findViewById(ViewIds.ID_CJPAY_DIALOG_CIRCLE_CHECK_BOX) as CJPayCircleCheckBox?
        contentText2 = view.findViewById(ViewIds.ID_CJPAY_DIALOG_CONFIRM_BUTTON_TEXT) as TextView?
        checkBoxLayout = view.findViewById(ViewIds.ID_CJPAY_DIALOG_CIRCLE_CHECK_BOX_LAYOUT) as LinearLayout?
        circleCheckBox?.setWithCircleWhenUnchecked(true)
        circleCheckBox?.setIESNewStyle(true)
        // The box starts unchecked each time onCreate runs, so the first toggle reports true.
        circleCheckBox?.setChecked(false)
        val params = view.layoutParams
        // Sets the size of the root view to 206 by 280 dp, converted to pixels by dip2px, by
        // editing its layout params in place after setContentView has attached it.
        params.height = DensityUtils.dip2px(context, 206f)
        params.width = DensityUtils.dip2px(context, 280f)

        initListeners()
    }

    private fun initListeners() {
        closeButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                listener?.onCloseClick()
            }
        })
        checkBoxLayout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The toggle runs only when isFastClick returns true; any other click is ignored.
                if (DensityUtils.isFastClick()) {
                    // Toggle the check box, then report its new state
                    circleCheckBox?.setChecked(!circleCheckBox?.checkBox?.isChecked!!)
                    listener?.onCheckChanged(circleCheckBox?.checkBox?.isChecked)
                }
            }
        })
        contentText?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (DensityUtils.isFastClick()) {
                    // Because the swap is posted, it runs after this handler returns:
                    // onConfirmClick fires first, then the progress bar appears and the label
                    // hides, and nothing in this class restores the label.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            progressBar?.visibility = View.VISIBLE
                            contentText2?.visibility = View.GONE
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
                // A null or empty string becomes ""; if the views haven't been created when this
                // runs, nothing is set.
                contentText2?.text = if (TextUtils.isEmpty(contentText)) "" else contentText
            }
        })
    }

    fun setListener(listener: PaymentListener?) {
        this.listener = listener
    }

    fun getListener() = this.listener

    /**
     * onCheckChanged receives the nullable state read back from the inner checkBox after each
     * toggle.
     */
    interface PaymentListener {
        fun onConfirmClick()
        fun onCloseClick()
        fun onCheckChanged(isChecked: Boolean?)
    }
}
