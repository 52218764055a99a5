/*
 * Supplies the session, aid and device id parameters for a follow request. The two ids are
 * converted from strings to Long, and a failed parse is turned into ReqParamError, so the caller
 * sees a parameter error rather than NumberFormatException.
 */
package com.tt.miniapp.follow

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.network.request.FollowApiRequester
import com.tt.miniapp.process.bridge.InnerHostProcessBridge

class FollowRequester(appContext: BdpAppContext) : FollowApiRequester(appContext) {
    @Throws(ReqParamError::class)
    override fun getPlatformSessionParam(): String {
        // A missing platform session becomes an empty string rather than an error.
        return InnerHostProcessBridge.getPlatformSession(getAppIdParam()) ?: ""
    }

    @Throws(ReqParamError::class)
    override fun getAidNumParam(): Long {
        try {
            // For example, an aid of "1128" yields 1128L, while "abc" raises ReqParamError with
            // the bad value in its message.
            return java.lang.Long.valueOf(getAidParam())
        } catch (e: NumberFormatException) {
            throw ReqParamError("aid (${getAidParam()}) is not a valid number")
        }

    }

    @Throws(ReqParamError::class)
    override fun getDevicesIdNumParam(): Long {
        try {
            return java.lang.Long.valueOf(getDeviceIdParam())
        } catch (e: NumberFormatException) {
            throw ReqParamError("device id(${getDeviceIdParam()}) is not a valid number")
        }

    }
}
