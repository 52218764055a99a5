package com.bytedance.bdp.app.miniapp.business.debug.contextservice

import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.mmkv.KVUtil

/**
 * The debug switches of one mini app: the vConsole panel (forced on from the project settings
 * screen, KV "vconsole_force_open"/"force_open") and the performance panel (KV
 * "debug_switch"/"performance_<appId>").
 */
class SwitchManager(appContext: MiniAppContext) : ContextService<MiniAppContext>(appContext) {

    val isVConsoleSwitchOn: Boolean
        get() = KVUtil.getSharedPreferences(appContext.applicationContext, "vconsole_force_open")
            .getBoolean("force_open", false)

    fun isPerformanceSwitchOn(): Boolean =
        KVUtil.getSharedPreferences(appContext.applicationContext, "debug_switch")
            .getBoolean("performance_" + appContext.appInfo?.appId, false)
}
