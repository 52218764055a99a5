/*
 * Asks FavoriteService to show the favorites guide with the type, position and content taken from
 * the bar parameters. The single result becomes callbackOk or a common error. The request passes
 * through runOnCPU and onLifecycleOnlyDestroy, then starts with a trace step naming the api and
 * the context's app id.
 */
package com.bytedance.bdp.appbase.favorite

import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.api.handler.BarMessageHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.favorite.FavoriteService

/**
 * 显示收藏引导
 */
class ShowFavoriteGuideApi(apiRuntime: IApiRuntime, apiInfo: ApiInfoEntity) : BarMessageHandler(apiRuntime, apiInfo) {

    override fun onBar(params: BarMessageHandler.BarParams, invokeInfo: ApiInvokeInfo) {
        val favoriteService = context.getService(FavoriteService::class.java)
        // context must implement LifecycleOwner, or the cast below throws ClassCastException.
        favoriteService.showFavoriteGuide(
                params.type,
                params.position,
                params.content
        )
                .runOnCPU()
                .onLifecycleOnlyDestroy(context as LifecycleOwner)
                .map { result ->
                    if (result.isSuccess) {
                        callbackOk()
                    } else {
                        callbackData(buildCommonError(result))
                    }
                }
                .start {
                    appendTrace("$apiName&${context.appInfo.appId}")
                }
    }
}
