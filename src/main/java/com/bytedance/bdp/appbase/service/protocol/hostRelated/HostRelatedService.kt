/*
 * Declares an abstract context-bound set of host-related operations, each returning Unit and
 * reporting its result only through the callback or listener passed in. The nested callback
 * interfaces, the Constent table and the OpenUserProfileError enum describe the outcomes those
 * calls can report.
 */
package com.bytedance.bdp.appbase.service.protocol.hostRelated

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.ExtendOperateListener

import org.json.JSONObject

abstract class HostRelatedService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * Five outcomes take no arguments; only onFailure carries data, an Int code and a nullable
     * message.
     */
    interface OpenCustomerServiceCallback {
        /**
         * 宿主不支持当前能力
         */
        fun hostNotSupport()

        fun onLoginWhenBackground()
        /**
         * 宿主不支持登录
         */
        fun onLoginUnSupport()
        /**
         * 登录失败
         */
        fun onLoginFail()

        fun onSuccess()

        fun onFailure(code: Int, message:String?)
    }

    interface AwemeVideoViewCallback {
        /**
         * 宿主不支持当前能力
         */
        fun hostNotSupport()
        fun onSuccess()
        fun onFailure(message: String, code:Int)
    }

    /**
     * These are compile-time constants, so their values are inlined wherever they are used, and
     * changing one needs every user to be recompiled.
     */
    object Constent {
        const val EMPTY_URL_ERROR_CODE = 21105
        const val OTHER_OPEN_FAIL_ERROR_CODE = 21104
        const val HOST_OPEN_FAIL_ERROR_CODE = 21106
        const val NETWORK_ERROR_CODE = 1006
        const val OTHER_ERROR_CODE = 1007
        const val PARAMS_ERROR_CODE = 1008
    }

    /**
     * Failure kinds used as the type argument of the ExtendOperateListener that openUserProfile
     * receives.
     */
    enum class OpenUserProfileError {
        REQUEST_SEC_UID_ERROR, SERVER_ERROR
    }


    /**
     * onDealUserRelationFail carries only a message, unlike the failures of the customer-service
     * and video callbacks, which also carry a code.
     */
    interface DealUserRelationListener {
        /**
         * 宿主不支持当前能力
         */
        fun hostNotSupport()

        /**
         * 成功
         */
        fun onSuccess()

        /**
         * 宿主本身出现问题
         */
        fun onInternalError(message: String)

        fun onDealUserRelationFail(message: String)
    }

    abstract fun openCustomerService(callback: OpenCustomerServiceCallback)

    abstract fun navigateToVideoView(
        videoId: String,
        callback: AwemeVideoViewCallback
    )


    abstract fun openUserProfile(secUid: String, recTab: String, listener: ExtendOperateListener<OpenUserProfileError>)

    /**
     * 处理用户关系绑定 如Follow等
     */
    abstract fun dealUserRelation(params: JSONObject, action: String?, userId: String?, listener: DealUserRelationListener)
}
