package com.tt.miniapphost

import com.bytedance.bdp.bdpplatform.Bdp

/**
 * Opens a mini program by its schema, as the host's router does: through the platform entry.
 * Written minimally for the appbase app router (navigateToMiniProgram).
 */
class MiniAppSchemaRouter private constructor() {

    fun openSchema(schema: String) {
        Bdp.getInst().open(schema)
    }

    companion object {
        private val INSTANCE = MiniAppSchemaRouter()

        @JvmStatic
        fun getInstance(): MiniAppSchemaRouter = INSTANCE
    }
}
