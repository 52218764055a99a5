/*
 * Asks AppOpsManager, through reflection, whether the app op behind an Android permission is
 * allowed for this app's own uid and package. The answer is true unless the op mode is one of the
 * blocked values, and any lookup or reflective failure is swallowed and also yields true.
 */
package com.bytedance.bdp.bdpplatform.service.permission

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 通过 AppOpsManager 的 checkOp 反射校验权限是否被系统禁用
 */
object AppOpsPermissionChecker {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null


    fun checkAppOpsPermission(context: Context, permission: String): Boolean {
        val updateModelInfo: PatchProxyResult = PatchProxy.proxy(
                arrayOf(context, permission),
                this,
                changeQuickRedirect,
                false,
                15159
        )
        if (updateModelInfo.isSupported) {
            return updateModelInfo.result as Boolean
        }
        // android api for 4.4+
        var enable = true
        try {
            // Maps the permission to the suffix of an AppOpsManager OP_ field:
            // android.permission.CAMERA becomes CAMERA and is read as OP_CAMERA, while the two
            // location permissions need explicit names.
            val permissionName = when (permission) {
                Manifest.permission.ACCESS_COARSE_LOCATION -> "COARSE_LOCATION"
                Manifest.permission.ACCESS_FINE_LOCATION -> "FINE_LOCATION"
                else -> permission.replace("android.permission.".toRegex(), "")
            }
            val appOpsObj = context.getSystemService(Context.APP_OPS_SERVICE)
            val pm = context.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            // A permission with no matching OP_ field throws here, which leaves enable true.
            val opFiled = AppOpsManager::class.java.getField("OP_$permissionName")
            // The hidden checkOp(int, int, String) is looked up and made accessible, then called
            // with the op code, the uid and the package name.
            val checkOperationMethod = AppOpsManager::class.java.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String::class.java)

            checkOperationMethod.setAccessible(true)

            val op = checkOperationMethod.invoke(
                    appOpsObj,
                    opFiled.getInt(appOpsObj),
                    packageInfo.applicationInfo!!.uid,
                    packageInfo.packageName
            )
            // Any mode outside these three, such as MODE_ALLOWED, counts as enabled.
            enable = (op as Int != AppOpsManager.MODE_IGNORED
                    && op != AppOpsManager.MODE_ERRORED && op != 4)

        } catch (e: Exception) {
        }

        return enable
    }
}
