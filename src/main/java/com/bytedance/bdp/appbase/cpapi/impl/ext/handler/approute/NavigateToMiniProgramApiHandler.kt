/*
 * Runs the navigate-to-mini-program API. It reports a click event for the target app id, then
 * passes the parsed parameters to AppRouterService to open the target app. The router's
 * asynchronous outcome comes back through a listener bound to this handler. Success ends in
 * callbackOk, each known business error ends in its own fail callback, and any other error ends in
 * an unknown-error callback.
 */
package com.bytedance.bdp.appbase.cpapi.impl.ext.handler.approute

import com.bytedance.bdp.appbase.approute.contextservice.AppRouterService
import com.bytedance.bdp.appbase.approute.contextservice.entity.NavigateToMiniAppEntity
import com.bytedance.bdp.appbase.approute.contextservice.entity.NavigateToMiniAppError
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.utils.EventHelper
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendOperateListenerWrapper
import com.bytedance.bdp.api.handler.base.NavigateApiHandler

class NavigateToMiniProgramApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    NavigateApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    val TAG = "NavigateToMiniProgramApiHandler"

    override fun handleApi(paramParser: NavigateApiHandler.NavigateParams, apiInvokeInfo: ApiInvokeInfo) {
        // A null query stays null and is passed to the router as is.
        val query = paramParser.query?.toString()
        // The event is reported before navigation starts, so it is recorded even when the jump
        // later fails.
        EventHelper.reportMpClickMpShow(paramParser.appId)

        val routeService = getContext().getService(AppRouterService::class.java)
        routeService.navigateToMiniApp(
            NavigateToMiniAppEntity(
                paramParser.appId,
                paramParser.startPage,
                query,
                SandboxJsonObject(paramParser.extraData).toJson(),
                paramParser.versionType,
                paramParser.callFrom,
                paramParser.location
            ),
            object : ExtendOperateListenerWrapper<NavigateToMiniAppError>(this as AbsAsyncApiHandler) {
                override fun onSuccess() {
                    // The qualified this is needed because a bare this here would mean the
                    // anonymous listener, not the handler.
                    this@NavigateToMiniProgramApiHandler.callbackOk()
                }

                override fun onBusinessError(
                    failType: NavigateToMiniAppError,
                    operateResult: ExtendOperateResult<NavigateToMiniAppError>
                ) {
                    when (failType) {
                        NavigateToMiniAppError.UN_SUPPORT_ON_GAME -> {
                            this@NavigateToMiniProgramApiHandler.callbackUnSupportOnGame()
                        }
                        NavigateToMiniAppError.CANNOT_JUMP_SELF -> {
                            this@NavigateToMiniProgramApiHandler.callbackCannotJumpSelf()
                        }
                        NavigateToMiniAppError.NAVIGATE_APP_ID_NOT_IN_JUMP_LIST -> {
                            // The rejected appId is passed along so the fail callback can name the
                            // app that is not in the jump list.
                            this@NavigateToMiniProgramApiHandler.callbackAppIdNotInJumpList(paramParser.appId)
                        }
                        NavigateToMiniAppError.CANCEL -> {
                            this@NavigateToMiniProgramApiHandler.callbackFailCancel()
                        }
                        else -> {
                            // This covers every NavigateToMiniAppError value not matched above;
                            // the string records that the failure came from onBusinessError.
                            this@NavigateToMiniProgramApiHandler.callbackUnknownError("onBusinessError")
                        }
                    }
                }
            }
        )
    }
}
