package com.tt.miniapp.facialverify

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.verify.FacialVerifyService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.network.request.IdentifyParams
import com.bytedance.bdp.network.request.IdentifyParamsChecker
import com.bytedance.bdp.serviceapi.hostimpl.facialverify.BdpFacialVerifyService

/**
 * One facial verification (startFacialRecognitionVerify): with a ticket the host's face-live check starts at
 * once; with a name and id card number a ticket is requested first, and its params go to the face-live check.
 * The callback gets 0 when the face passed, else the host's or the request's error code.
 */
class FacialVerifyProcessor(private val appContext: BdpAppContext) {
    companion object {
        /** The verification type asked for in the ticket request. */
        const val TYPE_AILAB = 1L
    }

    fun startFacialVerify(ticket: String, scene: String, certAppId: String, callback: FacialVerifyService.ResultCallback) {
        startFaceLive(hashMapOf("ticket" to ticket, "scene" to scene, "cert_app_id" to certAppId), callback)
    }

    fun startFacialVerify(name: String, idCardNumber: String, callback: FacialVerifyService.ResultCallback) {
        FacialVerifyRequester(appContext).requestFacialGetTicket(IdentifyParamsChecker(IdentifyParams(name, idCardNumber))).map { result ->
            val data = result.data?.data
            if (data == null) {
                callback.onResult(result.errInfo.errCode, result.errInfo.msg)
                return@map
            }
            val params = HashMap<String, String>()
            data.param.keys().forEach { params[it] = data.param.optString(it) }
            startFaceLive(params, callback)
        }.start()
    }

    private fun startFaceLive(params: HashMap<String, String>, callback: FacialVerifyService.ResultCallback) {
        val activity = appContext.currentActivity ?: return callback.onResult(-1, "activity is null")
        val service = BdpManager.getInst().getService(BdpFacialVerifyService::class.java)
            ?: return callback.onResult(-1, "host does not support facial verify")
        service.startFaceLive(activity, params) { code, pass, message, _ -> callback.onResult(if (pass) 0 else code, message) }
    }
}
