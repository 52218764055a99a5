/*
 * Supplies the request parameters that FacialRequester needs for a face-verification call. The
 * type comes from FacialVerifyProcessor.TYPE_AILAB, the host version from BdpAppInfoUtil, and both
 * the tt code and the encrypted app id from the TTCode that TTCodeHolder returns for the
 * application context. If the host version or tt code is missing, the getter throws ReqParamError,
 * so the caller gets an error rather than an empty value.
 */
package com.tt.miniapp.facialverify

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.bdpbase.util.SafetyUtil
import com.bytedance.bdp.bdpbase.util.TTCode
import com.bytedance.bdp.bdpbase.util.TTCodeHolder
import com.bytedance.bdp.network.request.FacialRequester
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FacialVerifyRequester(appContext: BdpAppContext) : FacialRequester(appContext) {
    /**
     * Unlike the other getters, this one is not routed through PatchProxy and always returns
     * TYPE_AILAB.
     */
    override fun getTypeParam(): Long {
        return FacialVerifyProcessor.TYPE_AILAB
    }

    // The app id is sent AES-encrypted with the host's TT code key
    @Throws(ReqParamError::class)
    override fun getEncryptAppIdParam(): String {
        val result = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            72958
        )
        if (result.isSupported) {
            return result.result as String
        }
        val code: TTCode =
            TTCodeHolder.getCode(appContext.applicationContext)
        // If AESEncrypt returns null, the parameter becomes an empty string instead of an error,
        // unlike the two getters below.
        return SafetyUtil.AESEncrypt(code.i, code.v, getAppIdParam()) ?: ""
    }

    override fun getHostVersionParam(): String {
        val result = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            72959
        )
        if (result.isSupported) {
            return result.result as String
        }
        val hostVersion: String? =
            BdpAppInfoUtil.getInstance().updateVersionCode
        if (hostVersion != null) {
            return hostVersion
        }
        // Reached only when BdpAppInfoUtil has no update version code.
        throw ReqParamError("host version code is null")
    }

    override fun getTtCodeParam(): String {
        val result = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            72957
        )
        if (result.isSupported) {
            return result.result as String
        }
        // TTCodeHolder is queried again here instead of sharing the code from the encrypt call, so
        // each getter stands on its own.
        val ticode: String? =
            TTCodeHolder.getCode(appContext.applicationContext).code
        if (ticode != null) {
            return ticode
        }
        throw ReqParamError("ttCode is null")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
