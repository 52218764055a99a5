/*
 * Destroys a live player component by its id, after the same native-support check used by insert
 * and operate. The destroy call and its callbacks run inside a BdpPool.runOnMain block.
 */
package com.tt.miniapp.component.nativeview.liveplayer.apihandler

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.LivePlayerHandler3
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.BdpLivePlayerService
import com.tt.miniapp.component.nativeview.NativeComponentService

internal class RemoveLivePlayerApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : LivePlayerHandler3(apiRuntime, apiInfoEntity) {

    override fun handleApi(paramParser: LivePlayerHandler3.LivePlayerParams, info: ApiInvokeInfo) {
        if (!(BdpManager.getInst().getService(BdpLivePlayerService::class.java) as BdpLivePlayerService).isSupportNativeLivePlayer) {
            callbackFeatureNotSupport()
            return
        }
        BdpPool.runOnMain {
            val nativeViewService = context.getService(NativeComponentService::class.java)
            val result = nativeViewService.destroyComponent(paramParser.livePlayerId, null)
            // Only COMPONENT_NOT_FOUND maps to an invalid id. Any other result, including other
            // failure types, falls through to success.
            if (result.failType == NativeComponentService.ComponentServiceError.COMPONENT_NOT_FOUND) {
                callbackLivePlayerIdInvalid()
                // return@runOnMain leaves only the lambda, so callbackOk below is skipped for a
                // not-found id.
                return@runOnMain
            }

            callbackOk()
        }
    }
}
