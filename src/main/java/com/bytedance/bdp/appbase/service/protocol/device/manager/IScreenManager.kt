package com.bytedance.bdp.appbase.service.protocol.device.manager

import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener

/** Keeps the screen on (or lets it sleep) while the mini program shows. */
interface IScreenManager {
    fun setKeepScreenOnState(keepScreenOn: Boolean, listener: SimpleOperateListener)
}
