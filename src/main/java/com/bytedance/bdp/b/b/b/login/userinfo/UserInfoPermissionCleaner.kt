/*
 * Decides from the "bdp_user_info_config" settings whether the current app's user-info permission
 * record must be removed, and removes it in the same call. An app id in "allow_list" always keeps
 * its record. Otherwise the record is removed when "breaking_change_ddl" lies between 1 and the
 * app's versionCode, and the return value tells whether removal happened.
 */
package com.bytedance.bdp.b.b.b.login.userinfo

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper

/**
 * 用于清除不兼容授权的用户授权信息
 * */
object UserInfoPermissionCleaner {

    /**
     * 获得不兼容版本号并删除授权
     * */
    fun shouldRemoveUserInfoPermission(context: BdpAppContext): Boolean {
        // With no such settings entry nothing is removed and false is returned.
        val bdpUserInfoConfig =
            BdpInnerSettingsHelper.getSettings("bdp_user_info_config") ?: return false
        // Settings 内会配置一个数组式的白名单，如果命中白名单则不删 (UserInfo) 授权。
        val breakLevel = bdpUserInfoConfig.optJSONArray("allow_list")
        if (breakLevel != null) {
            val appId = context.appInfo.appId
            for (i in 0 until breakLevel.length()) {
                if (appId == breakLevel.optString(i)) {
                    // 命中了，此时无需关注 breaking_change_ddl 这个阈值
                    return false
                }
            }
        }
        val minVer = bdpUserInfoConfig.optLong("breaking_change_ddl")
        val curVer = context.appInfo.versionCode
        // breaking_change_ddl < 1 时无需进入此分支
        if (minVer in 1 until curVer) {
            context.getService(AuthorizationService::class.java).authorizeManager.removePermissionRecord(
                BdpPermission.USER_INFO
            )
            return true
        }
        return false
    }
}
