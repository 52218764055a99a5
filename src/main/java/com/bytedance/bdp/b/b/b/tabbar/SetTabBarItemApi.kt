/*
 * Updates one tab bar item's text, icon and selected icon from the parsed TabItemIconParams
 * through TabBarService.setTabBarItem. It translates the service's code-2 messages into specific
 * API failures: a missing icon, a missing selected icon, an out-of-range index, or no tab bar.
 * Anything else is reported as an internal error.
 */
package com.bytedance.bdp.b.b.b.tabbar

import com.bytedance.bdp.api.handler.AbsTabBarItemIconHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TabBarService

class SetTabBarItemApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : AbsTabBarItemIconHandler(sandboxAppApiRuntime, apiInfoEntity){
    override fun handleTabItemIconParams(params: TabItemIconParams, info: ApiInvokeInfo) {
        getContext().getService(TabBarService::class.java)
            .setTabBarItem(params.index, params.text, params.iconPath, params.selectedIconPath, object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                // Each failure builder gets the path that failed, so the reply names the iconPath
                // or the selectedIconPath taken from params. Messages are compared by exact
                // equality, and unmatched ones, like non-2 codes, become callbackInternalError.
                if (errorCode == 2) {
                    when (extraMsg) {
                        "iconPath not found" -> buildIconPathNotFoundFail(params.iconPath)
                        "selectedIconPath not found" -> buildSelectedIconPathNotFoundFail(params.selectedIconPath)
                        "tabbar item not found" -> buildTabIndexOutOfBoundsFail()
                        "The current app does not contain a tabbar" -> buildNoTabBarFail()
                        else -> callbackInternalError(extraMsg)
                    }
                } else {
                    callbackInternalError(extraMsg)
                }
            }
        })
    }

}
