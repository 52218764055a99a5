/*
 * Reports authorization dialog analytics through BdpAppEvent: one event when the dialog is shown
 * and one result event for success or failure. Each call builds the event with the app info and
 * auth type and flushes it at once.
 */
package com.bytedance.bdp.appbase.auth.util

import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object BdpAuthEventHelper {
    const val AUTH_OK = "ok"
    /**
     * Matches the failType value that marks a user refusal rather than a real failure.
     */
    const val AUTH_DENY = "auth deny"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     *  授权弹窗展示事件
     *  @param authType 具体权限类型
     */
    fun reportAuthAlertShow(info: AppInfo?, authType: String) {
        // A supported PatchProxy result skips reporting.
        if (PatchProxy.proxy(arrayOf(info, authType), this, changeQuickRedirect, false, 10669).isSupported) {
            return
        }
        BdpAppEvent.Builder("mp_auth_alert_show", info)
            .kv("auth_type", authType)
            .build().flush()
    }

    /**
     *  授权弹窗授权成功事件
     *  @param authType 具体权限类型
     */
    fun reportAuthSuccessResult(info: AppInfo?, authType: String?) {
        if (PatchProxy.proxy(arrayOf(info, authType), this, changeQuickRedirect, false, 10668).isSupported) {
            return
        }
        BdpAppEvent.Builder("mp_auth_alert_result", info)
            .kv("auth_type", authType)
            .kv("result", "success")
            .build().flush()
    }

    /**
     * 授权弹窗授权失败事件
     * @param authType 具体权限类型
     * @param failType "auth deny" 用户拒绝授权, 其他为真正的授权失败
     */
    fun reportAuthFailResult(info: AppInfo?, authType: String?, failType: String?) {
        if (PatchProxy.proxy(arrayOf(info, authType, failType), this, changeQuickRedirect, false, 10670).isSupported) {
            return
        }
        // Success and failure share one event name and differ by the result key; only failure
        // carries fail_type.
        BdpAppEvent.Builder("mp_auth_alert_result", info)
            .kv("auth_type", authType)
            .kv("fail_type", failType)
            .kv("result", "fail")
            .build().flush()
    }

}
