package com.bytedance.bdp.app.miniapp.core

import android.app.Application
import com.bytedance.bdp.appbase.base.log.BdpLogger

/**
 * Start-up of Unisus, the native JS module runtime whose module shell the engine's JS APIs
 * (apiimpl, registered by UnisusApiRegister) run on. That runtime is not part of this build, so
 * start-up only notes the application once; JS APIs go through the engine's own dispatch.
 */
object UnisusIniter {
    @Volatile
    private var application: Application? = null

    @JvmStatic
    fun init(application: Application) {
        if (this.application != null) return
        this.application = application
        BdpLogger.i("UnisusIniter", "no unisus runtime, module apis stay unregistered")
    }
}
