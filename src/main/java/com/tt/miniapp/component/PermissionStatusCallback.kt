/*
 * Pushes one permission change into Helium from the JS runtime, reducing the permission's scope
 * string to a key and setting the host's sensitive-permission status; errors are logged.
 */
package com.tt.miniapp.component

import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.he.HeliumApp
import com.he.jsbinding.JsContext
import com.he.jsbinding.JsScopedContext

/**
 * 设置敏感权限
 */
internal class PermissionStatusCallback internal constructor(
    private val permission: BdpPermission,
    private val granted: Boolean
) : JsContext.ScopeCallback {
  override fun run(ctx: JsScopedContext) {
    val permissionScope: String? = permission.permissionScope
    var scopeKey = ""
    if (permissionScope != null) {
      val idx = permissionScope.indexOf("scope.")
      if (idx >= 0) {
        // 6 is the length of "scope.", so "scope.camera" becomes "camera"; a null scope, or one
        // without that prefix, leaves the key empty.
        scopeKey = permissionScope.substring(idx + 6)
      }
    }
    try {
      HeliumApp.setHostSensitivePermissionStatus(scopeKey, granted)
    } catch (e: Throwable) {
      BdpLogger.e(HeliumEnvService.TAG, "setHostSensitivePermissionStatus error", e)
    }
  }
}
