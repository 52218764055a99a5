/*
 * Declares launch operations that a service bound to a BdpAppContext must provide: restarting the
 * app, and navigating back out of the mini app.
 */
package com.bytedance.bdp.appbase.service.protocol.launch

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

abstract class LaunchAppService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun restartApp(async: Boolean)

    /**
     * Returns nothing, so the outcome arrives only through callback: success, failure with an
     * errno, or an internal error whose message may be null.
     */
    abstract fun navigateBackMiniApp(params: JSONObject, callback: NavigateMiniAppCallback)

    /**
     * 带回调的关闭小程序
     */
    interface NavigateMiniAppCallback {
        fun onNavigateSuccess()

        /**
         * 关闭小程序失败
         */
        fun onNavigateFail(errno: Int)

        /**
         * 内部错误
         */
        fun onNavigateInternalError(errMsg: String?)
    }
}
