/*
 * Guards dialog calls and delayed work against finishing activities. A context that is not itself
 * an Activity counts as not alive.
 */
package com.android.ttcjpaysdk.base.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper

object DialogUtils {
    
    @JvmStatic
    fun dismissSafely(dialog: Dialog?) {
        try {
            // Dismisses only a showing dialog; any exception from dismiss is swallowed.
            dialog?.takeIf { it.isShowing }?.dismiss()
        } catch (e: Exception) {
            //catch exception
        }
    }
    
    @JvmStatic
    fun isActivityAlive(context: Context?): Boolean {
        return if (context !is Activity) {
            false
        } else {
            !context.isFinishing
        }
    }
    
    @JvmStatic
    fun showIfActive(dialog: Dialog?, activity: Activity?) {
        // A null activity yields null rather than false, so the dialog stays hidden.
        dialog?.takeIf { activity?.isFinishing == false }?.show()
    }
    
    @JvmStatic
    fun postDelayedIfAlive(context: Context?, unit: () -> Unit, delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            // Aliveness is checked when the callback runs on the main thread, not when it is
            // posted.
            if (context is Activity && !context.isFinishing) {
                unit()
            }
        }, delay)
    }
}
