/*
 * Handles the request to insert a live player. When the host's live player service reports native
 * support, it creates a "livePlayer" native component inside a BdpPool.runOnMain block and answers
 * with the new component id. Otherwise it reports the feature as not supported and creates
 * nothing.
 */
package com.tt.miniapp.component.nativeview.liveplayer.apihandler

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.cpapi.handler2.LivePlayerApiHandler
import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.BdpLivePlayerService
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.webbridge.ComponentIDCreator

internal class InsertLivePlayerApiHandler (apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : LivePlayerApiHandler(apiRuntime, apiInfoEntity) {

    val tag = "InsertLivePlayerApiHandler"

    override fun handleApi(paramParser: LivePlayerApiHandler.LivePlayerModelHolder, info: ApiInvokeInfo) {

        if (!(BdpManager.getInst().getService(BdpLivePlayerService::class.java) as BdpLivePlayerService).isSupportNativeLivePlayer) {
            callbackFeatureNotSupport()
            return
        }
        BdpPool.runOnMain {

            try {
                // A new id is made for each insert and returned as livePlayerId. The operate,
                // remove and watermark handlers use that id to look up this component.
                val componentId = ComponentIDCreator.create()
                val nativeViewService = context.getService(NativeComponentService::class.java)

                // Only webViewId is taken from the parsed model. The full invoke JSON is handed to
                // the component as its creation params.
                nativeViewService.createComponent(paramParser.model.webViewId,
                        "livePlayer",
                        componentId,
                        ParamsProvider.from(info.jsonParams.toJson()),
                        null)

                // Success is sent only after createComponent returns without throwing, so the
                // caller never receives an id for a component that failed to build.
                callbackOk(LivePlayerApiHandler.LivePlayerIdParams.create().setLivePlayerId(componentId).params)
            } catch (e: Exception) {
                // Any exception during creation becomes a create-fail callback and is then passed
                // to DebugUtil.logOrThrow with its message.
                callbackCreateFail()
                DebugUtil.logOrThrow(tag, e.message)
            }

        }

    }

}
