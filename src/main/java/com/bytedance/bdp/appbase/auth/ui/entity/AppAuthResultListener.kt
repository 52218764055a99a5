/*
 * Callback contract for the outcome of an authorization prompt, reporting each permission key with
 * its granted flag, plus an optional SandboxJsonObject context.
 */
package com.bytedance.bdp.appbase.auth.ui.entity

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject

interface AppAuthResultListener {
    /**
     * 用户同意时的回调
     */
    fun onGranted(
        permissionList: List<PermissionEntity>,
        context: SandboxJsonObject?,
    )

    /**
     * 用户拒绝时的回调
     */
    fun onDenied(permissionList: List<PermissionEntity>, context: SandboxJsonObject?)

    class PermissionEntity(@JvmField val permissionKey: String, @JvmField val isGranted: Boolean)
}
