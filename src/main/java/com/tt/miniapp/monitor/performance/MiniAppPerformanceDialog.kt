package com.tt.miniapp.monitor.performance

import android.app.Activity
import android.app.AlertDialog
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * The performance panel's data for this app: the launch time the page reports once it is shown.
 */
class MiniAppPerformanceDialog(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    @Volatile
    private var launchTime: Long = 0

    fun saveLaunchTime(time: Long) {
        launchTime = time
    }

    /** Told when the user closes the panel. */
    fun interface IDismissCallback {
        fun onDismiss()
    }

    /** Shows the panel with the launch time over activity (the debug switch turns it on). */
    fun showPerformanceDialog(activity: Activity, callback: IDismissCallback) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle("Performance")
            .setMessage("Launch time: $launchTime ms")
            .setOnDismissListener { callback.onDismiss() }
            .show()
    }
}
