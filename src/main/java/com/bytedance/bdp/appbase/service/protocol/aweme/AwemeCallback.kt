package com.bytedance.bdp.appbase.service.protocol.aweme

/** The host's Douyin account the mini program may follow, or why it can't be had. */
interface AwemeCallback {
    fun onSuccess(awemeModel: FollowAwemeModel)

    fun onFailure(errorMsg: String)
}
