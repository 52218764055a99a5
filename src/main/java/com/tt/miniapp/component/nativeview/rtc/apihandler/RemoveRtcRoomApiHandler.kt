/*
 * Destroys the native RTC room component that belongs to a given rtcId. On the main thread it
 * looks up the component id recorded by the insert handler. When there is no entry it reports an
 * invalid room id; otherwise it destroys that component and reports success. Any exception in that
 * work is logged and reported as an internal error.
 */
package com.tt.miniapp.component.nativeview.rtc.apihandler

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.RtcRoomIdHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.component.nativeview.NativeComponentService

class RemoveRtcRoomApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    RtcRoomIdHandler(apiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: RtcRoomIdHandler.RtcRoomIdParams, info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, info), this, changeQuickRedirect, false, 71720).isSupported) {
            return
        }
        // The lookup and destruction run in a block posted to the main thread, and that block has
        // its own patch check.
        BdpPool.postMain {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 71719).isSupported) {
                return@postMain
            }
            try {
                val nativeComponentService =
                    currentApiRuntime.getAppContext()!!.getService(NativeComponentService::class.java)
                // An rtcId with no mapped component is reported as invalid, as update does.
                val mapToViewId: Int = nativeComponentService.mapToViewId(paramParser.rtcId) ?: run {
                    this@RemoveRtcRoomApiHandler.callbackRtcRoomIdInvalid()
                    return@postMain
                }
                // The component is destroyed by its mapped id with no callback, and success is
                // reported without checking the outcome.
                nativeComponentService.destroyComponent(mapToViewId, null)
                callbackOk()
            } catch (e: Exception) {
                BdpLogger.e("MiniAppRtc", e)
                this@RemoveRtcRoomApiHandler.callbackInternalError("internal error")
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
