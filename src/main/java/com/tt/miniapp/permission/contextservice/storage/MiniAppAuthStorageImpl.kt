/*
 * Gives an app context an IAuthStorage by reading the app id from its app info and passing every
 * call straight to a MiniAppAuthStorage for that id, so both classes work on the same stored
 * records.
 */
package com.tt.miniapp.permission.contextservice.storage

import android.text.TextUtils
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.storage.IAuthStorage
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.debug.DebugUtil

/**
 * 权限存储类
 * setGranted 方法设置权限的授权状态
 * isAuthorizedBefore 方法判断权限存储状态中是否有记录
 * isGranted方法判读权限是否授权授权
 */
class MiniAppAuthStorageImpl(private val appContext: BdpAppContext) : IAuthStorage {

  /**
   * Created once in init and used by every override.
   */
  private var mStorage: MiniAppAuthStorage

  companion object {
    private const val TAG = "MiniAppAuthStorageImpl"
  }

  init {
    // A null app id becomes an empty string, which is then reported through DebugUtil.logOrThrow
    // like any empty id.
    var appId = appContext.appInfo.appId ?: ""
    if (TextUtils.isEmpty(appId)) {
      DebugUtil.logOrThrow(TAG, "appId is null")
    }
    mStorage = MiniAppAuthStorage.getAuthStorage(appId)
  }

  override fun setGranted(permission: BdpPermission, granted: Boolean) {
    mStorage.setGranted(permission, granted)
  }

  /**
   * firstOpenGrant comes back only when nothing is stored for the permission.
   */
  override fun isGranted(permission: BdpPermission, firstOpenGrant: Boolean): Boolean {
    return mStorage.isGranted(permission, firstOpenGrant)
  }

  override fun isAuthorizedBefore(permission: BdpPermission): Boolean {
    return mStorage.isAuthorizedBefore(permission)
  }

  override fun removePermissionRecord(permission: BdpPermission) {
    mStorage.removePermissionRecord(permission)
  }

  override fun setLocationAuthStatus(status: Int) {
    mStorage.setLocationAuthStatus(status)
  }

  override fun getLocationAuthStatus(): Int {
    return mStorage.getLocationAuthStatus()
  }

}
