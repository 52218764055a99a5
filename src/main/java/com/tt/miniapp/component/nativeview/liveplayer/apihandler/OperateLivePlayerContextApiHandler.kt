/*
 * Runs a control operation on an existing live player. After the native-support check, it looks up
 * the component view by livePlayerId and rejects ids that do not resolve to a LivePlayer. It then
 * calls operateLivePlayer with the operation type and the full JSON params, and its boolean result
 * decides between success and a native-exception callback.
 */
package com.tt.miniapp.component.nativeview.liveplayer.apihandler

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.cpapi.handler2.LivePlayerControlApiHandler
import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.BdpLivePlayerService
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.liveplayer.LivePlayer

internal class OperateLivePlayerContextApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : LivePlayerControlApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(paramParser: LivePlayerControlApiHandler.LivePlayerControlParams, info: ApiInvokeInfo) {

        if (!(BdpManager.getInst().getService(BdpLivePlayerService::class.java) as BdpLivePlayerService).isSupportNativeLivePlayer) {
            callbackFeatureNotSupport()
            return
        }
        val nativeViewService = context.getService(NativeComponentService::class.java)
        // The lookup runs before the BdpPool.runOnMain block, so an invalid id is answered without
        // posting any work.
        val livePlayer = nativeViewService.getComponentView(paramParser.livePlayerId)

        // A missing id and a view of another type both lead to the invalid-id callback.
        if (livePlayer == null || livePlayer !is LivePlayer) {
            callbackLivePlayerIdInvalid()
            return
        }

        BdpPool.runOnMain {

            if (livePlayer.operateLivePlayer(paramParser.type, info.jsonParams.toJson())) {
                callbackOk()
            } else {
                // A false result carries no detail, so null is passed as the exception.
                callbackNativeException(null)
            }

        }
    }

}
