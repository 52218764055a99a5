/*
 * Defers a task to an activity's main thread and drops it if the activity has finished.
 */
package com.android.ttcjpaysdk.base.util2

import android.app.Activity
import android.os.Handler

object ActivitySafeRunner {
    fun postSafely(outerActivity: Activity?, outerRunnable: Runnable) {
        kotlin.runCatching {
            val runnable = MainThreadRunnable(outerActivity, outerRunnable)
            // A null activity or missing window posts nothing, and runCatching absorbs any error
            // from posting.
            outerActivity?.window?.decorView?.post(runnable)
        }
    }

    private class MainThreadRunnable(
        private val activity: Activity?,
        private val outerRunnable: Runnable
    ) : Runnable {
        override fun run() {
            if (activity == null || activity.isFinishing) return
            val targetRunnable = object : Runnable {
                override fun run() {
                    // Checked again because the activity may finish between the two posts.
                    if (activity == null || activity.isFinishing) return
                    outerRunnable.run()
                }
            }
            val handler = Handler(activity.mainLooper)
            handler.post(targetRunnable)
        }
    }
}
