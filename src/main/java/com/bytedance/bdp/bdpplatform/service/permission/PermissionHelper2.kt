/*
 * Wraps three permission checks for the calling app: the runtime grant for its own pid and uid,
 * whether a rationale should be shown, and an app-op check that falls back to PackageManager
 * before KitKat. PermissionServiceImpl combines them, and pairs hasPermissionCompat with
 * checkPermissionResult when DevicesUtil.isMiui() is true.
 */
package com.bytedance.bdp.bdpplatform.service.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import androidx.core.app.ActivityCompat
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object PermissionHelper2 {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * 从系统提供的 API 读取指定 "Dangerous" 权限是否已授权
     *
     * @param permission 一个 manifest 中声明的权限
     */
    fun checkPermissionResult(context: Context, permission: String): Int {
        val updateModelInfo: PatchProxyResult = PatchProxy.proxy(
                arrayOf(context, permission),
                this,
                changeQuickRedirect,
                false,
                15156
        )
        return if (updateModelInfo.isSupported) {
            updateModelInfo.result as Int
        } else try {
            context.checkPermission(permission, Process.myPid(), Process.myUid())
        } catch (e: Throwable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PackageManager.PERMISSION_DENIED
            else PackageManager.PERMISSION_GRANTED
        }
    }

    fun shouldShowRationale(activity: Activity, permission: String): Boolean {
        val updateModelInfo: PatchProxyResult = PatchProxy.proxy(
                arrayOf(activity, permission),
                this,
                changeQuickRedirect,
                false,
                15158
        )
        // Below M this is always false, so isPermissionNeverAskAgain treats any missing permission
        // as never-ask there.
        return if (updateModelInfo.isSupported) {
            updateModelInfo.result as Boolean
        } else Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permission
        )
    }

    fun hasPermissionCompat(context: Context, permission: String): Boolean {
        val updateModelInfo: PatchProxyResult = PatchProxy.proxy(
                arrayOf(context, permission),
                this,
                changeQuickRedirect,
                false,
                15157
        )
        // From KitKat on, the answer comes only from checkAppOpsPermission, which reads the app-op
        // mode rather than the runtime grant and gives true when its lookup fails.
        return if (updateModelInfo.isSupported) {
            updateModelInfo.result as Boolean
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsPermissionChecker.checkAppOpsPermission(context, permission)
        } else {
            context.packageManager.checkPermission(
                    permission,
                    context.packageName
            ) == PackageManager.PERMISSION_GRANTED
        }

    }
}
