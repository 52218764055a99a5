package com.tt.miniapphost

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.platform.BdpPlatformService

/**
 * The host side's entry to the engine once it is set up: opening a mini app by its schema.
 */
class MiniAppHostManager private constructor() {
    @Volatile
    var isInited = false
        private set

    fun init() {
        isInited = true
    }

    /** Opens the mini app the schema names, as a host link would. */
    fun openSchema(schema: String) {
        BdpManager.getInst().getService(BdpPlatformService::class.java).open(schema, null, null)
    }

    companion object {
        private val INSTANCE = MiniAppHostManager()

        @JvmStatic
        fun getInstance(): MiniAppHostManager = INSTANCE
    }
}
