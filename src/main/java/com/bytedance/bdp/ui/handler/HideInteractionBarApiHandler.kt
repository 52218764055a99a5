/*
 * Handles the hide-interaction-bar API by calling InteractionBarService.hideInteractionBar and
 * turning the outcome into an API callback. On failure, the service's message text decides which
 * result is reported, so these messages act as a contract between the service and this handler.
 */
package com.bytedance.bdp.ui.handler

import com.bytedance.bdp.api.handler.InteractionBarHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.InteractionBarService
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback

/**
 * hides interaction bar
 */
internal class HideInteractionBarApiHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity

) : InteractionBarHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        context.getService(InteractionBarService::class.java).hideInteractionBar(
            object : ResultCallback {
                override fun onSucceed() {
                    callbackOk()
                }

                override fun onFailed(code: Int, extraMsg: String) {
                    // Matching is on exact strings, and the numeric code is ignored. Any other
                    // message, including a reworded one, falls through to an unknown error
                    // carrying that message.
                    when(extraMsg) {
                        "interaction bar is not available in this scene" ->
                            reportNotAvailableInScene()
                        "interaction bar has already been hidden" ->
                            reportAlreadyHidden()
                        else ->
                            callbackUnknownError(extraMsg)
                    }
                }
            }
        )
    }
}
