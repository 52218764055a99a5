/*
 * Hides the tab bar. The parsed AnimationParams supply the animation flag, TabBarService makes the
 * change, and the callback maps the outcome to the API reply, keeping the no-tab-bar case apart
 * from other errors.
 */
package com.bytedance.bdp.b.b.b.tabbar

import com.bytedance.bdp.api.handler.TabBarHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TabBarService

class HideTabBarApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    TabBarHandler(sandboxAppApiRuntime, apiInfoEntity) {

  /**
   * Despite the override's name, this passes false to setTabBarVisibility, so the call hides the
   * bar.
   */
  override fun showTabBar(params: AnimationParams, info: ApiInvokeInfo) {
    getContext().getService(TabBarService::class.java).setTabBarVisibility(false, params.animation, object : ResultCallback {
      override fun onSucceed() {
        callbackOk()
      }

      override fun onFailed(errorCode: Int, extraMsg: String) {
        // The dedicated reportNoTabBar reply is used only when the code is 2 and the message
        // exactly equals the no-tabbar text. Code 2 with any other text, or any other code,
        // becomes callbackInternalError.
        when (errorCode) {
          2 -> when (extraMsg) {
            "The current app does not contain a tabbar" -> reportNoTabBar()

            else -> callbackInternalError(extraMsg)
          }
          else -> callbackInternalError(extraMsg)
        }
      }

    })
  }

}
