/*
 * Removes the badge from one tab bar item by asking TabBarService to set the badge hidden at the
 * parsed index. The callback turns the result into the API reply, giving dedicated failures for a
 * bad index and for an app without a tab bar.
 */
package com.bytedance.bdp.b.b.b.tabbar

import com.bytedance.bdp.api.handler.TabBarApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TabBarService

class RemoveTabBarBadgeApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : TabBarApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun execute(params: IndexParam, info: ApiInvokeInfo) {
        // false hides the badge, and the empty text is passed only because the badge setter takes
        // a text argument.
        getContext().getService(TabBarService::class.java).setTabBarBadge(false, params.index, "", object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                // Code 2 is matched on exact message text to pick failIndexOutOfBounds or
                // failNoTabBar. Unknown text under code 2, and every other code, fall through to
                // callbackInternalError.
                if (errorCode == 2) {
                    when (extraMsg) {
                        "tabbar item not found" -> failIndexOutOfBounds()
                        "The current app does not contain a tabbar" -> failNoTabBar()
                        else -> callbackInternalError(extraMsg)
                    }
                } else {
                    callbackInternalError(extraMsg)
                }
            }
        })
    }
}
