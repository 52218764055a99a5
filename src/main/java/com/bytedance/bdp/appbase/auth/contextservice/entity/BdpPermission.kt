/*
 * Lists the permissions the auth layer knows. Each one pairs an id from AppPermission with an
 * optional scope string, an optional array of Android runtime permissions and a localized display
 * name. Each constant overrides getPermissionName to load its own string resource through UIUtils
 * with the caller's Context. A null systemPermissions means no runtime permission is tied to that
 * entry, and a null permissionScope means the entry has no scope string. Because ids repeat, the
 * constant itself, not its permissionId, is what identifies an entry.
 */
package com.bytedance.bdp.appbase.auth.contextservice.entity

import android.Manifest
import android.content.Context
import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.bdpbase.util.UIUtils

/**
 * permissionId is not unique: LOCATION and CACHE_LOCATION both carry 12. So mapping an id back to
 * a constant cannot tell which one was meant. Declaration order fixes ordinal and values() order,
 * and it does not follow id order.
 */
enum class BdpPermission(
    val permissionId: Int,
    val permissionScope: String?,
    val systemPermissions: Array<String>?
) {
    /**
     * Uses the same display string as USER_INFO, so the two look identical in the UI even though
     * their ids (10 and 11) and scopes differ.
     */
    USER_PROFILE(
        permissionId = AppPermission.USER_PROFILE,
        permissionScope = "scope.userProfile",
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_user_info)
        }
    },
    USER_INFO(
        permissionId = AppPermission.USER_INFO,
        permissionScope = "scope.userInfo",
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_user_info)
        }
    },
    /**
     * Declared third although its id, 24, is the highest, which shows that declaration order here
     * is not id order.
     */
    HOST_ID(
        permissionId = AppPermission.HOST_ID,
        permissionScope = "scope.hostId",
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_host_id)
        }
    },
    /**
     * Carries two runtime permissions, coarse and fine, so systemPermissions can hold more than
     * one entry and consumers must handle arrays of any length.
     */
    LOCATION(
        permissionId = AppPermission.LOCATION,
        permissionScope = "scope.userLocation",
        systemPermissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_location)
        }
    },
    /**
     * Has the same id, scope, system permissions and display string as LOCATION, so only the
     * constant itself (its name and ordinal) tells the two apart.
     */
    CACHE_LOCATION(
        permissionId = AppPermission.LOCATION,
        permissionScope = "scope.userLocation",
        systemPermissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_location)
        }
    },
    RECORD_AUDIO(
        permissionId = AppPermission.RECORD_AUDIO,
        permissionScope = "scope.record",
        systemPermissions = arrayOf(
            Manifest.permission.RECORD_AUDIO,
        )
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_record_audio)
        }
    },
    CAMERA(
        permissionId = AppPermission.CAMERA,
        permissionScope = "scope.camera",
        systemPermissions = arrayOf(
            Manifest.permission.CAMERA,
        )
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_camera)
        }
    },
    /**
     * Tied to READ_EXTERNAL_STORAGE as its only runtime permission.
     */
    ALBUM(
        permissionId = AppPermission.ALBUM,
        permissionScope = "scope.album",
        systemPermissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_album)
        }
    },
    ADDRESS(
        permissionId = AppPermission.ADDRESS,
        permissionScope = "scope.address",
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_address)
        }
    },
    /**
     * This is the first of four entries with a null scope; FACIAL_VERIFY, SUBSCRIBE_MESSAGE and
     * VIDEO_BACKGROUND_PLAY are the others. Code reading permissionScope must handle null for
     * these.
     */
    PHONE_NUMBER(
        permissionId = AppPermission.PHONE_NUMBER,
        permissionScope = null,
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_phone_number)
        }
    },
    /**
     * Has a scope but no runtime permissions, like USER_PROFILE, USER_INFO, HOST_ID, ADDRESS,
     * CLIPBOARD and GENERAL_INFO. For all of these, only an app-level decision is tied to the
     * entry.
     */
    SCREEN_RECORD(
        permissionId = AppPermission.SCREEN_RECORD,
        permissionScope = "scope.screenRecord",
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_screen_record)
        }
    },
    FACIAL_VERIFY(
        permissionId = AppPermission.FACIAL_VERIFY,
        permissionScope = null,
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_facial_verify)
        }
    },
    SUBSCRIBE_MESSAGE(
        permissionId = AppPermission.SUBSCRIBE_MESSAGE,
        permissionScope = null,
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_subscribe_message)
        }
    },
    VIDEO_BACKGROUND_PLAY(
        permissionId = AppPermission.VIDEO_BACKGROUND_PLAY,
        permissionScope = null,
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_play_in_background)
        }
    },
    CLIPBOARD(
        permissionId = AppPermission.CLIPBOARD,
        permissionScope = "scope.clipboard",
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_clipboard)
        }
    },
    /**
     * Declared last although its id, 22, is below CLIPBOARD's 23.
     */
    GENERAL_INFO(
        permissionId = AppPermission.GENERAL_INFO,
        permissionScope = "scope.generalInfo",
        systemPermissions = null
    ) {
        override fun getPermissionName(context: Context): String {
            return UIUtils.getString(context, R.string.bdp_auth_permission_general_info)
        }
    };

    /**
     * Every constant supplies its own body, and the Context is passed straight to
     * UIUtils.getString. The returned text therefore comes from that Context's resources.
     */
    abstract fun getPermissionName(context: Context): String
}
