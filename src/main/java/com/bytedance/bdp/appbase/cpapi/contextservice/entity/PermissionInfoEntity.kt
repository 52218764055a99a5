/*
 * Holds a whitelist flag and nullable app and system permission dependencies; the shared DEFAULT
 * is false with both arrays null.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.entity

class PermissionInfoEntity (
    val isWhitelistApi: Boolean,
    val dependAppPermissions: IntArray?,
    val dependSystemPermissions: Array<String>?) {

    companion object {
        @JvmField
        val DEFAULT = PermissionInfoEntity(false, null, null)
    }
}
