package com.tt.miniapp.follow

import android.app.Activity
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.hostRelated.callback.FollowResult

/**
 * followOfficialAccount: asks the server to follow the mini program's official account for the user and reports
 * code 0 when it did, else the request's error code and message.
 */
class FollowMethodImpl(private val result: FollowResult) {
    fun startFollow(appContext: BdpAppContext, activity: Activity) {
        FollowRequester(appContext).requestMediaFollow().map { response ->
            if (response.data != null) {
                result.callBackResult(0, "ok")
            } else {
                result.callBackResult(response.errInfo.errCode, FollowErrorMsgBuilder.buildCodeInfo(response.errInfo.errCode, response.errInfo.msg))
            }
        }.start()
    }
}
