/*
 * Keeps one mini app's permission decisions and a location authorization status in a key-value
 * store named "permission_" plus the app id, opened through KVUtil for the host application. Each
 * permission is a boolean under "permission" plus its permissionId, so a stored false still counts
 * as a record; the location status is an int under its own key.
 */
package com.tt.miniapp.permission.contextservice.storage

import android.content.SharedPreferences
import android.text.TextUtils
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.storage.IAuthStorage
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.mmkv.KVUtil

class MiniAppAuthStorage(private val appId: String) :
  IAuthStorage {

  companion object {
    private const val TAG = "MiniAppAuthStorage"
    const val SP_PERMISSION_KEY_PREFIX = "permission"
    @JvmStatic
    fun getSpName(appId: String): String {
      return "permission_$appId"
    }

    @JvmStatic
    fun getAuthStorage(appId: String): MiniAppAuthStorage {
      return MiniAppAuthStorage(appId)
    }
  }

  private var mSp: SharedPreferences

  init {
    if (TextUtils.isEmpty(appId)) {
      DebugUtil.logOrThrow(TAG, "appId is null")
    }
    mSp = KVUtil.getSharedPreferences(BdpManager.getInst().getService(BdpContextService::class.java)!!.hostApplication,
      getSpName(appId))
  }

  override fun setGranted(permission: BdpPermission, granted: Boolean) {
    mSp.edit().putBoolean(getPermissionKey(permission), granted).apply()
  }

  /**
   * Returns the stored flag, or firstOpenGrant when nothing is stored for the permission.
   */
  override fun isGranted(permission: BdpPermission, firstOpenGrant: Boolean): Boolean {
    return mSp.getBoolean(getPermissionKey(permission), firstOpenGrant)
  }

  /**
   * True for any stored record, granted or denied; removePermissionRecord makes it false again.
   */
  override fun isAuthorizedBefore(permission: BdpPermission): Boolean {
    return mSp.contains(getPermissionKey(permission))
  }

  override fun removePermissionRecord(permission: BdpPermission) {
    mSp.edit().remove(getPermissionKey(permission)).apply()
  }


  override fun setLocationAuthStatus(status: Int) {
    mSp.edit().putInt("location_auth_status", status).apply()
  }

  override fun getLocationAuthStatus(): Int {
    // -1 means no status has been saved.
    return mSp.getInt("location_auth_status", -1)
  }

  private fun getPermissionKey(permission: BdpPermission): String {
    // For example, permissionId 12 gives the key "permission12".
    return SP_PERMISSION_KEY_PREFIX + permission.permissionId
  }
}
