/*
 * Adds the running app itself to the favorites, but only after a chain of guard checks, each of
 * which ends the call with its own failure callback. The order is: an app id must exist, box apps
 * are refused, the favorites entry must be displayed, the host user must be logged in, and the app
 * must not already be in the local favorites list. Only then is the add requested, with
 * notifyResult and withUIChange set. The result becomes either callbackOk or a common error.
 */
package com.bytedance.bdp.appbase.favorite

import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.api.handler.FavoriteBaseApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.favorite.FavoriteService
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService

/**
 * 校验当前状态后添加到收藏列表
 */
class AddFavoriteGuardApi(apiRuntime: IApiRuntime, apiInfo: ApiInfoEntity)
    : FavoriteBaseApiHandler(apiRuntime, apiInfo) {

    override fun handleApi(invokeInfo: ApiInvokeInfo) {
        val sandboxAppService = context.getService(SandboxAppService::class.java)
        // Without an app id there is nothing to add, so the call fails with an internal error
        // before any other check.
        val appId = sandboxAppService.getAppId()
                ?: return callbackInternalError("appId is null")

        if (sandboxAppService.isBox()) {
            failBoxNotSupported()
            return
        }

        val favoriteService = context.getService(FavoriteService::class.java)
        if (!favoriteService.isDisplayFavoriteEnter()) {
            failFavoritesOffline()
            return
        }

        val userInfo = context.getService(HostInfoService::class.java).hostAppUserInfo
        if (!userInfo.isLogin) {
            failNotLoggedIn()
            return
        }

        val favoritesFromLocal = favoriteService.getFavoritesFromLocal().data
        // A null local list counts as not favorited, so the add still proceeds.
        if (favoritesFromLocal?.contains(appId) == true) {
            failAlreadyFavorited()
            return
        }

        favoriteService.addToFavorites(
                appId,
                FavoriteService.AddFavoriteConfig(
                        notifyResult = true,
                        withUIChange = true
                )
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
