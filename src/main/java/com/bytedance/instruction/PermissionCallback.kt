/*
 * Receives the granted or denied permissions from a permission request.
 */
package com.bytedance.instruction

interface PermissionCallback {
    fun onGranted(vararg permission: String)
    fun onDenied(vararg permission: String)
}
