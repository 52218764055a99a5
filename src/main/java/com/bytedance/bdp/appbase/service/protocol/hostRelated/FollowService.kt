/*
 * Declares an abstract context-bound service with two operations. checkFollowState returns a Chain
 * of NetResult<Boolean> for the caller to consume, while followOfficialAccount takes no arguments
 * and reports only through the nested listener.
 */
package com.bytedance.bdp.appbase.service.protocol.hostRelated

import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.netapi.base.NetResult

abstract class FollowService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * 检查当前的gadgetId存在用户的关注中
     */
    abstract fun checkFollowState(): Chain<NetResult<Boolean>>

    /**
     * There are three outcomes: success and the follow failure both carry an Int code, while
     * onInternalError carries only a message.
     */
    interface FollowOfficialAccountListener {
        /**
         * 成功
         */
        fun onSuccess(code: Int, message: String?)

        /**
         * 宿主出现问题
         */
        fun onInternalError(message: String)

        /**
         * 关注公众号失败
         */
        fun followOfficialAccountFail(message: String, code: Int)
    }
    /**
     * 关注公众号
     */
    abstract fun followOfficialAccount(listener: FollowOfficialAccountListener)
}
