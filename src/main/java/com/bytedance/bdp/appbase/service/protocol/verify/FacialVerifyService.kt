package com.bytedance.bdp.appbase.service.protocol.verify

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/** Facial recognition verification, by ticket or by name and ID card number. */
abstract class FacialVerifyService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun startFacialRecognitionVerify(ticket: String, scene: String, certAppId: String, callback: ResultCallback)

    abstract fun startFacialRecognitionVerify(name: String, idCardNumber: String, callback: ResultCallback)

    /** The verification's end: code 0 on success, else the failure code, with its message. */
    interface ResultCallback {
        fun onResult(code: Int, extraMsg: String?)
    }
}
