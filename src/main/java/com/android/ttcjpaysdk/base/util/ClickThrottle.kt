/*
 * Holds one process-wide click gate: ClickUtils clears the flag on an accepted click, and
 * ResetTask sets it back after the delay. Because the flag is shared, one click blocks every
 * throttled view.
 */
package com.android.ttcjpaysdk.base.util

class ClickThrottle {
    
    companion object Accessor {
        
        private val resetTask = ResetTask
        private var enabled = true
        private var delay = 500L
        
        fun isEnabled(): Boolean {
            return ClickThrottle.enabled
        }
        
        fun setEnabled(enabled: Boolean) {
           ClickThrottle.enabled = enabled
        }
        
        fun getResetTask(): Runnable {
            return ClickThrottle.resetTask
        }
        
    }
}
