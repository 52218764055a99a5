/*
 * Applies tab bar colours and border style from the parsed TabStyleParams through
 * TabBarService.setTabBarStyle. Success answers with callbackOk. Among failures, only code 2 with
 * the exact no-tabbar message gets the dedicated no-tab-bar reply, and every other failure becomes
 * an internal error.
 */
package com.bytedance.bdp.b.b.b.tabbar

import com.bytedance.bdp.api.handler.AbsTabBarStyleHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TabBarService

class SetTabBarStyleApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : AbsTabBarStyleHandler(sandboxAppApiRuntime, apiInfoEntity){
    override fun handleTabStyleParams(params: TabStyleParams, info: ApiInvokeInfo) {
        // The four style values are passed in the order color, selectedColor, backgroundColor,
        // borderStyle. Swapping them would apply the colours to the wrong parts without any error.
        getContext().getService(TabBarService::class.java)
            .setTabBarStyle(params.color, params.selectedColor, params.backgroundColor, params.borderStyle,
            object : ResultCallback {
                override fun onSucceed() {
                    callbackOk()
                }

                override fun onFailed(errorCode: Int, extraMsg: String) {
                    // The nested when keeps the message check under code 2. The same text arriving
                    // with another code still yields callbackInternalError.
                    when (errorCode) {
                        2 -> when (extraMsg) {
                            "The current app does not contain a tabbar" -> buildNoTabBarFail()
                            else -> callbackInternalError(extraMsg)
                        }
                        else -> callbackInternalError(extraMsg)
                    }
                }
            })
    }
}
