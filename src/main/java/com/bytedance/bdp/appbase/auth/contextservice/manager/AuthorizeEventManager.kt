/*
 * Sends authorization analytics events for one mini-app context. Each report method turns a
 * permission id into an event type string through getEventAuthTypeByPermissionId and passes it to
 * BdpAuthEventHelper with the app's info. Subclasses can override that mapping or any report.
 * onDestroyed does nothing because the class holds no state beyond its context.
 */
package com.bytedance.bdp.appbase.auth.contextservice.manager

import com.bytedance.bdp.appbase.auth.contextservice.ILifecycle
import com.bytedance.bdp.appbase.auth.contextservice.PermissionFlavorProvider
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.util.BdpAuthEventHelper
import com.bytedance.bdp.appbase.context.BdpAppContext

open class AuthorizeEventManager(private val appContext: BdpAppContext) :
    ILifecycle {

    override fun onDestroyed() {

    }

    /**
     * Reports a refusal given in the app's own authorization prompt; the "mp_reject" reason keeps
     * it apart from the "system_reject" reason sent by reportAppPermissionSystemAuthDeny.
     */
    open fun reportAppPermissionAuthDeny(permissionId: Int) {
        BdpAuthEventHelper.reportAuthFailResult(
            appContext.appInfo,
            getEventAuthTypeByPermissionId(permissionId),
            "mp_reject"
        )
    }

    open fun reportAppPermissionSuccess(permissionId: Int) {
        BdpAuthEventHelper.reportAuthSuccessResult(
            appContext.appInfo,
            getEventAuthTypeByPermissionId(permissionId)
        )
    }

    open fun reportAppPermissionSystemAuthDeny(permissionId: Int) {
        BdpAuthEventHelper.reportAuthFailResult(
            appContext.appInfo,
            getEventAuthTypeByPermissionId(permissionId),
            "system_reject"
        )
    }

    open fun reportAuthAlertShow(permissionId: Int) {
        BdpAuthEventHelper.reportAuthAlertShow(
            appContext.appInfo,
            getEventAuthTypeByPermissionId(permissionId)
        )

    }

    /**
     * Compares the id against the known BdpPermission ids in order and returns the first matching
     * label, so ALBUM gives "photo". An id of -1 gives "multiple".
     */
    open fun getEventAuthTypeByPermissionId(permissionId: Int): String {
        return if (permissionId == BdpPermission.USER_INFO.permissionId) {
            "user_info"

        } else if (permissionId == BdpPermission.USER_PROFILE.permissionId) {
            "user_profile"

        } else if (permissionId == BdpPermission.PHONE_NUMBER.permissionId) {
            "phone_num"

        } else if (permissionId == BdpPermission.ADDRESS.permissionId) {
            "address"

        } else if (permissionId == BdpPermission.ALBUM.permissionId) {
            "photo"

        } else if (permissionId == BdpPermission.CAMERA.permissionId) {
            "camera"

        } else if (permissionId == BdpPermission.RECORD_AUDIO.permissionId) {
            "record"

        } else if (permissionId == BdpPermission.SUBSCRIBE_MESSAGE.permissionId) {
            "subscribe_assistant"

        } else if (permissionId == BdpPermission.SCREEN_RECORD.permissionId) {
            "screen_record"

        } else if (permissionId == -1) {
            "multiple"

        } else {
            // Ids not matched above are handed to PermissionFlavorProvider, so their labels come
            // from there.
            PermissionFlavorProvider.getEventAuthTypeByPermissionId(permissionId)
        }
    }
}
