package com.tt.miniapphost

import com.bytedance.bdp.bdpplatform.Bdp

/**
 * The host's entry to the mini-program runtime: set up once by the runtime's common init, then opens schemas
 * (for the debug server's "open" command) through the platform.
 */
class MiniAppHostManager private constructor() {
    companion object {
        private val INSTANCE = MiniAppHostManager()

        @JvmStatic
        fun getInstance(): MiniAppHostManager = INSTANCE
    }

    @Volatile
    var isInitialized = false
        private set

    fun init() {
        isInitialized = true
    }

    fun openSchema(schema: String) {
        Bdp.getInst().open(schema)
    }
}
