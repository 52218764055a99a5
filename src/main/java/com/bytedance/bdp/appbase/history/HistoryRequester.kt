/*
 * Fills in the host-side values that the inherited history requester asks for: the session id from
 * the current user info, and query fields for version, platform, OS version, channel and device
 * model. Each getter reads its source on every access instead of caching it.
 */
package com.bytedance.bdp.appbase.history

import android.os.Build
import com.bytedance.bdp.appbase.account.AccountHelper
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.consistency.response.HistoryRequester2

/**
 * 负责请求小程序打开历史数据的类
 */
class HistoryRequester: HistoryRequester2() {

    /**
     * A null session id throws ReqParamError instead of returning a value.
     */
    override fun getHostSessionParam(): String {
        return AccountHelper.getUserInfo().sessionId
            ?: throw ReqParamError("host session is empty")
    }

    override val query_QueryHistory_Hostversionname: String
        get() = BdpAppInfoUtil.getInstance().updateVersionCode

    override val query_QueryHistory_Deviceplatform: String
        get() = BdpAppInfoUtil.getInstance().devicePlatform

    override val query_QueryHistory_Osversion: String
        get() = BdpAppInfoUtil.getInstance().osVersion

    override val query_QueryHistory_Channel: String
        get() = BdpAppInfoUtil.getInstance().channel

    /**
     * Unlike the other fields, device type comes straight from the platform's model name, not from
     * BdpAppInfoUtil.
     */
    override val query_QueryHistory_Devicetype: String
        get() = Build.MODEL

}
