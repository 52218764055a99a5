/*
 * Runnable singleton that re-enables the shared click throttle when it runs.
 */
package com.android.ttcjpaysdk.base.util

internal object ResetTask : Runnable {
    override fun run() {
        ClickThrottle.setEnabled(true)
    }
}
