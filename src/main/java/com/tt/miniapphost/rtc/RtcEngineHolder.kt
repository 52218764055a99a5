package com.tt.miniapphost.rtc

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.aweme.BdpAwemeService
import com.bytedance.bdp.serviceapi.hostimpl.aweme.FollowAwemeCallback

/**
 * Asks the host whether the user follows an account, to answer a follow check (action 1) or to report the
 * state after the account's profile was shown (action 2).
 */
object RtcEngineHolder {
    const val ACTION_CHECK = 1
    const val ACTION_AFTER_PROFILE = 2

    @JvmStatic
    fun notifyFollowAction(action: Int, uid: String, secUid: String, callback: FollowAwemeCallback?) {
        val service = BdpManager.getInst().getService(BdpAwemeService::class.java)
        if (service == null) {
            callback?.onFailure(FollowAwemeCallback.CODE_NOT_SUPPORT, "host does not support aweme follow (action $action)")
            return
        }
        service.checkFollowAwemeState(uid, secUid, callback ?: return)
    }
}
