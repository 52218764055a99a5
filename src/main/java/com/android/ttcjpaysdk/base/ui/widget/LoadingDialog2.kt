package com.android.ttcjpaysdk.base.ui.widget

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The cashier's loading dialog: a spinner and an optional message, not cancellable by the user.
 */
class LoadingDialog2(private val activity: Activity) : Dialog(activity) {
    private val messageView = TextView(activity)

    init {
        setCancelable(false)
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(activity))
            addView(messageView)
        })
    }

    fun setMessage(message: String?) {
        messageView.text = message ?: ""
    }

    /** Shows the dialog if it is not showing yet (only over a live screen); whether it shows. */
    val isShowSuccess: Boolean
        get() {
            if (!isShowing && !activity.isFinishing && !activity.isDestroyed) {
                show()
            }
            return isShowing
        }
}
