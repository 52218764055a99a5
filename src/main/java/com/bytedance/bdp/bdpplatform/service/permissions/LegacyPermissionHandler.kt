/*
 * Answers a permission request without asking the user. On the main thread it reads the current
 * grant state of each permission from the package manager and passes the results to the callback.
 * It then drops itself from PermissionManager2's handler list.
 */
package com.bytedance.bdp.bdpplatform.service.permissions

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

class LegacyPermissionHandler : PermissionHandler {
    override fun request(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        callback: PermissionManager2.PermissionCallback,
        reason: String?,
    ) {
        // When the activity is already finishing, nothing is posted and the callback is never
        // invoked.
        if (!activity.isFinishing) {
            Handler(Looper.getMainLooper()).post(object : Runnable{
                override fun run() {
                    // Entry i holds the result for permissions[i], so both arrays reach the
                    // callback in matching order.
                    val results = IntArray(permissions.size)
                    val pm: PackageManager = activity.packageManager
                    val name: String = activity.packageName
                    for (i in results.indices) {
                        results[i] = pm.checkPermission(permissions[i], name)
                    }
                    callback.onResult(permissions, results)
                    PermissionManager2.removeHandler(this@LegacyPermissionHandler)
                }
            })
        }
    }

    override fun cancel() {
    }
}
