/*
 * Hides the red dot on one tab bar item. IndexParams give the item index, TabBarService clears the
 * dot, and the callback turns the result into the API reply. A missing item and an app without a
 * tab bar each get their own error.
 */
package com.bytedance.bdp.b.b.b.tabbar

import com.bytedance.bdp.api.handler.TabItemHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TabBarService

class HideTabBarRedDotApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : TabItemHandler(sandboxAppApiRuntime, apiInfoEntity) {
    /**
     * Although the override is named switchTab, it calls setTabBarRedDotVisibility for
     * params.index with visible set to false.
     */
    override fun switchTab(params: IndexParams, info: ApiInvokeInfo) {
        getContext().getService(TabBarService::class.java).setTabBarRedDotVisibility(params.index, false, object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                // Code 2 is split by exact message. "tabbar item not found" reports an
                // out-of-range index, and the no-tabbar text reports a missing tab bar. Any other
                // text, or any other code, becomes an internal error.
                when (errorCode) {
                    2 -> when (extraMsg) {
                        "tabbar item not found" -> reportIndexOutOfBounds()
                        "The current app does not contain a tabbar" -> reportNoTabBar()
                        else -> callbackInternalError(extraMsg)
                    }
                    else -> callbackInternalError(extraMsg)
                }
            }
        })
    }
}
