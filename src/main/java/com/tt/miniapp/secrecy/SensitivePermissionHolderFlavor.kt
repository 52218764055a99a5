/*
 * Supplies two monitored permissions: microphone, under the record-audio permission id, and
 * location. Unless PatchProxy reports support and returns its own list, each call builds a new
 * list.
 */
package com.tt.miniapp.secrecy

import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.concurrent.CopyOnWriteArrayList

class SensitivePermissionHolderFlavor : SensitivePermissionHolder() {
    override fun getMonitorSensitivePermissionList(): List<SensitivePermissionState> {
        val proxy = PatchProxy.proxy(
            arrayOfNulls<Any>(
                0
            ), this, changeQuickRedirect, false, 76555
        )
        if (proxy.isSupported) {
            // A result that is not a List fails this cast with ClassCastException.
            return proxy.result as List<SensitivePermissionState>
        }
        // Iteration over a copy-on-write list works on a snapshot, so concurrent additions do not
        // disturb it.
        val list: MutableList<SensitivePermissionState> =
            CopyOnWriteArrayList()
        list.add(
            SensitivePermissionState(
                BdpPermission.RECORD_AUDIO.permissionId,
                "microphone"
            )
        )
        list.add(
            SensitivePermissionState(
                BdpPermission.LOCATION.permissionId,
                "location"
            )
        )
        return list
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
