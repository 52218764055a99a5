/*
 * Sets the swipe-back mode of the topmost normal view window. The mode comes from the
 * `CameraModeParams` already parsed by the base handler. The root is reached through
 * `MiniAppViewService`. The handler then reports success with no payload.
 */
package com.bytedance.bdp.viewwindow.api

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.CameraModeHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.ui.viewwindow.ViewWindow
import com.tt.miniapp.page.MiniAppViewService

class SetSwipeBackModeApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    CameraModeHandler(apiRuntime, apiInfoEntity) {
    override fun handleWithParams(apiParams: CameraModeHandler.CameraModeParams, apiInvokeInfo: ApiInvokeInfo): ApiCallbackData? {
        // A supported proxy result is returned as is. Otherwise the top window is cast to
        // `ViewWindow` so its `swipeBackMode` can be set, and a window of another type would throw
        // `ClassCastException`.
        PatchProxy.proxy(arrayOf(apiParams, apiInvokeInfo), this, changeQuickRedirect16, false, 17195).let { if (it.isSupported) return it.result as ApiCallbackData? }
        (context.getService(MiniAppViewService::class.java).viewWindowRoot.topNormalViewWindow as ViewWindow<*, *>)
            .swipeBackMode = apiParams.mode
        return buildOkResult()
    }

    /**
     * Read by `handleWithParams` before the window is changed.
     */
    companion object {
        @JvmField
        var changeQuickRedirect16: ChangeQuickRedirect? = null
    }
}
