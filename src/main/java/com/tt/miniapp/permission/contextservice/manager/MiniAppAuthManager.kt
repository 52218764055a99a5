/*
 * Supplies mini-app-specific policy to the shared AuthorizeManager. It hands the base class a
 * lazily built storage. It decides from remote config whether multi-permission requests are
 * allowed. It decides from the app's authPass bitmask whether a permission is granted without
 * prompting. It also adds side effects: grant changes are forwarded to the secrecy service, and
 * subscribe-message requests emit a show event.
 */
package com.tt.miniapp.permission.contextservice.manager

import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager
import com.bytedance.bdp.appbase.auth.storage.IAuthStorage
import com.bytedance.bdp.appbase.auth.ui.entity.SubscribeMessageEntity
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.permission.contextservice.storage.MiniAppAuthStorageImpl
import com.tt.miniapp.secrecy.MiniAppSecrecyService
import com.tt.miniapphost.bridge.AppLifecycleReporter

class MiniAppAuthManager(context: BdpAppContext) : AuthorizeManager(context) {

    /**
     * Built on first use, which is the first time the base class calls getAuthStorage.
     */
    private val mStorage: MiniAppAuthStorageImpl by lazy { MiniAppAuthStorageImpl(context) }
    private var savePermissionRetrytimes  = 0
    override fun getAuthStorage(): IAuthStorage {
        return mStorage
    }

    override fun isMultipleAuthEnable(): Boolean {
        // If there is no config, multiple auth is allowed. If the config turns checking off, it is
        // also allowed. Otherwise only apps in allowedAppList qualify, and a missing list means
        // false. A null appId is looked up as "".
        val multiplePermissionEntity = AppLifecycleReporter.getMultiplePermissionConfig()
        if (multiplePermissionEntity != null) {
            if (!multiplePermissionEntity.isCheckPermission) {
                return true
            }
            return multiplePermissionEntity.allowedAppList?.contains(context.appInfo.appId ?: "") ?: false
        }
        return true
    }

    override fun isAuthImmunity(permission: BdpPermission): Boolean {
        // Worked example: with authPass 0x21, LOCATION gives 0x21 and 0x20 = 0x20 > 0, so it is
        // immune. ALBUM gives 0x21 and 0x02 = 0, so it is not. A null appInfo counts as 0, so
        // nothing is immune.
        return ((context.appInfo?.authPass ?: 0) and getAuthPassId(permission)) > 0
    }

    /**
     * Any permission not listed, such as USER_PROFILE, maps to 0. Because the and-test with 0 is
     * always 0, such a permission is never immune.
     */
    private fun getAuthPassId(permission: BdpPermission): Int {
        return when (permission) {
            BdpPermission.CAMERA -> CAMERA_DEFAULT_AUTH_PASS_ID
            BdpPermission.USER_INFO -> USER_INFO_DEFAULT_AUTH_PASS_ID
            BdpPermission.ALBUM -> ALBUM_DEFAULT_AUTH_PASS_ID
            BdpPermission.LOCATION -> LOCATION_DEFAULT_AUTH_PASS_ID
            BdpPermission.ADDRESS -> ADDRESS_DEFAULT_AUTH_PASS_ID
            BdpPermission.RECORD_AUDIO -> RECORD_AUDIO_DEFAULT_AUTH_PASS_ID
            BdpPermission.SCREEN_RECORD -> SCREEN_RECORD_AUTH_PASS_ID
            BdpPermission.GENERAL_INFO -> GENERAL_INFO_AUTH_PASS_ID
            BdpPermission.CLIPBOARD -> CLIPBOARD_AUTH_PASS_ID
            else -> DEFAULT_AUTH_PASS
        }
    }

    override fun setGranted(permission: BdpPermission, granted: Boolean) {
        // The base class records the grant first. The secrecy service is then told the permission
        // id and its new state.
        super.setGranted(permission, granted)
        context.getService(MiniAppSecrecyService::class.java).secrecyPermissionChanged(permission.permissionId, granted)
    }

    override fun onAuthResult(request: AppPermissionRequest, result: AppPermissionResult) {

        // Acts only when a subscribe message is among the permissions needing auth and extra data
        // is present. A show event is sent only if "subscribe_entity" is a
        // SubscribeMessageEntity.Request. Any other value, or a missing one, is ignored.
        if (request.needAuthPermissions.contains(BdpPermission.SUBSCRIBE_MESSAGE) && request.extra != null) {
            when (val subscribeEntity = request.extra?.extraData?.get("subscribe_entity")) {
                is SubscribeMessageEntity.Request -> {
                    val templateType = subscribeEntity.templateType
                    InnerEventHelper.mpNotifyAuthShow(context, templateType)
                }
            }

        }
    }

    companion object {
        /**
         * Each nonzero value is a single bit tested against authPass, so one authPass can exempt
         * several permissions at once. Constants equal to 0x00 can never pass the test.
         */
        const val DEFAULT_AUTH_PASS = 0 // 鉴权不通过
        const val CAMERA_DEFAULT_AUTH_PASS_ID = 0x01 // 摄像头的鉴权通过ID
        const val ALBUM_DEFAULT_AUTH_PASS_ID = 0x02 // 相册的鉴权通过ID
        const val USER_INFO_DEFAULT_AUTH_PASS_ID = 0x04 // 用户信息的鉴权通过ID
        const val RECORD_AUDIO_DEFAULT_AUTH_PASS_ID = 0x08 // 麦克风的鉴权通过ID
        const val LOCATION_DEFAULT_AUTH_PASS_ID = 0x20 // 地理位置的鉴权通过ID
        const val ADDRESS_DEFAULT_AUTH_PASS_ID = 0x10 // 地址信息的鉴权通过ID
        const val USER_PROFILE_DEFAULT_AUTH_PASS_ID = 0x00 // 默认无需鉴权
        const val FACIAL_VERIFY_AUTH_PASS_ID = 0x00 // 默认无需鉴权
        const val SUBSCRIBE_MESSAGE_AUTH_PASS_ID = 0x00 //默认无需鉴权
        const val SCREEN_RECORD_AUTH_PASS_ID = 0x40 //屏幕录制的鉴权通过ID
        /**
         * The other nonzero constants use bits 0x01 through 0x80, and this one uses 0x200.
         */
        const val GENERAL_INFO_AUTH_PASS_ID = 0x200
        const val CLIPBOARD_AUTH_PASS_ID = 0x80 //剪切板的鉴权权限ID
    }

}
