package com.tt.miniapp.secrecy

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.secrecy.ui.SecrecyUIHelper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Sensitive permissions (location, recording...) of one mini program: which are in use right now
 * (start/stop around each use), and which the user has since withdrawn, so a running use can
 * drop its results.
 */
class MiniAppSecrecyService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    private val holder: SensitivePermissionHolder = SensitivePermissionHolderFlavor()
    private val denied = CopyOnWriteArraySet<Int>()

    fun notifyStateStart(permissionId: Int) {
        holder.onSecrecyChanged(permissionId, true)
        appContext.getService(SecrecyUIHelper::class.java).onSecrecyChanged(permissionId, true)
    }

    fun notifyStateStop(permissionId: Int) {
        holder.onSecrecyChanged(permissionId, false)
        appContext.getService(SecrecyUIHelper::class.java).onSecrecyChanged(permissionId, false)
    }

    fun isSecrecyDenied(permissionId: Int): Boolean = denied.contains(permissionId)

    /** The user granted or withdrew the permission for this mini program. */
    fun secrecyPermissionChanged(permissionId: Int, granted: Boolean) {
        if (granted) {
            denied.remove(permissionId)
        } else {
            denied.add(permissionId)
            holder.onSecrecyChanged(permissionId, false)
            appContext.getService(SecrecyUIHelper::class.java).onSecrecyChanged(permissionId, false)
        }
    }
}
