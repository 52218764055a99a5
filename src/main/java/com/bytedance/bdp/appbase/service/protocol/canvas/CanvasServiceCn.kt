/*
 * Declares a context-bound service that prepares a canvas environment and reports, through a
 * callback, either the rendering engine it chose or the exception it failed with.
 */
package com.bytedance.bdp.appbase.service.protocol.canvas

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class CanvasServiceCn constructor(context: BdpAppContext): ContextService<BdpAppContext>(context) {

    abstract fun createCanvasEnvSync(canvasCallback: CanvasCallback)

    interface CanvasCallback {
        enum class EngineType (val type: String) {
            SONIC("sonic"),
            HELIUM("helium");

            /**
             * Returns the lowercase name, so string conversion gives "sonic" or "helium" rather
             * than the constant name.
             */
            override fun toString(): String {
                return type
            }
        }

        fun onSuccess(engineType: EngineType)

        fun onFail(exception: Exception)
    }

}
