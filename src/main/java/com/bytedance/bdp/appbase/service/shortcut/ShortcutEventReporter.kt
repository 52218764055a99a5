package com.bytedance.bdp.appbase.service.shortcut

import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutRequest

/**
 * App log events of adding the mini app to the desktop: the click, the result of a shortcut or
 * apk install, and the apk's download and install results.
 */
object ShortcutEventReporter {
    /** How the add was started, from the request's caller. */
    @JvmStatic
    fun getTriggerType(requestCaller: Int): String = when (requestCaller) {
        ShortcutRequest.CALLER_API -> "api"
        ShortcutRequest.CALLER_USER -> "user"
        ShortcutRequest.CALLER_GAME_AUTO -> "game_auto"
        ShortcutRequest.CALLER_SETTING_BACK -> "setting_back"
        ShortcutRequest.CALLER_UPDATE_GUIDE -> "update_guide"
        else -> "unknown"
    }

    @JvmStatic
    fun reportClick(context: BdpAppContext, triggerType: String) {
        BdpAppEvent.Builder("mp_add_desktop_icon_click", context.appInfo)
            .kv("trigger_type", triggerType)
            .flush()
    }

    /** [result] is success, fail or cancel; [type] says what was added: "shortcut" or "apk". */
    @JvmStatic
    fun reportResult(context: BdpAppContext, result: String, errorMsg: String, triggerType: String, type: String) {
        BdpAppEvent.Builder("mp_add_desktop_icon_click_result", context.appInfo)
            .kv("result_type", result)
            .kv("error_msg", errorMsg)
            .kv("trigger_type", triggerType)
            .kv("add_type", type)
            .flush()
    }

    @JvmStatic
    fun reportDownloadResult(context: BdpAppContext, result: String, triggerType: String) {
        BdpAppEvent.Builder("mp_micro_apk_download_result", context.appInfo)
            .kv("result_type", result)
            .kv("trigger_type", triggerType)
            .flush()
    }

    @JvmStatic
    fun reportInstallResult(context: BdpAppContext, result: String, triggerType: String) {
        BdpAppEvent.Builder("mp_micro_apk_install_result", context.appInfo)
            .kv("result_type", result)
            .kv("trigger_type", triggerType)
            .flush()
    }
}
