/*
 * Returns the menu button's bounding rectangle from the title bar service as left, top, right,
 * bottom, width and height, always as an ok result.
 */
package com.bytedance.bdp.cpapi.ui.handler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
import com.bytedance.bdp.api.handler.ViewRectApiHandler

class GetMenuButtonBoundingRectApi(runtime: IApiRuntime, apiInfo: ApiInfoEntity) :
    ViewRectApiHandler(runtime, apiInfo) {

    override fun handleApi(info: ApiInvokeInfo): ApiCallbackData {
        val service = context.getService(TitleBarService::class.java)
        val menuRect = service.getMenuButtonBoundingClientRect()
        // Width and height are edge differences, so a rect with left 300, right 380, top 40 and
        // bottom 72 reports width 80 and height 32.
        return buildOkResult(ViewRectBuilder.create()
                .setLeft(menuRect.left)
                .setTop(menuRect.top)
                .setRight(menuRect.right)
                .setBottom(menuRect.bottom)
                .setWidth(menuRect.right - menuRect.left)
                .setHeight(menuRect.bottom - menuRect.top)
                .params)
    }
}
