/*
 * Shows a badge with text on one tab bar item. The parsed TabItemParams give the index and text,
 * TabBarService sets the badge, and the callback turns its result into the API reply, with
 * dedicated failures for a bad index or a missing tab bar.
 */
package com.bytedance.bdp.b.b.b.tabbar

import com.bytedance.bdp.api.handler.AbsTabBarItemHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TabBarService

class ShowTabBarBadgeApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : AbsTabBarItemHandler(sandboxAppApiRuntime, apiInfoEntity){
    override fun handleTabItemParams(params: TabItemParams, info: ApiInvokeInfo) {
        // true makes the badge visible, and params.text is the badge content, passed unchanged.
        getContext().getService(TabBarService::class.java).setTabBarBadge(true, params.index, params.text, object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                // Under code 2, "tabbar item not found" maps to buildTabIndexOutOfBoundsFail and
                // the no-tabbar text maps to buildNoTabBarFail. Other messages, and every other
                // code, become callbackInternalError.
                if (errorCode == 2) {
                when (extraMsg) {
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
