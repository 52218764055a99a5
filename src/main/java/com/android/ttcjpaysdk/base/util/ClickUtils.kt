/*
 * Attaches click listeners that run the handler at most once per delay window, gated by the shared
 * ClickThrottle flag.
 */
package com.android.ttcjpaysdk.base.util

import android.view.View

object ClickUtils {
    
    @JvmStatic
    public fun <T : View> setClickListener(view: T?, doClick: (T) -> Unit) {
        if (view == null) {
            return
        }
        
        // With the default 500 ms, a click at 0 ms blocks further throttled clicks until about 500
        // ms.
        setClickListenerWithDelay(view, doClick, 500)
    }
    
    
    @JvmStatic
    fun <T : View> setClickListenerWithDelay(view: T?, doClick: (T) -> Unit, delay: Long) {
        if (view == null) {
            return
        }
        
        // clicks are ignored until the reset task re-enables them after the delay
        view.setOnClickListener {
            if (ClickThrottle.isEnabled()) {
                // Closing the gate and posting the reset before doClick means clicks raised inside
                // doClick are dropped. It also means the reset is still queued if doClick throws.
                ClickThrottle.setEnabled(false)
                view.postDelayed(ClickThrottle.getResetTask(), delay)
                doClick(view)
            }
        }
    }
    
}
