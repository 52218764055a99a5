/*
 * Starts face verification for an app context by handing each request to a new
 * FacialVerifyProcessor. One overload takes a ticket, scene and cert app id, and the other takes a
 * name and ID card number; in both, the result reaches the caller only through the ResultCallback.
 * Only the name-based overload records a dialog show with PerformanceService before it starts.
 */
package com.tt.miniapp.facialverify

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.verify.FacialVerifyService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.debug.PerformanceService

class FacialVerifyServiceImpl(context: BdpAppContext) : FacialVerifyService(context) {
    override fun startFacialRecognitionVerify(
        ticket: String,
        scene: String,
        certAppId: String,
        callback: ResultCallback
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(ticket, scene, certAppId, callback),
                this,
                changeQuickRedirect,
                false,
                72960
            ).isSupported
        ) {
            return
        }
        // A new processor is made for each call, so this service keeps no verification state
        // between requests.
        val processor = FacialVerifyProcessor(appContext)
        processor.startFacialVerify(ticket, scene, certAppId, callback)
    }

    override fun startFacialRecognitionVerify(
        name: String,
        idCardNumber: String,
        callback: ResultCallback
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(name, idCardNumber, callback),
                this,
                changeQuickRedirect,
                false,
                72961
            ).isSupported
        ) {
            return
        }
        // Recorded before the processor starts, under the label startFacialRecognitionVerify.
        appContext.getService(PerformanceService::class.java).recordDialogShow(
            PerformanceService.DialogShowEntity("startFacialRecognitionVerify")
        )
        val processor = FacialVerifyProcessor(appContext)
        processor.startFacialVerify(name, idCardNumber, callback)
    }

    /**
     * There is nothing to release, because this service holds no processors.
     */
    override fun onDestroy() {
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
