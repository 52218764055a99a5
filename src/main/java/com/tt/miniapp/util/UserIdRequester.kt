/*
 * Fetches the current user's id through the generated uid request API and turns the encrypted uid
 * in the response into a plain string result. UidRequester supplies the mini app id, code and host
 * app id for the request. requestUserId then maps the chained response into a NetResult<String>.
 */
package com.tt.miniapp.util

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.chain.ChainTask
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc
import com.bytedance.bdp.bdpbase.util.SafetyUtil
import com.bytedance.bdp.bdpbase.util.TTCodeHolder
import com.bytedance.net.api.generated.user.uid.AbsUidRequester
import com.bytedance.net.api.generated.user.uid.UidRequestParams

class UserIdRequester(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * One requester is created per service instance and reused for every call.
     */
    val uidRequester = UidRequester(context)

    @MethodDoc(desc = "")
    @ReturnDoc(desc = "")
    fun requestUserId(request: UidRequestParams): ChainTask<NetResult<String>> {
        val chainTask = uidRequester.requestUid(request)
        // Headers and errInfo are carried over in both branches. Missing response data or uidInfo
        // gives a null data value rather than an error.
        return chainTask.map { chain, result ->
            val data = result.data?.uidInfo
            // Read from TTCodeHolder for each response; getTtCode reads the same holder for the
            // request. The entry's i and v are passed to SafetyUtil.AESDecrypt together with
            // encryptedUid.
            val codeEntry = TTCodeHolder.getCode(appContext.applicationContext)
            val netResult = if (data != null) NetResult(
                SafetyUtil.AESDecrypt(
                    codeEntry.i,
                    codeEntry.v,
                    data.encryptedUid
                ), result.headers, result.errInfo
            ) else NetResult<String>(null, result.headers, result.errInfo)
            netResult
        }
    }

    class UidRequester(context: BdpAppContext) : AbsUidRequester(context) {

        override fun getMiniAppId(): String {
            // Throws IllegalArgumentException rather than building a request without an app id.
            return appContext.appInfo.appId ?: throw IllegalArgumentException("appContext no appid!")
        }

        override fun getTtCode(): String {
            return TTCodeHolder.getCode(appContext.applicationContext).code
        }

        override fun getHostAppId(): String {
            return BdpAppInfoUtil.getInstance().getAppId()
        }

    }

    companion object
}
