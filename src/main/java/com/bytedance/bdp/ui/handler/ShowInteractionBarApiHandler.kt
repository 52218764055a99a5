/*
 * Handles the show-interaction-bar API in the same way as the hide handler: it calls
 * InteractionBarService.showInteractionBar and maps the result onto callbacks inherited from
 * InteractionBarHandler2, imported here as AbsShowInteractionBarHandler.
 */
package com.bytedance.bdp.ui.handler

import com.bytedance.bdp.api.handler.InteractionBarHandler2 as AbsShowInteractionBarHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.InteractionBarService
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback

/**
 * shows interaction bar
 */
internal class ShowInteractionBarApiHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity

) : AbsShowInteractionBarHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        context.getService(InteractionBarService::class.java).showInteractionBar(
            object : ResultCallback {
                override fun onSucceed() {
                    callbackOk()
                }

                override fun onFailed(code: Int, extraMsg: String) {
                    // Only these two exact messages get dedicated failure callbacks, and the code
                    // is not consulted. Any other text, including a change in wording on the
                    // service side, becomes an unknown error with that text.
                    when(extraMsg) {
                        "interaction bar is not available in this scene" ->
                            failNotAvailableInScene()
                        "interaction bar has already been shown" ->
                            failAlreadyShown()
                        else ->
                            callbackUnknownError(extraMsg)
                    }
                }
            }
        )
    }
}
