package com.quatetix.permission

import com.quatetix.push.PushInitializer

/**
 * Hands the results of permission requests that reach MainActivity on to the part that asked for
 * them: the push SDK's notification permission request.
 */
object PermissionHelper {

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PushInitializer.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
