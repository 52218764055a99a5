package com.bytedance.bdp.bdpplatform.service.permissions

import android.app.Activity

/**
 * Interface for handling system permission requests.
 */
interface PermissionHandler {

    /**
     * Request for a set of permissions.
     *
     * @param activity the activity to request permissions
     * @param requestCode request code
     * @param permissions permissions to request
     * @param callback result callback
     * @param reason reason for permission request, could be null.
     */
    fun request(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        callback: PermissionManager2.PermissionCallback,
        reason: String?,
    )

    /**
     * Cancels the pending request, if the handler supports it.
     */
    fun cancel()
}
