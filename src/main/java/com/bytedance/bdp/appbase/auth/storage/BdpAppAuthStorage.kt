/*
 * Persists one app's authorization choices in its own SharedPreferences file, named by a fixed
 * prefix plus the app id. Each permission is stored as a boolean under "permission_" plus its
 * permissionId. Whether that key exists tells if the user ever decided, and its value holds the
 * decision. Location status is kept apart as an int.
 */
package com.bytedance.bdp.appbase.auth.storage

import android.content.SharedPreferences

import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil
import com.bytedance.bdp.appbase.context.BdpAppContext

class BdpAppAuthStorage(val appContext: BdpAppContext) : IAuthStorage {
    companion object {
        private const val SP_NAME_PREFIX = "bdp_auth_permission_"

        private const val KEY_PERMISSION_PREFIX = "permission_"
    }

    /**
     * Bound once in init, so a later change of appInfo.appId does not move this object to another
     * file.
     */
    private val mStorage: SharedPreferences

    init {
        mStorage = BdpAppKVUtil.getInstance().getSharedPreferences(
            appContext.applicationContext,
            SP_NAME_PREFIX + appId
        )
    }

    override fun getLocationAuthStatus(): Int {
        // -1 means no status has been stored yet.
        return mStorage.getInt("location_auth_status", -1)
    }

    private val appId: String
        get() = appContext.appInfo.appId ?: ""

    private fun getPermissionKey(permission: BdpPermission): String {
        return KEY_PERMISSION_PREFIX + permission.permissionId
    }

    private fun getSyncServiceSp(context: BdpAppContext): SharedPreferences {
        return BdpAppKVUtil.getInstance()
            .getSharedPreferences(context.applicationContext, "HostOptionPermissionDependImpl")
    }

    override fun isAuthorizedBefore(permission: BdpPermission): Boolean {
        // Checks only that the key exists, so a stored false (denied) also counts;
        // removePermissionRecord makes this false again.
        return mStorage.contains(getPermissionKey(permission))
    }

    override fun removePermissionRecord(permission: BdpPermission) {
        mStorage.edit().remove(getPermissionKey(permission)).apply()
    }

    override fun setLocationAuthStatus(authorizationStatus: Int) {
        mStorage.edit().putInt("location_auth_status", authorizationStatus)
            .apply()
    }

    override fun isGranted(permission: BdpPermission, defaultValue: Boolean): Boolean {
        return mStorage.getBoolean(getPermissionKey(permission), defaultValue)
    }

    override fun setGranted(permission: BdpPermission, grant: Boolean) {
        mStorage.edit().putBoolean(getPermissionKey(permission), grant).apply()
    }
}
