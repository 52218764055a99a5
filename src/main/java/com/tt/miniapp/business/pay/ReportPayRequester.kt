/*
 * Supplies three request parameters to the base requester: the host user id, a timestamp in
 * seconds and the host secure user id. Both ids come from the context's HostInfoService.
 */
package com.tt.miniapp.business.pay

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.network.request.ReportPayRequester as BaseReportPayRequester
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 上报充值用户Requester请求参数
 *
 */
class ReportPayRequester(appContext: BdpAppContext): BaseReportPayRequester(appContext) {
    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect?=null
    }

    override fun getUidParam(): String? {
        // When PatchProxy reports the call as supported, its result replaces the body. The same
        // guard opens each override here.
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false,70665)
        if (result.isSupported){
            return result.result as String
        }
        return appContext.getService(HostInfoService::class.java).hostAppUserInfo.userId
    }

    override fun getOrderOnParam(): String {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false,70666)
        if (result.isSupported){
            return result.result as String
        }
        // The value is whole seconds, from integer division of milliseconds. For example,
        // 1700000000987 ms becomes "1700000000".
        return (System.currentTimeMillis()/1000).toString()
    }

    override fun getSecUidParam(): String? {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false,70667)
        if (result.isSupported){
            return result.result as String
        }
        return appContext.getService(HostInfoService::class.java).hostAppUserInfo.secUserId
    }
}
