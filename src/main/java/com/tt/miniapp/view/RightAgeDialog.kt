/*
 * Dialog whose only member changes the alpha of its owner activity's window, not the dialog's own
 * window.
 */
package com.tt.miniapp.view

import android.app.Dialog
import android.view.Window
import android.view.WindowManager

class RightAgeDialog protected constructor() : Dialog(null) {


    /**
     * 调整window透明度
     *
     * @param alpha 透明度
     */
    fun setWindowAlpha(alpha: Float) {
        var window: Window? = null
        var lp: WindowManager.LayoutParams? = null
        if (this.ownerActivity != null) {
            window = this.ownerActivity?.window
        }
        // With no owner activity or no window, lp stays null and the method does nothing.
        if (this.ownerActivity == null || window == null) {
            lp = null
        }else{
            lp = window?.attributes
        }
        if (lp != null) {
            lp.alpha = alpha
            // The attributes are reassigned so that the window applies the new alpha.
            this.ownerActivity?.window?.attributes = lp
        }
    }
}
