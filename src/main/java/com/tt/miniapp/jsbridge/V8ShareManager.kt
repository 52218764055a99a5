/*
 * Lazily reads V8 share settings and combines them with the render layer's V8 pipe interfaces.
 * Support needs the switch on and exactly three interfaces. Publishing launch messages by V8 pipe
 * also needs its own switch.
 */
package com.tt.miniapp.jsbridge

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.settings.data.SettingsReader
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapphost.render.export.RenderExport

/**
 * 管理V8Share相关的开关与接口
 */
class V8ShareManager(context: BdpAppContext): ContextService<BdpAppContext>(context) {

    companion object {
        const val V8_SHARE_UNSUPPORT_ID = -1
    }

    /**
     * Read once per instance, with false as the default value.
     */
    val v8ShareSettingsSwitch by lazy {
        SettingsReader.getBoolean(
            context.applicationContext, false,
            Settings.BDP_TTWEBVIEW_CONFIG,
            Settings.BdpTtwebviewConfig.V8SHARE_SWITCH)
    }

    private val publishSettingSwitch by lazy {
        SettingsReader.getBoolean(
            context.applicationContext, false,
            Settings.BDP_TTWEBVIEW_CONFIG,
            Settings.BdpTtwebviewConfig.PUBLISH_LAUNCH_MSG_BY_V8PIPE)
    }

    val v8PipeInterfaces by lazy {
        RenderExport.instance.getV8PipeInterfaces()
    }

    val isSupportV8Share by lazy {
        // A null interface list makes the size check false, so support is off.
        v8ShareSettingsSwitch && v8PipeInterfaces?.size == 3
    }

    val isPublishLaunchMsgByV8Pipe by lazy {
        isSupportV8Share && publishSettingSwitch
    }

    override fun onDestroy() {
    }
}
