/*
 * Shows the tab bar. TabBarApiHandler2 parses the AnimationParams and then calls handleParsed,
 * which asks TabBarService to make the bar visible. The callback maps the outcome to callbackOk,
 * failNoTabBar, or an internal error.
 */
package com.bytedance.bdp.b.b.b.tabbar

import com.bytedance.bdp.api.handler.TabBarApiHandler2
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TabBarService

class ShowTabBarApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : TabBarApiHandler2(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleParsed(params: AnimationParams, info: ApiInvokeInfo) {
        // true makes the bar visible, and params.animation decides whether the change is animated.
        getContext().getService(TabBarService::class.java).setTabBarVisibility(true, params.animation, object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                // failNoTabBar is chosen only for code 2 with the exact no-tabbar message. Other
                // code-2 messages and all other codes become callbackInternalError with the
                // service's text.
                when (errorCode) {
                    2 -> when (extraMsg) {
                        "The current app does not contain a tabbar" -> failNoTabBar()
                        else -> callbackInternalError(extraMsg)
                    }
                    else -> callbackInternalError(extraMsg)
                }
            }

        })
    }
}
