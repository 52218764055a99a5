/*
 * Shows the red dot on one tab bar item by passing the parsed index to the tab bar service with
 * visibility true, then turning the asynchronous result into an API reply. Error code 2 is split
 * by its exact message text into an index-out-of-bounds or a no-tab-bar failure, and anything else
 * becomes an internal error carrying the service message.
 */
package com.bytedance.bdp.b.b.b.tabbar

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TabBarService
import com.bytedance.bdp.api.handler.TabBarItemApiHandler

class SetTabBarRedDotApi(runtime: IApiRuntime, apiInfo: ApiInfoEntity) : TabBarItemApiHandler(runtime, apiInfo) {
    companion object {
        /**
         * Both messages must match the service's text exactly, because onFailed compares them with
         * string equality; any change in wording sends that case to callbackInternalError instead.
         */
        private const val API_CALLBACK_MSG_NO_TAB_BAR = "The current app does not contain a tabbar"
        private const val API_CALLBACK_MSG_ITEM_NOT_FOUND = "tabbar item not found"
    }

    override fun handleParsed(params: IndexParams, info: ApiInvokeInfo) {
        val tabBarService = context.getService(TabBarService::class.java)
        tabBarService.setTabBarRedDotVisibility(params.index, true, object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                when (errorCode) {
                    2 -> when (extraMsg) {
                        API_CALLBACK_MSG_ITEM_NOT_FOUND -> failIndexOutOfBounds()
                        API_CALLBACK_MSG_NO_TAB_BAR -> failNoTabBar()
                        else -> callbackInternalError(extraMsg)
                    }
                    else -> callbackInternalError(extraMsg)
                }
            }
        })
    }
}
