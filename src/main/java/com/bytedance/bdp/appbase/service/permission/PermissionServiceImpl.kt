/*
 * Supplies a permission service that lets every API through: the white-list check always returns
 * true, the block-list check always returns false, and domain-error reporting and teardown do
 * nothing.
 */
package com.bytedance.bdp.appbase.service.permission

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService

class PermissionServiceImpl(context: BdpAppContext) : PermissionService(context) {
    override fun hasWhiteListApiPermission(api: String): Boolean {
        return true
    }

    override fun isApiInBlockList(api: String) = false

    override fun monitorErrorCheckDomain(type: String, url: String, errMsg: String) {
    }

    override fun onDestroy() {
    }
}
