/*
 * Updates an existing native live player with new parameters. If the host's BdpLivePlayerService
 * lacks native live player support, it reports feature-not-supported. Otherwise, on the main
 * thread, it asks NativeComponentService to update the component named by livePlayerId using the
 * call's JSON params. A COMPONENT_NOT_FOUND result answers with an invalid-id callback, and every
 * other result answers ok.
 */
package com.tt.miniapp.component.nativeview.liveplayer.apihandler

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.BdpLivePlayerService
import com.bytedance.bdp.cpapi.handler2.LivePlayerHandler2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.ParamsProvider

class UpdateLivePlayerApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : LivePlayerHandler2(apiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: LivePlayerHandler2.LivePlayerParams, info: ApiInvokeInfo) {
        // When PatchProxy reports the call as supported, the whole handling below is skipped and
        // no callback is sent from here.
        if (!PatchProxy.proxy(arrayOf(paramParser, info), this, changeQuickRedirect, false, 71606).isSupported) {
            val liveService = BdpManager.getInst().getService(BdpLivePlayerService::class.java) as BdpLivePlayerService
            if (!liveService.isSupportNativeLivePlayer()) {
                callbackFeatureNotSupport()
            } else {
                // The component lookup and update run inside the block passed to
                // BdpPool.runOnMain, so the callback is sent from that block, not from handleApi
                // directly.
                BdpPool.runOnMain {
                    if (!PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 71605).isSupported) {
                        context.getService(NativeComponentService::class.java).apply {
                            val result =
                                updateComponent(paramParser.livePlayerId, ParamsProvider.from(info.jsonParams.toJson()), null)
                            if (result.failType == NativeComponentService.ComponentServiceError.COMPONENT_NOT_FOUND) {
                                callbackLivePlayerIdInvalid()
                                // Returning here skips callbackOk, so one call produces exactly
                                // one callback.
                                return@runOnMain
                            }
                        }
                        callbackOk()
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
