/*
 * Creates one handler per permission request, choosing its kind by API level, and keeps it in a
 * copy-on-write list. Handlers leave the list by calling removeHandler when they finish or are
 * cancelled. cancelAll iterates over a snapshot, so handlers that remove themselves during the
 * loop do not disturb it.
 */
package com.bytedance.bdp.bdpplatform.service.permissions

import android.app.Activity
import android.os.Build
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Wrapper of Android system permission management.
 */
object PermissionManager2 {

    private val handlers = CopyOnWriteArrayList<PermissionHandler>()

    fun cancelAll() {
        if (handlers.isNotEmpty()) {
            for (handler in handlers) {
                handler.cancel()
            }
        }
    }

    fun removeHandler(handler: PermissionHandler) {
        handlers.remove(handler)
    }

    private fun createHandler(activity: Activity): PermissionHandler {
        // From API 23 (M), a PermissionFragment asks the user at runtime. Below that,
        // LegacyPermissionHandler only reads the existing grant state.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionFragment()
        } else {
            LegacyPermissionHandler()
        }
    }

    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        callback: PermissionCallback,
        reason: String?,
    ) {
        val handler = createHandler(activity)
        // The handler is registered before request runs, so it is already in the list when it
        // calls removeHandler.
        handlers.add(handler)
        // Every request uses this same fixed request code.
        handler.request(activity, 0x7FFD, permissions, callback, reason)
    }

    abstract class PermissionCallback {

        /**
         * Result callback.
         *
         * @param permissions permissions to request
         * @param grantResults result
         * @see android.content.pm.PackageManager.PERMISSION_GRANTED
         * @see android.content.pm.PackageManager.PERMISSION_DENIED
         */
        abstract fun onResult(permissions: Array<String>, grantResults: IntArray)
    }
}
