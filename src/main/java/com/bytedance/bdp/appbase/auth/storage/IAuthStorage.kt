/*
 * Declares storage for the user's permission answers, per permission: whether an answer was
 * recorded, whether it was granted, and removing the record. It also keeps a separate integer
 * status for location.
 */
package com.bytedance.bdp.appbase.auth.storage

import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission

/** Where the user's answers to permission requests are remembered. */
interface IAuthStorage {
    fun isAuthorizedBefore(permission: BdpPermission): Boolean

    fun removePermissionRecord(permission: BdpPermission)

    fun isGranted(permission: BdpPermission, defaultValue: Boolean): Boolean

    fun setGranted(permission: BdpPermission, grant: Boolean)

    fun getLocationAuthStatus(): Int

    fun setLocationAuthStatus(authorizationStatus: Int)
}
