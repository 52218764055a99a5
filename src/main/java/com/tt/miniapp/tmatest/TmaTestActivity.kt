/*
 * Shows a text message as a toast from a short-lived activity, then closes that activity after a
 * delay. Callers use showToast, which puts the message in an intent extra. onCreate reads the
 * extra back, shows the toast and schedules finish.
 */
package com.tt.miniapp.tmatest

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bytedance.bdp.appbase.ui.toast.ToastManager
import com.tt.miniapp.R
import com.tt.miniapp.thread.ThreadUtil

class TmaTestActivity : Activity() {
    
    companion object {
        const val MESSAGE = "message"
        const val ACTIVITY_FINISH_TIME_OUT = 3000L
    
        /**
         * Any exception from building or starting the intent is swallowed, so a failed toast never
         * reaches the caller. A non-Activity context, such as the application, needs
         * FLAG_ACTIVITY_NEW_TASK for Android to accept the start.
         */
        fun showToast(context: Context, message: String) {
            try {
                val intent = Intent(context, TmaTestActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra(MESSAGE, message)
                context.startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
    }
    
    /**
     * Posts finish to the UI thread after ACTIVITY_FINISH_TIME_OUT, which is 3000 ms.
     */
    private fun waitSecondsAndFinish() {
        // wait 3 seconds then finish
        ThreadUtil.runOnUIThread(object : Runnable {
            override fun run() {
                this@TmaTestActivity.finish()
            }
        }, ACTIVITY_FINISH_TIME_OUT)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tma_test)
        var intent = intent
        if (intent == null) {
            finish()
            return
        }
        var message = intent.getStringExtra(MESSAGE)
        // A missing or empty extra closes the activity at once, without showing a toast.
        if (message.isNullOrEmpty()) {
            finish()
            return
        }
        ToastManager.getGlobalInstance().showToast(this, message, 1L)
        waitSecondsAndFinish()
    }
    
}
