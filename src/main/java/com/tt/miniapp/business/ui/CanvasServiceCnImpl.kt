/*
 * Provides the canvas environment by getting the Sonic engine held by SonicEnvService ready.
 * createCanvasEnvSync hands its callback to createSonicEnvSync, which reports SONIC success at
 * once when the engine is ready. Otherwise it starts initSonic and forwards that outcome to the
 * same callback.
 */
package com.tt.miniapp.business.ui

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.canvas.CanvasServiceCn
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sonic.base.SonicApp
import com.tt.miniapp.component.SonicEnvService

class CanvasServiceCnImpl(context: BdpAppContext): CanvasServiceCn(context) {
    override fun createCanvasEnvSync(canvasCallback: CanvasCallback) {
        if(PatchProxy.proxy(arrayOf<Any?>(canvasCallback), this, changeQuickRedirect, false, 70748).isSupported) return

        createSonicEnvSync(canvasCallback)
    }

    private fun createSonicEnvSync(callback: CanvasCallback) {
        if(PatchProxy.proxy(arrayOf<Any?>(callback), this, changeQuickRedirect, false, 70747).isSupported) return

        val sonicType = CanvasCallback.EngineType.SONIC
        val sonicEnvService = appContext.getService(SonicEnvService::class.java)

        // When the engine is ready, the callback runs before this method returns and initSonic is
        // not called.
        if (sonicEnvService.isSonicReady) {
            callback.onSuccess(sonicType)
            return
        }

        sonicEnvService.initSonic(object : SonicEnvService.OnInitListener {
            override fun onSuccess(app: SonicApp?) {
                if(PatchProxy.proxy(arrayOf<Any?>(app), this, changeQuickRedirect, false, 70745).isSupported) return

                // The SonicApp passed in is not used; only the engine type is reported to the
                // caller.
                callback.onSuccess(sonicType)
            }

            override fun onFail(reason: Exception?) {
                if(PatchProxy.proxy(arrayOf<Any?>(reason), this, changeQuickRedirect, false, 70746).isSupported) return

                // A null reason is replaced, so onFail always receives a non-null Exception.
                callback.onFail(reason ?: Exception("canvas init fail"))
            }
        })
    }

    override fun onDestroy() {

    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
