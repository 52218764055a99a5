/*
 * Turns authorization outcomes into analytics reports. Each report method maps the numeric
 * permission id to an event type string, then passes it to PermissionHelper. The two deny methods
 * also pass a reason string: "mp_reject" for a denial reported through reportAppPermissionAuthDeny
 * and "system_reject" for one reported through reportAppPermissionSystemAuthDeny.
 */
package com.tt.miniapp.permission.contextservice.manager

import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeEventManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.permission.PermissionHelper

public class MiniAppAuthEventManager(private val appContext: BdpAppContext) : AuthorizeEventManager(appContext) {

    public override fun reportAppPermissionAuthDeny(permissionId: Int) {
        // Shares the helper call with the system-deny path and differs only in the "mp_reject"
        // reason. This lets the two kinds of denial be told apart in reports.
        PermissionHelper.reportAuthFailResult(appContext, getEventAuthTypeByPermissionId(permissionId), "mp_reject")
    }

    public override fun reportAppPermissionSuccess(permissionId: Int) {
        PermissionHelper.reportAuthSuccessResult(appContext, getEventAuthTypeByPermissionId(permissionId))
    }

    public override fun reportAppPermissionSystemAuthDeny(permissionId: Int) {
        PermissionHelper.reportAuthFailResult(appContext, getEventAuthTypeByPermissionId(permissionId), "system_reject")
    }

    public override fun reportAuthAlertShow(permissionId: Int) {
        PermissionHelper.reportAuthAlertShow(appContext, getEventAuthTypeByPermissionId(permissionId))
    }

    /**
     * The branches are checked top to bottom against each enum entry's permissionId, and the first
     * match wins. For example, the CAMERA id yields "camera".
     */
    override fun getEventAuthTypeByPermissionId(permissionId: Int): String {
        val type = when {
            permissionId == BdpPermission.ALBUM.permissionId -> "photo"
            permissionId == BdpPermission.CAMERA.permissionId -> "camera"
            permissionId == BdpPermission.ADDRESS.permissionId -> "address"
            permissionId == BdpPermission.LOCATION.permissionId -> "location"
            permissionId == BdpPermission.USER_PROFILE.permissionId -> "user_profile"
            permissionId == BdpPermission.USER_INFO.permissionId -> "user_info"
            permissionId == BdpPermission.RECORD_AUDIO.permissionId -> "record"
            permissionId == BdpPermission.PHONE_NUMBER.permissionId -> "phone_num"
            permissionId == BdpPermission.SUBSCRIBE_MESSAGE.permissionId -> "subscribe_assistant"
            else -> null
        }

        // A null type means no branch matched, such as SCREEN_RECORD or CLIPBOARD, so the base
        // class chooses the type for those ids.
        return type ?: super.getEventAuthTypeByPermissionId(permissionId)
    }

}
