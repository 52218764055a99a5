/*
 * Supplies the permission-specific settings that the shared auth code reads: which permissions go
 * into each list, event names, localized names and descriptions, and auth views. Callers pass in
 * mutable lists, and the init methods add the permissions for each category. Auth view creation
 * only handles type 6, which builds a FacialVerifyAuthView. The two createAuthViewProperty
 * overloads get the authorize UI manager from AuthorizationService and build the property for that
 * same type.
 */
package com.bytedance.bdp.appbase.auth.contextservice

import android.app.Activity
import android.graphics.Rect
import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.ui.BaseAuthView
import com.bytedance.bdp.appbase.auth.ui.FacialVerifyAuthView
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewProperty
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewStyle
import com.bytedance.bdp.appbase.auth.ui.entity.PermissionInfoEntity
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.UIUtils

object PermissionFlavorProvider {

    const val EVENT_VALUE_LOCATION = "location"
    const val EVENT_VALUE_FACIAL_VERIFY = "facial_verify"

    /**
     * Each init method only appends to the caller's list. Calling it twice adds duplicates.
     */
    fun initIndependentPermissionList(independentPermissionList: MutableList<BdpPermission>) {
        independentPermissionList.add(BdpPermission.FACIAL_VERIFY)
    }

    fun initStrictPermissionList(strictPermissionList: MutableList<BdpPermission>) {
        strictPermissionList.add(BdpPermission.FACIAL_VERIFY)
    }

    fun initUserDefinablePermissionList(userDefinablePermissionList: MutableList<BdpPermission>) {
        userDefinablePermissionList.add(BdpPermission.LOCATION)
    }

    /**
     * Maps a permission id to its event value. Any other id, CACHE_LOCATION included, gives an
     * empty string.
     */
    fun getEventAuthTypeByPermissionId(authPermissionId: Int): String = when (authPermissionId) {
        BdpPermission.LOCATION.permissionId -> EVENT_VALUE_LOCATION
        BdpPermission.FACIAL_VERIFY.permissionId -> EVENT_VALUE_FACIAL_VERIFY
        else -> ""
    }

    fun initAllPermissionList(allPermissionList: MutableList<BdpPermission>) {
        allPermissionList.add(BdpPermission.LOCATION)
        allPermissionList.add(BdpPermission.FACIAL_VERIFY)
    }

    /**
     * Only type 6 yields a view. Every other type returns null.
     */
    fun createAuthView(activity: Activity, property: AuthViewProperty): BaseAuthView? {
        return when (property.authViewType) {
            6 -> return FacialVerifyAuthView(activity, property)
            else -> null
        }
    }

    /**
     * Text comes from the app's string resources through the application context. A permission not
     * matched here yields null.
     */
    fun getPermissionDesc(bdpAppContext: BdpAppContext, bdpPermission: BdpPermission): String? {
        return when (bdpPermission) {
            BdpPermission.LOCATION -> UIUtils.getString(bdpAppContext.applicationContext, R.string.bdp_auth_accuracy_location_authorize_description)
            BdpPermission.CACHE_LOCATION -> UIUtils.getString(bdpAppContext.applicationContext, R.string.bdp_auth_cache_location_authorize_description)
            BdpPermission.FACIAL_VERIFY -> UIUtils.getString(bdpAppContext.applicationContext, R.string.bdp_auth_facial_verify_desc)
            BdpPermission.VIDEO_BACKGROUND_PLAY -> UIUtils.getString(bdpAppContext.applicationContext, R.string.bdp_auth_video_bg_play_permission_desc)
            else -> null
        }
    }

    /**
     * Unlike getPermissionDesc, CACHE_LOCATION has no name here and returns null. LOCATION's name
     * gets a "- " prefix.
     */
    fun getPermissionName(bdpAppContext: BdpAppContext, bdpPermission: BdpPermission): String? {
        return when (bdpPermission) {
            BdpPermission.LOCATION -> "- " + UIUtils.getString(bdpAppContext.applicationContext, R.string.bdp_auth_acquire_geo_info)
            BdpPermission.FACIAL_VERIFY -> UIUtils.getString(bdpAppContext.applicationContext, R.string.bdp_auth_facial_verify)
            BdpPermission.VIDEO_BACKGROUND_PLAY -> UIUtils.getString(bdpAppContext.applicationContext, R.string.bdp_auth_video_bg_play_permission_title)
            else -> null
        }
    }

    fun createAuthViewProperty(
        appContext: BdpAppContext,
        bdpPermission: BdpPermission,
        entityList: List<PermissionInfoEntity>
    ): AuthViewProperty? {
        val authManager =
            appContext.getService(AuthorizationService::class.java).authorizeUIManager
        return when (bdpPermission) {
            BdpPermission.FACIAL_VERIFY -> {
                // The 6 passed here is the same type that createAuthView and the other overload
                // match to build the facial verify view.
                authManager.createAuthViewProperty(6, entityList,
                    bdpPermission.permissionId)
            }
            else -> null
        }
    }

    /**
     * Completes the builders that the caller supplies, but only for authType 6. Any other type
     * returns null and leaves both builders unbuilt.
     */
    fun createAuthViewProperty(
        appContext: BdpAppContext,
        authType: Int,
        layoutBuilder: AuthViewStyle.Layout.Builder,
        propertyBuilder: AuthViewProperty.Builder,
        permissionId: Int?
    ): AuthViewProperty? {
        val authManager = appContext.getService(AuthorizationService::class.java).authorizeUIManager
        return when (authType) {
            6 -> {
                // The content padding is fixed at 32 on top and 22 at the bottom, with no left or
                // right padding.
                val layout: AuthViewStyle.Layout = layoutBuilder
                    .setContentPadding(Rect(0, 32, 0, 22))
                    .build()
                // The style is made from this layout and set on the property builder before
                // build() receives the context, type and permission id.
                val style = authManager.createAuthViewStyle(layout)
                propertyBuilder
                    .setStyle(style)
                    .build(appContext, authType, permissionId)
            }
            else -> null
        }
    }
}
