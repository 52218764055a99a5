package com.bytedance.bdp.appbase.service.protocol.shortcut.entity

/** Whether the ad SDK may be used for the desktop apk. */
interface PangolinEnabledCallback {
    fun onResult(enabled: Boolean)
}
