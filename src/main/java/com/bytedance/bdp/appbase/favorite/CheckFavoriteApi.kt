/*
 * Synchronously reports whether the running app is in the favorites, returning a result with an in
 * flag and a message instead of using a callback. Each check overwrites reason rather than
 * returning early. The last failing check decides the message, and the flag is true only when no
 * check failed.
 */
package com.bytedance.bdp.appbase.favorite

import com.bytedance.bdp.api.handler.ChatStatusSyncHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.favorite.FavoriteService
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService

/**
 * 检测是否已添加到收藏列表
 */
class CheckFavoriteApi(apiRuntime: IApiRuntime, apiInfo: ApiInfoEntity) : ChatStatusSyncHandler(apiRuntime, apiInfo) {

    override fun handleApi(invokeInfo: ApiInvokeInfo): ApiCallbackData {
        val sandboxAppService = context.getService(SandboxAppService::class.java)
        val favoriteService = context.getService(FavoriteService::class.java)

        val appId = sandboxAppService.getAppId() ?: return buildInternalError("appId is null")
        // Example: a box app whose user is logged out and which is not in the local list ends with
        // reason "not added to favorites list", so isIn is false.
        var reason = if (sandboxAppService.isBox()) "box app not support" else ""
        if (!favoriteService.isDisplayFavoriteEnter()) {
            reason = "favorites function offline"
        }
        val userInfo = context.getService(HostInfoService::class.java).hostAppUserInfo
        if (!userInfo.isLogin) {
            reason = "Client NOT login"
        }
        val favoritesFromLocal = favoriteService.getFavoritesFromLocal().data
        // A null local list also counts as not added.
        if (favoritesFromLocal?.contains(appId) != true) {
            reason = "not added to favorites list"
        }

        return buildOkResult(
                ChatStatusSyncHandler.ChatStatusResultBuilder.create()
                        .setIsIn(reason.isEmpty())
                        .setMessage(reason)
                        .build()
        )
    }
}
