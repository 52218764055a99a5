/*
 * Keeps an in-use flag for each monitored sensitive permission and reports the permissions in use
 * as analytics events. The subclass supplies the monitored list once, at construction.
 * onSecrecyChanged sets flags by permission id, and reportMonitorSensitivePermissionInfo reads
 * them. Both methods first offer the call to PatchProxy and return early when it reports support.
 */
package com.tt.miniapp.secrecy

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.event.Event

abstract class SensitivePermissionHolder {
    /**
     * The abstract getter fills this while the base constructor runs, before any subclass field
     * initializers, so the override sees none of its own instance fields set yet.
     */
    private val monitorSensitivePermissionList: List<SensitivePermissionState> =
        getMonitorSensitivePermissionList()


    fun reportMonitorSensitivePermissionInfo(context: BdpAppContext) {
        if (PatchProxy.proxy(
                arrayOf(context),
                this,
                changeQuickRedirect,
                false, 76554
            ).isSupported
        ) {
            return
        }
        // Emits one event per entry whose flag is set. If microphone is in use and location is
        // not, one event is sent with permission_name "microphone".
        for (permissionState in monitorSensitivePermissionList) {
            if (permissionState.using) {
                Event.builder("mp_sensitive_report", context, null, null)
                    .kv(
                        "permission_name",
                        permissionState.permissionName
                    )
                    .flush()
            }
        }
    }

    fun onSecrecyChanged(permissionId: Int, use: Boolean) {
        // The flag is handed to the hotfix proxy boxed as a byte (1 or 0)
        if (PatchProxy.proxy(
                arrayOf(
                    Integer.valueOf(permissionId), java.lang.Byte.valueOf((if (use) 1 else 0).toByte())
                ), this, changeQuickRedirect, false, 76553
            ).isSupported
        ) {
            return
        }
        // Every entry with a matching id is updated. An id not in the list changes nothing.
        for (permissionState in monitorSensitivePermissionList) {
            if (permissionId == permissionState.permissionId) {
                permissionState.setUseState(use)
            }
        }
    }


    abstract fun getMonitorSensitivePermissionList(): List<SensitivePermissionState>


    class SensitivePermissionState(val permissionId: Int, val permissionName: String) {
        var using = false

        fun setUseState(newState: Boolean) {
            this.using = newState
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
