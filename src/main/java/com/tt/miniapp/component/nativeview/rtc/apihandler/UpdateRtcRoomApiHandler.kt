/*
 * Applies new params to an RTC room component that was already inserted into the page. On the main
 * thread it maps the parsed room's rtcId to a component id through the entry the insert handler
 * stored. A missing entry is reported as an invalid rtcId; otherwise the component is updated and
 * success is reported. Exceptions in that block, including from a null app context, are logged and
 * reported as internal errors.
 */
package com.tt.miniapp.component.nativeview.rtc.apihandler

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.RtcRoomHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.ParamsProvider

class UpdateRtcRoomApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    RtcRoomHandler(apiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: RtcRoomHandler.RtcRoomParams, info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, info), this, changeQuickRedirect, false, 71722).isSupported) {
            return
        }
        BdpPool.postMain {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 71721).isSupported) {
                return@postMain
            }
            try {
                val rtcRoomModel = paramParser.rtcRoom
                val nativeComponentService =
                    currentApiRuntime.getAppContext()!!.getService(NativeComponentService::class.java)
                // The rtcId is read from the parsed model, while the params applied below come
                // from the raw invoke JSON.
                val mapToViewId: Int? = nativeComponentService.mapToViewId(rtcRoomModel.rtcId)
                // An unknown rtcId is reported to the caller as invalid.
                if (mapToViewId == null) {
                    this@UpdateRtcRoomApiHandler.callbackRtcIdinvalid()
                    return@postMain
                }
                // The whole invoke JSON is handed to the component with no callback, and success
                // is reported without checking the outcome of the update.
                nativeComponentService.updateComponent(
                    mapToViewId, ParamsProvider
                        .from(info.jsonParams.toJson()), null
                )
                callbackOk()
            } catch (e: Exception) {
                BdpLogger.e("MiniAppRtc", e)
                this@UpdateRtcRoomApiHandler.callbackInternalError("internal error")
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
