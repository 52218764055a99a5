package com.android.ttcjpaysdk.base.ui.dialog

import android.app.Activity
import android.app.Dialog

/**
 * Shows a dialog only over a live screen.
 */
object CJPayDialogUtils {
    @JvmStatic
    fun showDialog(dialog: Dialog, activity: Activity?) {
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            dialog.show()
        }
    }
}
