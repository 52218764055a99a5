/*
 * Abstract contract for Aweme account features tied to a BdpAppContext. It covers checks for
 * module dependency and login, a follow-state query, and actions to follow an account or open its
 * profile. The follow action, the profile action and the state check all take a uid and a secUid
 * and report through FollowAwemeCallback, while getFollowAwemeModel reports through AwemeCallback.
 */
package com.bytedance.bdp.appbase.service.protocol.aweme

import android.app.Activity
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.serviceapi.hostimpl.aweme.FollowAwemeCallback

abstract class AwemeService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * 判断是否依赖抖音模块
     */
    abstract fun hasAwemeDepend(): Boolean

    /**
     *判断是否登录
     */
    abstract fun hasLogin(): Boolean

    /**
     * 是否关注了抖音账号
     */
    abstract fun getFollowAwemeModel(awemeCallback: AwemeCallback)

    /**
     * 关注抖音号
     */
    abstract fun followAwemeAccountDirectly(
        activity: Activity,
        uid: String,
        secUid: String,
        callback: FollowAwemeCallback
    )

    /**
     * 抖音号页面
     */
    abstract fun openAwemeUserProfile(
        activity: Activity,
        uid: String,
        secUid: String,
        followBtn: Boolean,
        callback: FollowAwemeCallback
    )

    /**
     * 检测关注状态
     */
    abstract fun checkFollowAwemeState(
        uid: String,
        secUid: String,
        callback: FollowAwemeCallback
    )
}
