/*
 * Runs a face liveness check through CertManager and passes its outcome to the mini-app's
 * FaceLiveCallback, together with the extra result CertManager holds once the check finishes.
 */
package com.quatetix.aurora_bitty.hostimpl

import android.app.Activity
import com.bytedance.bdp.serviceapi.hostimpl.facialverify.BdpFacialVerifyService
import com.bytedance.bdp.serviceapi.hostimpl.facialverify.FaceLiveCallback
import com.ss.android.bytedcert.manager.CertManager
import com.ss.android.bytedcert.model.CheckResult

class FacialVerifyServiceImpl2 : BdpFacialVerifyService {
    override fun startFaceLive(
        context: Activity,
        dataMap: HashMap<String, String>,
        callback: FaceLiveCallback?
    ) {
        val identityName = dataMap.get("identity_name")
        val identityCode = dataMap.get("identity_code")
        //透传验证信息
        CertManager.getInstance().setExtraParams(dataMap)
        CertManager.getInstance().doFaceLive(context, "", identityCode, identityName) { checkResult ->
            notifyFaceResult(callback, checkResult)
        }
    }

    private fun notifyFaceResult(callback: FaceLiveCallback?, result: CheckResult?) {
        // A null result or a null callback drops the outcome, and nothing is reported.
        if (result == null || callback == null) return
        val code = result.code
        val pass = result.pass
        val msg = result.message
        val extra = CertManager.getInstance().getExtraResult()
        callback.onResult(code, pass, msg, extra)
    }
}
