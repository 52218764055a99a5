/*
 * Static permission-result callback whose body ignores every argument it receives.
 */
package com.solrolor.engine

object PermissionResultHandler {

    @JvmStatic
    fun onPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 目前不处理权限结果。
    }
}
