/*
 * Handles the create-RTC-room-context API call. An empty app id is rejected at once; otherwise the
 * app's MiniAppRtcService is asked on the logic pool to create a context, and its result is mapped
 * to exactly one callback.
 */
package com.tt.miniapp.rtc.apihandler

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.RtcRoomApiHandler
import com.tt.miniapp.rtc.CreateRtcContextError
import com.tt.miniapp.rtc.MiniAppRtcService

internal class CreateRtcRoomContextApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : RtcRoomApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(paramParser: RtcRoomApiHandler.AppIdParams, apiInvokeInfo: ApiInvokeInfo) {
        val appId: String = paramParser.appId
        // An empty app id ends with the invalid-app-id callback, and nothing is posted.
        if (TextUtils.isEmpty(appId)) {
            callbackAppIdinvalid()
            return
        }
        // Creation runs later on the logic pool, so handleApi returns before any callback fires.
        BdpPool.postLogic(object : Runnable {
            override fun run() {
                val r = currentApiRuntime.getAppContext()!!.getService(MiniAppRtcService::class.java).createRtcContext(appId)
                if (r.isSuccess) {
                    callbackOk()
                } else if (r.isFeatureNotSupportedError) {
                    callbackFeaturenotsupport()
                } else if (r.failType === CreateRtcContextError.CREATE_CONTEXT_MORE_THAN_ONCE) {
                    callbackAlreadycreateRtcRoomContext()
                } else {
                    callbackInternalerror()
                }
            }
        })
    }
}
