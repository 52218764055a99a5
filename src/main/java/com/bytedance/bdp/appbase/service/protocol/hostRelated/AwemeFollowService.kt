/*
 * Declares an abstract context-bound service with one follow operation. It takes the current
 * Activity and a FollowAwemeModel and reports its outcome through the nested listener instead of a
 * return value.
 */
package com.bytedance.bdp.appbase.service.protocol.hostRelated

import android.app.Activity

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.aweme.FollowAwemeModel

/**
 * 小程序相关的宿主能力
 */
abstract class AwemeFollowService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * onSuccess receives a nullable Boolean, so a call can succeed without a definite true or
     * false; onFailure carries only a message, with no code.
     */
    interface FollowAwemeOfficialAccountListener {
        fun onSuccess(isSuccess: Boolean?)
        fun onFailure(message: String)
    }
    /**
     * 关注aweme公众号
     */
    abstract fun followAwemeOfficialAccount(activity: Activity, awemeData: FollowAwemeModel, listener: FollowAwemeOfficialAccountListener)
}
