/*
 * Shows a toast from any thread. Calls made off the main thread are posted to a Handler on the
 * main looper, which is created on first use. Calls made on the main thread show the toast at
 * once. Any duration other than LENGTH_LONG becomes LENGTH_SHORT.
 */
package com.bytedance.bdp.bdpbase.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object ToastUtils {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Built only when getUiHandler first reads it, which happens the first time a toast is
     * requested off the main thread.
     */
    private val uiHandlerDelegate: Lazy<Handler> = lazy {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14891)
        if (result.isSupported) {
            return@lazy (result.result as Handler)

        }
        Handler(Looper.getMainLooper())
    }

    fun showToast(context: Context, message: String, duration: Int) {
        var isLong: Int
        if (PatchProxy.proxy(arrayOf<Any>(context, message, java.lang.Integer.valueOf(duration)), this, changeQuickRedirect, false, 14892).isSupported) {
            return
        }
        if (duration == Toast.LENGTH_LONG) {
            isLong = Toast.LENGTH_LONG
        } else {
            isLong = Toast.LENGTH_SHORT
        }
        // The application context is captured instead of the caller's context, so the posted
        // Runnable keeps only the application context.
        var appContext = context.getApplicationContext()
        // Looper.myLooper() is null on threads without a Looper, which also differs from the main
        // looper, so those threads post to the UI handler too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getUiHandler().post(Runnable {
                if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14890).isSupported) {
                    return@Runnable
                }
                Toast.makeText(appContext, message, isLong).show()
            })
        } else {
            Toast.makeText(appContext, message, isLong).show()
        }
    }

    private fun getUiHandler(): Handler {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14893)
        if (result.isSupported) {
            return result.result as Handler
        }
        return uiHandlerDelegate.value
    }
}
